/*
 * Implements H2DAO with a JdbcTemplate chosen by the "H2JdbcTemplate" qualifier, storing sessions,
 * per-project schedules and keyword auto-responses. Each insert builds its PreparedStatement in an
 * anonymous PreparedStatementCreator that asks for the "id" column back, copies the generated key
 * into the passed DTO and returns that same object. Single-row lookups use queryForObject with a
 * private RowMapper. Both "no row" and any other exception become a null result that is only
 * logged. Schedule times are written and read as plain longs, which ScheduleBOImpl later reduces
 * to a time of day.
 */
package com.privofen.core.dao.impl;

import com.privofen.core.dao.H2DAO;
import com.privofen.core.dto.AutoResponse;
import com.privofen.core.dto.Schedule;
import com.privofen.core.session.Session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Component;

@Component
public class H2DaoImpl implements H2DAO {
	private static Logger log = LoggerFactory.getLogger(H2DaoImpl.class.getName());

	@Autowired
	@Qualifier("H2JdbcTemplate")
	JdbcTemplate jdbcTemplate;

	@Override
	public Session newSession(final Session session) {
		// The ten placeholders are bound by index in the order of the column list, so reordering
		// columns requires renumbering every setter below.
		final String query = "insert into session ( key_id, agent_id, app_id, proyect_id, app_name, status,registration_date,inka_menssage_id,type_message,contact_id) values(?, ?, ?, ?,?, ?, ?, ?, ?, ?)";
		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(query, new String[] { "id" });
				ps.setString(1, session.getKeyId());
				ps.setInt(2, session.getAgentId());
				ps.setInt(3, session.getAppId());
				ps.setInt(4, session.getProyectId());
				ps.setString(5, session.getAppName());
				ps.setInt(6, session.getStatus());
				// getRegistrationDate must be non-null; otherwise the creator throws before the
				// insert runs.
				ps.setTimestamp(7, new Timestamp(session.getRegistrationDate().getTime()));
				ps.setInt(8, session.getInkaMenssageId());
				ps.setString(9, session.getTypeMessage());	
				// A null contact id is stored as 0, so no row written here has a NULL contact_id.
				if(session.getContactId()==null) {
					ps.setInt(10, 0);
				}else {
					ps.setInt(10, session.getContactId());				
				}
				return ps;
			}
		}, keyHolder);
		// Assumes the driver returned a key; getKey() being null would throw here, whereas
		// newAutoResponse checks for it.
		session.setId(keyHolder.getKey().intValue());
		log.debug("insert with id :" + session.getId());
		return session;
	}

	@Override
	public Session getSessionByKeyId(String keyId, String typeMessage) {
		// Only sessions with status 1 match, so rows closed by closeSession are skipped. With
		// limit 1 and no ORDER BY, the database returns whichever matching row it finds first.
		String sql = "SELECT id, key_id, agent_id, app_id, proyect_id, app_name, status,registration_date,inka_menssage_id,contact_id FROM  session where status=1 and key_id= ? and type_message=? limit 1";
		Session session = null;
		try {
			session = jdbcTemplate.queryForObject(sql, new SessionMapper(), new Object[] { keyId, typeMessage });
		} catch (org.springframework.dao.EmptyResultDataAccessException ec) {
			log.debug("not found keyId : " + keyId);
		} catch (Exception e) {
			// Any other failure is swallowed at debug level, so callers get null and cannot tell
			// an error from a missing session.
			log.debug("error search session ", e);
		}
		return session;
	}

	@Override
	public Session getSessionPreviousByKeyId(String keyId, String typeMessage) {
		// Matches sessions registered since the start of the current day whatever their status, so
		// a session closed earlier today is still returned.
		String sql = "SELECT id, key_id, agent_id, app_id, proyect_id, app_name, status,registration_date,inka_menssage_id,contact_id FROM  session where REGISTRATION_DATE >=curdate() and key_id= ? and type_message=? limit 1";
		log.info("SQL getSessionPreviousByKeyId:" + sql);
		Session session = null;
		try {
			session = jdbcTemplate.queryForObject(sql, new SessionMapper(), new Object[] { keyId, typeMessage });
		} catch (org.springframework.dao.EmptyResultDataAccessException ec) {
			log.debug("not found keyId : " + keyId);
		} catch (Exception e) {
			log.debug("error search session ", e);
		}
		return session;
	}

	@Override
	public Session getSessionByAgentId(int agentId, String typeMessage) {
		// No status filter, so open and closed sessions of this agent and message type both
		// qualify.
		String sql = "SELECT  id, key_id, agent_id, app_id, proyect_id, app_name, status,registration_date,inka_menssage_id,contact_id FROM  session where agent_id= ? and type_message=? limit 1";
		Session session = null;
		try {
			session = jdbcTemplate.queryForObject(sql, new SessionMapper(), new Object[] { agentId, typeMessage });
		} catch (org.springframework.dao.EmptyResultDataAccessException ec) {
			log.debug("not found agentId : " + agentId);
		} catch (Exception e) {
			log.debug("error search session ", e);
		}
		return session;
	}

	/**
	 * Shared by the three session queries, whose select lists must all contain these columns.
	 * type_message is not selected, so the mapped Session never has it set.
	 */
	private class SessionMapper implements RowMapper<Session> {
		@Override
		public Session mapRow(ResultSet resultSet, int row) throws SQLException {
			Session session = new Session();
			session.setId(resultSet.getInt("id"));
			session.setKeyId(resultSet.getString("key_id"));
			session.setAgentId(resultSet.getInt("agent_id"));
			session.setAppId(resultSet.getInt("app_id"));
			session.setProyectId(resultSet.getInt("proyect_id"));
			session.setAppName(resultSet.getString("app_name"));
			session.setStatus(resultSet.getInt("status"));
			session.setRegistrationDate(resultSet.getTimestamp("registration_date"));
			session.setInkaMenssageId(resultSet.getInt("inka_menssage_id"));
			// getInt yields 0 for SQL NULL, so the contact id read back is never null.
			session.setContactId(resultSet.getInt("contact_id"));
			return session;
		}
	}

	@Override
	public Schedule newShedule(final Schedule schedule) {
		final String query = "insert into schedule ( proyect_id, week_hour_init, week_hour_end, saturday_hour_init, saturday_hour_end, sunday_hour_init,sunday_hour_end,status_week,status_saturday,status_sunday) values(?, ?, ?, ?,?, ?, ?, ?, ?, ? )";
		KeyHolder keyHolder = new GeneratedKeyHolder();
		jdbcTemplate.update(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(query, new String[] { "id" });
				ps.setInt(1, schedule.getProyectId());
				// Start and end values are stored as millis exactly as given; only their time of
				// day matters to ScheduleBOImpl.todayTime.
				ps.setLong(2, schedule.getWeekHourInit());
				ps.setLong(3, schedule.getWeekHourEnd());
				
				ps.setLong(4, schedule.getSaturdayHourInit());
				ps.setLong(5, schedule.getSaturdayHourEnd());
				
				ps.setLong(6, schedule.getSundayHourInit());
				ps.setLong(7, schedule.getSundayHourEnd());	

				ps.setInt(8, schedule.getStatusWeek());
				ps.setInt(9, schedule.getStatusSaturday());
				ps.setInt(10, schedule.getStatusSunday());

				return ps;
			}
		}, keyHolder);
		// Same assumption as newSession: a missing generated key throws here.
		schedule.setId(keyHolder.getKey().intValue());
		log.debug("insert schedule with id :" + schedule.getId());
		return schedule;
	}

	@Override
	public Schedule getScheduleWeek(int proyectId) {
		// The id column is not selected, so the returned Schedule keeps its default id.
		String sql = "SELECT proyect_id, week_hour_init, week_hour_end,saturday_hour_init, saturday_hour_end, sunday_hour_init,sunday_hour_end,status_week,status_saturday,status_sunday FROM SCHEDULE  where  proyect_id=?   limit 1";
		Schedule schedule = null;
		try {
			schedule = jdbcTemplate.queryForObject(sql, new ScheduleMapper(), new Object[] { proyectId });
		} catch (org.springframework.dao.EmptyResultDataAccessException ec) {
			// A null result makes ScheduleBOImpl.check return false for the project.
			log.info("not found schedule proyectId : " + proyectId);
		} catch (Exception e) {
			log.info("error search schedule ", e);
		}
		return schedule;
	}

	private class ScheduleMapper implements RowMapper<Schedule> {
		@Override
		public Schedule mapRow(ResultSet resultSet, int row) throws SQLException {
			Schedule schedule = new Schedule();
			schedule.setProyectId(resultSet.getInt("proyect_id"));
			schedule.setWeekHourInit(resultSet.getLong("week_hour_init"));
			schedule.setWeekHourEnd(resultSet.getLong("week_hour_end"));
			schedule.setSaturdayHourInit(resultSet.getLong("saturday_hour_init"));
			schedule.setSaturdayHourEnd(resultSet.getLong("saturday_hour_end"));
			schedule.setSundayHourInit(resultSet.getLong("sunday_hour_init"));
			schedule.setSundayHourEnd(resultSet.getLong("sunday_hour_end"));
			schedule.setStatusWeek(resultSet.getInt("status_week"));
			schedule.setStatusSaturday(resultSet.getInt("status_saturday"));
			schedule.setStatusSunday(resultSet.getInt("status_sunday"));
			return schedule;
		}
	}

	@Override
	public AutoResponse getAutoResponse(int proyectId, String keyWord) {
		String sql = "SELECT proyect_id, type_response, key_word,message FROM autoresponse  where  proyect_id=? and key_word=?  limit 1";
		AutoResponse autoResponse = null;
		try {
			// Upper-cases the keyword to match newAutoResponse's storage but does not trim it, so
			// "hola " is searched as "HOLA " and misses a stored "HOLA". A null keyWord throws
			// inside the try and is logged, returning null.
			autoResponse = jdbcTemplate.queryForObject(sql, new AutoResponseMapper(),
					new Object[] { proyectId, keyWord.toUpperCase() });
		} catch (org.springframework.dao.EmptyResultDataAccessException ec) {
			log.info("not found autoResponse proyectId : " + proyectId);
		} catch (Exception e) {
			log.info("error search autoResponse ", e);
		}
		return autoResponse;
	}

	/**
	 * Only four columns are mapped, so the returned AutoResponse has no id set.
	 */
	private class AutoResponseMapper implements RowMapper<AutoResponse> {
		@Override
		public AutoResponse mapRow(ResultSet resultSet, int row) throws SQLException {
			AutoResponse autoResponse = new AutoResponse();
			autoResponse.setProyectId(resultSet.getInt("proyect_id"));
			autoResponse.setTypeResponse(resultSet.getString("type_response"));
			autoResponse.setKeyWord(resultSet.getString("key_word"));
			autoResponse.setMessage(resultSet.getString("message"));
			return autoResponse;
		}
	}

	@Override
	public AutoResponse newAutoResponse(final AutoResponse autoResponse) {
		// The caller's id is inserted explicitly, yet a generated key is still requested; when the
		// driver returns none, the id given by the caller is kept.
		final String query = "insert into autoresponse (id, proyect_id, type_response, key_word, message) values(?, ?, ?, ?,?)";
		KeyHolder keyHolder = new GeneratedKeyHolder();

		jdbcTemplate.update(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(query, new String[] { "id" });
				ps.setInt(1, autoResponse.getId());
				ps.setInt(2, autoResponse.getProyectId());
				ps.setString(3, autoResponse.getTypeResponse());
				// The keyword is upper-cased and trimmed before storage; getKeyWord must be
				// non-null.
				ps.setString(4, autoResponse.getKeyWord().toUpperCase().trim());
				ps.setString(5, autoResponse.getMessage());
				return ps;
			}
		}, keyHolder);
		if (keyHolder.getKey() != null) {
			int id = keyHolder.getKey().intValue();
			autoResponse.setId(id);
		}
		log.debug("insert autoResponse with id :" + autoResponse.getId());
		return autoResponse;
	}

	@Override
	public void closeSession(String keyId) {
		// Closes every session row with this key, across all message types.
		String query = "UPDATE session SET status = 0 WHERE key_id=? ";
		jdbcTemplate.update(query, new Object[] { keyId });
		log.debug("insert session status  with keyId :" + keyId);
	}

	@Override
	public void reassignSession(String keyId, String agenteId) {
		String query = "UPDATE session SET agent_id = ? WHERE key_id=? ";
		// The agent id is bound as the String received, although newSession writes agent_id with
		// setInt.
		jdbcTemplate.update(query, new Object[] { agenteId, keyId });
		log.debug("Reasignando sesion al agent_id "+agenteId+" keyId :" + keyId);
	}	
	
	@Override
	public void cleanShedule() {
		// Removes schedules for all projects; getScheduleWeek returns null for each project until
		// newShedule inserts rows again.
		String query = "delete from schedule";
		jdbcTemplate.update(query);
		log.debug("delete all shedule");

	}

	@Override
	public void cleanAutoResponse() {
		// Removes every keyword for all projects; getAutoResponse returns null until
		// newAutoResponse repopulates the table.
		String query = "delete from autoresponse";
		jdbcTemplate.update(query);
		log.debug("delete all autoresponse");
	}

}
