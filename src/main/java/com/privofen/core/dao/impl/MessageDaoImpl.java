/*
 * Reads and writes the messaging tables through the JdbcTemplate qualified as
 * PostgresJdbcTemplate, covering apps, agents and their status, message sessions and their detail
 * lines, agent events, schedules, auto-responses, a key/value queue and projects. Every read
 * method catches any exception, logs it at debug level and returns null, so callers get null both
 * for "no row" and for a failed query. Inserts that need an id build their own PreparedStatement
 * naming the generated column, then copy the key from a KeyHolder into the DTO that was passed in
 * and return that same object. Session start and end times are stored as epoch seconds, and the
 * mappers multiply them by 1000 to turn them back into dates.
 */
package com.privofen.core.dao.impl;

import com.privofen.core.dao.MessageDAO;
import com.privofen.core.dto.Agent;
import com.privofen.core.dto.AgentEvent;
import com.privofen.core.dto.AutoResponse;
import com.privofen.core.dto.InkaApp;
import com.privofen.core.dto.InkaMensaje;
import com.privofen.core.dto.InkaMensajeDetalle;
import com.privofen.core.dto.InkaQueue;
import com.privofen.core.dto.Project;
import com.privofen.core.dto.Schedule;
import com.privofen.core.socket.server.config.AgentStatus;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class MessageDaoImpl implements MessageDAO {
	private static Logger log = LoggerFactory.getLogger(MessageDaoImpl.class.getName());
	@Autowired
	@Qualifier("PostgresJdbcTemplate")
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Used only by saveInkaMensaje to build its Calendar; TimeZone.getTimeZone returns GMT for an
	 * ID it does not recognise.
	 */
	@Value("${inka.core.timezone}")
	private String inkaTimeZone;

	/**
	 * queryForObject throws EmptyResultDataAccessException when no active app has this app_data1,
	 * and the catch turns that into null; limit 1 keeps several matches from raising an
	 * incorrect-size error.
	 */
	@Transactional
	public InkaApp getInkaAppByData1(String key) {
		String sql = "SELECT app_id,proyecto_id,app_name, app_data1, app_host, app_port,app_previous_session  FROM public.inka_app where app_activo=1 and app_data1= ? limit 1";
		InkaApp app = null;
		try {
			app = jdbcTemplate.queryForObject(sql, new InkaAppMapper(), key);
		} catch (Exception e) {
			log.debug("error search app ", e);
		}
		return app;
	}

	private class InkaAppMapper implements RowMapper<InkaApp> {

		public InkaApp mapRow(ResultSet resultSet, int row)
				throws SQLException {
			// Only a stored value of exactly 1 gives true; any other number, and SQL NULL (getInt
			// returns 0), gives false.
			boolean previusSession=resultSet.getInt("app_previous_session") == 1;
			InkaApp inkaApp = new InkaApp();
			inkaApp.setAppId(resultSet.getInt("app_id"));
			inkaApp.setProyectoId(resultSet.getInt("proyecto_id"));
			inkaApp.setAppName(resultSet.getString("app_name"));
			inkaApp.setAppData1(resultSet.getString("app_data1"));
			inkaApp.setHost(resultSet.getString("app_host"));
			inkaApp.setPort(resultSet.getInt("app_port"));
			inkaApp.setPreviusSession(previusSession);
			return inkaApp;
		}
	}

	@Transactional
	public Agent getAgent(String key, AgentStatus agentStatus) {
		// Restricts to active, non-deleted employees with role 2 on an active project whose active
		// app has the given app_data1 and whose agent_status equals the requested status; when
		// several agents qualify, the one with the latest agent_status_tiempo is returned.
		String sql = "SELECT e.empleado_rut,e.empleado_dv,  r.rol_id,r.rol_descripcion as rol_name\n"
				+ ",es.status ,ep.proyecto_id,p.proyecto_name, app.app_name\n"
				+ " FROM public.empleado  e join public.rol r\n"
				+ "on e.rol_id=r.rol_id  join public.agent_status es\n"
				+ "on es.agente_id=e.empleado_rut\n"
				+ "join public.empleado_proyecto ep on ep.empleado_rut=e.empleado_rut\n"
				+ "join public.proyecto p on p.proyecto_id=ep.proyecto_id\n"
				+ "join public.inka_app app on app.proyecto_id=p.proyecto_id\n"
				+ "where e.empleado_activo=1  and r.rol_activo=1 and e.empleado_eliminado=0\n"
				+ "and r.rol_id=2  and p.proyecto_activo=1 and app.app_activo=1\n"
				+ "and es.status=? and app.app_data1= ?"
				+ " order by  es.agent_status_tiempo desc limit 1";	
		
		// agentStatus is dereferenced here, before the try, so a null status is thrown to the
		// caller instead of being turned into null.
		log.debug("find agent status: "+agentStatus.getName());
		
		Agent agent = null;
		try {
			agent = jdbcTemplate.queryForObject(sql, new AgentMapper(), agentStatus.getName(),key);
			// Reached only when a row was found; with no match the catch below logs at debug level
			// and the method returns null.
			log.info("Se encontro el agente "+agent+" para key "+key);
		} catch (Exception e) {
			
			log.debug("error search agent ", e);
		}
		return agent;
	}
	
	@Transactional
	public Agent getAgentPreviousSession(String key, int agentId) {
		// Same joins as getAgent, but with the status fixed to IDLE and filtered to one employee;
		// without ORDER BY, the database decides which row limit 1 keeps when the employee has
		// several projects.
		String sql = "SELECT e.empleado_rut,e.empleado_dv,  r.rol_id,r.rol_descripcion as rol_name\n"
				+ ",es.status ,ep.proyecto_id,p.proyecto_name, app.app_name\n"
				+ " FROM public.empleado  e join public.rol r\n"
				+ "on e.rol_id=r.rol_id  join public.agent_status es\n"
				+ "on es.agente_id=e.empleado_rut\n"
				+ "join public.empleado_proyecto ep on ep.empleado_rut=e.empleado_rut\n"
				+ "join public.proyecto p on p.proyecto_id=ep.proyecto_id\n"
				+ "join public.inka_app app on app.proyecto_id=p.proyecto_id\n"
				+ "where e.empleado_activo=1  and r.rol_activo=1 and e.empleado_eliminado=0\n"
				+ "and r.rol_id=2  and p.proyecto_activo=1 and app.app_activo=1\n"
				+ "and es.status='IDLE' and app.app_data1= ? and e.empleado_rut=? "
				+ " limit 1";	
		
		Agent agent = null;
		try {
			// Argument order follows the placeholders: app key first, then employee rut.
			agent = jdbcTemplate.queryForObject(sql, new AgentMapper(), key,agentId);
		} catch (Exception e) {
			
			log.debug("error search agent ", e);
		}
		return agent;
	}

	private class AgentMapper implements RowMapper<Agent> {

		public Agent mapRow(ResultSet resultSet, int row) throws SQLException {

			Agent agentDTO = new Agent();
			agentDTO.setRut(resultSet.getInt("empleado_rut"));
			agentDTO.setDv(resultSet.getString("empleado_dv"));
			agentDTO.setProyectoId(resultSet.getInt("proyecto_id"));
			agentDTO.setRolID(resultSet.getInt("rol_id"));
			agentDTO.setRolName(resultSet.getString("rol_name"));
			return agentDTO;
		}

	}

	@Transactional
	public InkaMensaje saveInkaMensaje(final InkaMensaje inkaMensaje) {
		final String query = "INSERT INTO public.inka_mensaje (proyecto_id, fecha, hora, agente_id, timestamp_inicio, timestamp_fin, hora_fin, estado, usuario_id, tipo_mensaje, carga_contacto_id, app_id, usuario_name)"
				+ "VALUES (?, ?, ?, ?, ?, null, null, 'A', ?, ?, ?, ?, ?)";
		KeyHolder keyHolder = new GeneratedKeyHolder();
		TimeZone timeZone = TimeZone.getTimeZone(inkaTimeZone);
		Calendar cal = Calendar.getInstance(timeZone);
		// start timestamp in seconds
		final long ts=(cal.getTimeInMillis()/1000);
		jdbcTemplate.update(new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				// Naming mensaje_id makes the driver return only that column, so
				// keyHolder.getKey() sees a single key instead of a whole row of generated values.
				PreparedStatement ps = connection.prepareStatement(query, new String[] { "mensaje_id" });
				ps.setInt(1, inkaMensaje.getProyectoId());
				ps.setDate(2, new Date(inkaMensaje.getFecha().getTime()));
				ps.setTime(3, new Time(inkaMensaje.getFecha().getTime()));
				ps.setInt(4, inkaMensaje.getAgenteId());
				ps.setLong(5,ts);
				ps.setString(6, inkaMensaje.getUsuarioId());
				ps.setString(7, inkaMensaje.getTipoMensaje());
				// contactId is boxed, so a missing contact is written as SQL NULL instead of being
				// unboxed.
				if (inkaMensaje.getContactId() == null)
					ps.setNull(8, Types.INTEGER);
				else
					ps.setInt(8, inkaMensaje.getContactId());
				ps.setInt(9, inkaMensaje.getAppId());
				
				ps.setString(10,inkaMensaje.getUsuarioName());
				return ps;
			}

		}, keyHolder);

		// The generated id is written into the caller's object, so the returned instance and the
		// argument are the same reference with its id set.
		inkaMensaje.setId(keyHolder.getKey().intValue());
		log.debug("insert inkaMensaje with id :" + inkaMensaje.getId()+" Timestamp:"+ts);
		log.info("Proyecto_Id:"+inkaMensaje.getProyectoId()+" insert inkaMensaje with id :" + inkaMensaje.getId()+" Timestamp:"+ts+" userName: "+inkaMensaje.getUsuarioName());
		return inkaMensaje;
	}

	/**
	 * The detail row refers to its session through mensaje_id, the id that saveInkaMensaje put on
	 * the session DTO; its own generated msg_detalle_id is copied back the same way.
	 */
	@Transactional
	public InkaMensajeDetalle saveInkaMensajeDetalle(final InkaMensajeDetalle inkaMensajeDetalle) {

		final String query = "INSERT INTO inka_mensaje_detalle (fecha, hora, agente_id, red_social_usuario_id, red_social_usuario_nombre, attachment_type, attachment_url, mensaje_texto, mensaje_id_padre, mensaje_id, remitente) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		KeyHolder keyHolder = new GeneratedKeyHolder();

		jdbcTemplate.update(new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(query, new String[] { "msg_detalle_id" });
				ps.setDate(1, new Date(inkaMensajeDetalle.getFecha().getTime()));
				ps.setTime(2, new Time(inkaMensajeDetalle.getFecha().getTime()));
				ps.setInt(3, inkaMensajeDetalle.getAgenteId());
				ps.setString(4, inkaMensajeDetalle.getRedSocialUsuarioId());
				ps.setString(5, inkaMensajeDetalle.getRedSocialUsuarioNombre());
				ps.setString(6, inkaMensajeDetalle.getAttachmentType());
				ps.setString(7, inkaMensajeDetalle.getAttachmentUrl());
				ps.setString(8, inkaMensajeDetalle.getMensajeTexto());
				// mensaje_id_padre is always written as NULL by this insert.
				ps.setNull(9, Types.INTEGER);
				ps.setInt(10, inkaMensajeDetalle.getMensajeId());
				ps.setString(11, inkaMensajeDetalle.getRemitente());
				return ps;
			}

		}, keyHolder);

		inkaMensajeDetalle.setId(keyHolder.getKey().intValue());
		log.debug("insert inkaMensajeDetalle with id :" + inkaMensajeDetalle.getId());
		return inkaMensajeDetalle;
	}

	@Override
	public List<Schedule> getAllSchedule() {
		String sql = "select p.proyecto_id, p.semana_hora_ini,p.semana_hora_fin\n"
				+ ", p.sabado_hora_ini,p.sabado_hora_fin,p.domingo_hora_ini,p.domingo_hora_fin ,p.semana_chk,p.sabado_chk,p.domingo_chk from proyecto p,inka_app a where p.proyecto_id=a.proyecto_id and a.app_activo=1 and p.proyecto_activo=1 and p.dialer_tipo in (8,9,10,11)";
		List<Schedule> shedules = null;
		log.debug("getAllSchedule: " + sql);
		log.info("getAllSchedule: " + sql);
		try {
			shedules = jdbcTemplate.query(sql, new ScheduleMapper());
		} catch (Exception e) {
			log.debug("error search agent ", e);
		}
		return shedules;
	}

	private class ScheduleMapper implements RowMapper<Schedule> {

		public Schedule mapRow(ResultSet resultSet, int row) throws SQLException {

			Schedule schedule = new Schedule();
			schedule.setProyectId(resultSet.getInt("proyecto_id"));
			// Time.getTime gives the time of day as milliseconds from the epoch on 1970-01-01 in
			// the JVM's zone; a NULL column makes getTime throw, and getAllSchedule's catch then
			// returns null for the whole list.
			schedule.setWeekHourInit(resultSet.getTime("semana_hora_ini"). getTime());
			schedule.setWeekHourEnd(resultSet.getTime("semana_hora_fin").getTime());
			schedule.setSaturdayHourInit(resultSet.getTime("sabado_hora_ini").getTime());
			schedule.setSaturdayHourEnd(resultSet.getTime("sabado_hora_fin").getTime());
			schedule.setSundayHourInit(resultSet.getTime("domingo_hora_ini").getTime());
			schedule.setSundayHourEnd( resultSet.getTime("domingo_hora_fin").getTime());
			// The *_chk flags are copied as raw integers; what each value means is left to the
			// Schedule consumer.
			schedule.setStatusWeek( resultSet.getInt("semana_chk"));
			schedule.setStatusSaturday(resultSet.getInt("sabado_chk") );
			schedule.setStatusSunday(resultSet.getInt("domingo_chk") );
			return schedule;
		}

	}
	
	@Override
	public List<AutoResponse> getAllAutoResponse() {
		String sql = "SELECT au.autorespuesta_id, au.tipo,au.llave,au.mensaje,au.proyecto_id FROM inka_autorespuesta au,inka_app a\n" + 
				"where au.proyecto_id=a.proyecto_id\n" + 
				"and a.app_activo=1";
		List<AutoResponse> listAutoResponse = null;
		try {
			listAutoResponse = jdbcTemplate.query(sql, new AutoResponseMapper());
		} catch (Exception e) {
			log.debug("error search autoResponse ", e);
		}
		return listAutoResponse;
	}

	private class AutoResponseMapper implements RowMapper<AutoResponse> {

		public AutoResponse mapRow(ResultSet resultSet, int row) throws SQLException {
			
			

			AutoResponse autoResponse = new AutoResponse();
			autoResponse.setId(resultSet.getInt("autorespuesta_id"));
			autoResponse.setTypeResponse(resultSet.getString("tipo"));
			autoResponse.setKeyWord(resultSet.getString("llave"));
			autoResponse.setMessage(resultSet.getString("mensaje"));
			autoResponse.setProyectId(resultSet.getInt("proyecto_id"));
			return autoResponse;
		}

	}

	@Override
	public AgentEvent saveAgentEvent(final AgentEvent agentEvent) {
		final String query = "INSERT INTO agent_event (agente_id, fecha, hora, carga_contacto_id, proyecto_id,uid1, uid2, init_time, entregado, tipo_entrada,mensaje_texto,msg_detalle_id,call_id ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		KeyHolder keyHolder = new GeneratedKeyHolder();

		jdbcTemplate.update(new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(query, new String[] { "agent_event_id" });
				ps.setInt(1, agentEvent.getAgenteId());
				ps.setDate(2, new Date(agentEvent.getFechaInicio().getTime()));
				ps.setTime(3, new Time(agentEvent.getFechaInicio().getTime()));

				if (agentEvent.getContactId() == null) {
					ps.setNull(4, Types.INTEGER);
				} else {
					ps.setInt(4, agentEvent.getContactId());
				}
				ps.setInt(5, agentEvent.getProyectoId());
				ps.setString(6, agentEvent.getUid1());
				ps.setString(7, agentEvent.getUid2());
				// Seconds are cast to int, for example 1700000000123 ms becomes 1700000000; values
				// above 2147483647 seconds would wrap around.
				ps.setInt(8, (int) (agentEvent.getFechaInicio().getTime() / 1000));
				ps.setInt(9, agentEvent.getEntregado());
				ps.setString(10, agentEvent.getTipoEntrada());
				ps.setString(11, agentEvent.getMensajeTexto());
				ps.setInt(12, agentEvent.getMsgDetalleId());
				// reassignEventStatus later matches call_id against a message id, so the value
				// written here is what links an event to its session.
				ps.setInt(13, agentEvent.getCallId());
				return ps;
			}

		}, keyHolder);

		agentEvent.setId(keyHolder.getKey().intValue());
		log.debug("insert agent event with id :" + agentEvent.getId());
		return agentEvent;
	}
	
	
	@Override
	public void updateAgentStatus(int agentId, AgentStatus agentStatus) {
		String sql = "UPDATE agent_status SET status = ? WHERE agente_id =?";
		jdbcTemplate.update(sql,agentStatus.getName(),agentId);
		log.debug("update status : "+agentStatus.getName()+" agentId : "+agentId);
	}
	
	
	@Override
	public Integer getContactId(int projectId, String userId) {
		String sql = "select contact_id(?,?)";
		SqlRowSet rowSet=null;
		Integer id=null;
		try {
			rowSet = jdbcTemplate.queryForRowSet(sql, projectId, userId);
			if(rowSet.next()) {
				id=rowSet.getInt(1);
			}
		}
		catch(EmptyResultDataAccessException ec) {
			log.debug("not found contact id");
		}
		catch (Exception e) {
			log.debug("error search contact id ", e);
		}
		
		return id;
	}

	@Override
	public List<InkaMensaje> getInkaMenssageByUser(int proyectId, int agentId,String status, String userId) {
		String sql = "SELECT mensaje_id,proyecto_id,agente_id,timestamp_inicio,estado,usuario_id,tipo_mensaje,app_id,carga_contacto_id  FROM inka_mensaje \n"
				+"where proyecto_id= ? and agente_id= ? and estado= ? and usuario_id= ? ";
		List<InkaMensaje> listInkaMensaje = null;
		try {
			log.info("proyectId : "+proyectId);
			log.info("agentId : "+agentId);
			log.info("status : "+status);
			log.info("userId : "+userId);
			listInkaMensaje = jdbcTemplate.query(sql, new InkaMensajeMapper(),proyectId,agentId,status,userId);
			log.info("listInkaMensaje : "+listInkaMensaje);
		}
		catch(EmptyResultDataAccessException ec) {
			log.debug("not found listInkaMensaje");
		}
		catch (Exception e) {
			log.debug("error search listInkaMensaje ", e);
		}
		return listInkaMensaje;
	}
	
	
	@Override
	public List<InkaMensaje> getInkaMenssageByAgent(int proyectId, int agentId,String status) {
		String sql = "SELECT mensaje_id,proyecto_id,agente_id,timestamp_inicio,estado,usuario_id,tipo_mensaje,app_id,carga_contacto_id  FROM \"public\".inka_mensaje \n"
				+"where proyecto_id=? and agente_id=? and estado=? ";
		List<InkaMensaje> listInkaMensaje = null;
		try {
			listInkaMensaje = jdbcTemplate.query(sql, new InkaMensajeMapper(),proyectId,agentId,status);
		}
		catch (Exception e) {
			log.debug("error search listInkaMensaje ", e);
		}
		return listInkaMensaje;
	}
	
	private class InkaMensajeMapper implements RowMapper<InkaMensaje> {

		/**
		 * Shared by both per-agent queries; the agente_id column is selected but the agent id is
		 * not set on the result.
		 */
		public InkaMensaje mapRow(ResultSet resultSet, int row) throws SQLException {
			
			
			InkaMensaje inkaMensaje= new InkaMensaje();
			inkaMensaje.setId(resultSet.getInt("mensaje_id"));
			inkaMensaje.setProyectoId(resultSet.getInt("proyecto_id"));
			long inicio=resultSet.getLong("timestamp_inicio");
			// wasNull must follow getLong directly; a stored 1700000000 becomes a Date of
			// 1700000000000 ms, and NULL gives a null fecha.
			inkaMensaje.setFecha(resultSet.wasNull()?null:new java.util.Date(inicio * 1000));
			inkaMensaje.setStatus(resultSet.getString("estado"));
			inkaMensaje.setUsuarioId(resultSet.getString("usuario_id"));
			inkaMensaje.setTipoMensaje(resultSet.getString("tipo_mensaje"));
			inkaMensaje.setAppId(resultSet.getInt("app_id"));
			// A NULL contact comes back as 0 through getInt, not null, although saveInkaMensaje
			// writes NULL for a missing id.
			inkaMensaje.setContactId(resultSet.getInt("carga_contacto_id"));
			return inkaMensaje;
		}

	}
	
	@Override
	public void closeInkaMensaje(InkaMensaje inkaMensaje) {
		String query = "UPDATE \"public\".inka_mensaje SET timestamp_fin = ? , hora_fin = ? , estado = ? WHERE mensaje_id = ? ";
		jdbcTemplate.update(query, inkaMensaje.getFechaFin().getTime() / 1000, new Time(inkaMensaje.getFechaFin().getTime()),inkaMensaje.getStatus(), inkaMensaje.getId());
		log.debug("update inkaMensaje with id :" + inkaMensaje.getId());
	}

	@Override
	public void reassignInkaMensaje(InkaMensaje inkaMensaje) {
		String query = "UPDATE inka_mensaje SET agente_id = ? WHERE mensaje_id = ? ";
		jdbcTemplate.update(query, inkaMensaje.getAgenteId(),inkaMensaje.getId());
		log.debug("Reassign inkaMensaje with id :" + inkaMensaje.getId());
		// Date and time come from the database clock instead of the JVM; the session's usuario_id
		// fills red_social_usuario_id.
		String queryDet="insert into inka_mensaje_detalle (fecha,hora,agente_id,red_social_usuario_id,mensaje_texto,mensaje_id,remitente) values (current_date,current_time, ?, ?, 'Sesion reasignada por el supervisor', ?, 'S')";
		jdbcTemplate.update(queryDet, inkaMensaje.getAgenteId(),inkaMensaje.getUsuarioId(),inkaMensaje.getId());
		this.reassignEventStatus(inkaMensaje.getId(), String.valueOf(inkaMensaje.getAgenteId()));
	}
	
	
	/**
	 * Copies every NEW_SESSION event whose call_id equals the message id, with the new agent and
	 * the current date and time; after one earlier reassignment two such rows exist, so a second
	 * reassignment inserts two more, and with no match nothing is inserted.
	 */
	public void reassignEventStatus(int mensajeId,String agenteId) { 
		String query="insert into agent_event (agente_id,fecha,hora,carga_contacto_id,proyecto_id,uid1,uid2,tipo_entrada,call_id) select ?,current_date,current_time,carga_contacto_id,proyecto_id,uid1,uid2,'NEW_SESSION',call_id from agent_event where tipo_entrada='NEW_SESSION' and call_id=?";
		jdbcTemplate.update(query,agenteId,mensajeId);
	}
	
	@Override
	public List<InkaMensaje> getAllInkaMenssageByStatus(String status) {
		String sql = "SELECT im.mensaje_id,im.proyecto_id,im.agente_id,im.timestamp_inicio,im.estado,\n"+
						"im.usuario_id,im.tipo_mensaje,im.app_id, app.app_name,app.app_data1,im.carga_contacto_id  FROM public.inka_mensaje im\n"+
						"join public.inka_app app on im.app_id=app.app_id  \n"+ 
						"where estado= ? and app.app_activo=1";
		List<InkaMensaje> listInkaMensaje = null;
		try {
			listInkaMensaje = jdbcTemplate.query(sql, new InkaMensajePreviousMapper(),status);
			log.info("listInkaMensaje : "+listInkaMensaje);
		}
		catch(EmptyResultDataAccessException ec) {
			log.debug("not found listInkaMensaje");
		}
		catch (Exception e) {
			log.debug("error search listInkaMensaje ", e);
		}
		return listInkaMensaje;
	}
	
	private class InkaMensajePreviousMapper implements RowMapper<InkaMensaje> {

		/**
		 * trim strips padding, so a stored 'A   ' becomes 'A'; a NULL in any trimmed column
		 * throws, and the caller then returns null for the whole list.
		 */
		public InkaMensaje mapRow(ResultSet resultSet, int row) throws SQLException {
			
			InkaMensaje inkaMensaje= new InkaMensaje();
			inkaMensaje.setId(resultSet.getInt("mensaje_id"));
			inkaMensaje.setProyectoId(resultSet.getInt("proyecto_id"));
			long inicio=resultSet.getLong("timestamp_inicio");
			inkaMensaje.setFecha(resultSet.wasNull()?null:new java.util.Date(inicio * 1000));
			inkaMensaje.setStatus(resultSet.getString("estado").trim());
			inkaMensaje.setUsuarioId(resultSet.getString("usuario_id").trim());
			inkaMensaje.setTipoMensaje(resultSet.getString("tipo_mensaje"));
			inkaMensaje.setAppId(resultSet.getInt("app_id"));
			inkaMensaje.setContactId(resultSet.getInt("carga_contacto_id"));
			inkaMensaje.setAppName(resultSet.getString("app_name").trim());
			inkaMensaje.setKeyApp(resultSet.getString("app_data1").trim());
			inkaMensaje.setAgenteId(resultSet.getInt("agente_id"));
			return inkaMensaje;
		}

	}
	
	@Override
	public void saveInkaQueue(final InkaQueue inkaQueue) {
		final String query = "INSERT INTO public.inka_queue (proyect_id, registration_date, key, value)"+
				"VALUES (?, ?, ?, ?)";

		jdbcTemplate.update(new PreparedStatementCreator() {
			@Override
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				PreparedStatement ps = connection.prepareStatement(query);
				ps.setInt(1, inkaQueue.getProyectId());
				ps.setTimestamp(2, new Timestamp(inkaQueue.getDate().getTime()));
				ps.setString(3, inkaQueue.getKey());
				ps.setString(4,inkaQueue.getValue());

				return ps;
			}

		});

		log.info("insert inkaQueue ");
		
	}
	
	@Override
	public List<InkaQueue> getQueueMessage(int projectId) {
		List<InkaQueue> inkaQueue = null;
		String sql = "SELECT * FROM inka_queue where proyect_id=?";
		
		try {
			inkaQueue = jdbcTemplate.query(sql, new InkaQueueMapper(),projectId);
		} catch (Exception e) {
			log.debug("error search inkaQueue ", e);
		}
		return inkaQueue;
	}
	
	private class InkaQueueMapper implements RowMapper<InkaQueue> {

		public InkaQueue mapRow(ResultSet resultSet, int row) throws SQLException {
			
			
			InkaQueue inkaQueue = new InkaQueue();
			inkaQueue.setProyectId(resultSet.getInt("proyect_id"));
			inkaQueue.setKey(resultSet.getString("key"));
			inkaQueue.setValue(resultSet.getString("value"));
			// A NULL registration_date throws here, and getQueueMessage then returns null instead
			// of a partial list.
			inkaQueue.setDate(new java.util.Date(resultSet.getTimestamp("registration_date").getTime()));
			
			
			return inkaQueue;
		}

	}
	
	
	@Override
	public List<Project> getProjects() {
		
		String sql = "SELECT p.proyecto_id,p.proyecto_name,a.app_id,a.app_name FROM proyecto p,inka_app a where p.proyecto_id=a.proyecto_id and p.proyecto_activo=1 and a.app_activo=1 and p.dialer_tipo in (8,9,10,11)";
		List<Project> projects = null;
		
		try {
			projects = jdbcTemplate.query(sql, new ProjectsMapper());
		} catch (Exception e) {
			log.debug("error search projects ", e);
		}
		return projects;
	}

	
	private class ProjectsMapper implements RowMapper<Project> {

		public Project mapRow(ResultSet resultSet, int row) throws SQLException {
			
			
			Project project = new Project();
			project.setId(resultSet.getInt("proyecto_id"));
			project.setName(resultSet.getString("proyecto_name"));
			project.setAppId(resultSet.getInt("app_id"));
			project.setAppName(resultSet.getString("app_name"));
			
			return project;
		}

	}
	
	
	@Override
	public void deleteQueue(String key ) {
		
		String sql = "delete FROM inka_queue where \"key\"=?";
		jdbcTemplate.update(sql,key);
	}
	
}
