/*
 * Contract for the store of chat sessions, per-project schedules and keyword auto-responses.
 * H2DaoImpl implements it over JDBC, and ScheduleBOImpl reads schedules through getScheduleWeek.
 * The clean methods empty whole tables, and the new methods insert rows and return the DTO with
 * its generated id.
 */
package com.privofen.core.dao;

import com.privofen.core.dto.AutoResponse;
import com.privofen.core.dto.Schedule;
import com.privofen.core.session.Session;

public interface H2DAO {
	
	public Session newSession(Session session);
	
	public Session getSessionByKeyId(String keyId, String typeMessage);
	
	public Session getSessionPreviousByKeyId(String keyId, String typeMessage) ;	
	
	public Session getSessionByAgentId(int agentId, String typeMessage) ;
	
	public Schedule newShedule(Schedule schedule) ;
	
	public Schedule getScheduleWeek(int proyectId);
	
	public AutoResponse getAutoResponse(int proyectId,String keyWord);
	
	public AutoResponse newAutoResponse(AutoResponse autoResponse) ;
	
	public void closeSession(String keyId);
	
	public void cleanShedule();
	
	public void cleanAutoResponse();
	
	public void reassignSession(String keyId, String agenteId);
	
	
}
