/*
 * Contract for message persistence keyed by app, agent, contact and project. It covers saving
 * messages and their details, agent events and status, message queues per project, and bulk reads
 * of schedules and auto-responses. These bulk reads return the same Schedule and AutoResponse
 * types that H2DAO inserts one at a time. No implementation appears here, so nothing about null or
 * empty results can be assumed beyond the signatures.
 */
package com.privofen.core.dao;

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

import java.util.List;

public interface MessageDAO {

	public InkaApp getInkaAppByData1(String data1);

	public Agent getAgent(String keyId, AgentStatus status);

	public Agent getAgentPreviousSession(String keyId, int proyectId);

	public InkaMensaje saveInkaMensaje(InkaMensaje inkaMenssage);

	public InkaMensajeDetalle saveInkaMensajeDetalle(InkaMensajeDetalle inkaMenssageDetalle);

	public List<Schedule> getAllSchedule();

	public List<AutoResponse> getAllAutoResponse();

	public AgentEvent saveAgentEvent(AgentEvent agentEvent);

	public void updateAgentStatus(int id, AgentStatus status);

	/**
	 * The boxed Integer return can carry null, unlike the int ids used elsewhere in this
	 * interface.
	 */
	public Integer getContactId(int appId, String keyId);
	
	public List<InkaMensaje> getInkaMenssageByUser(int contactId, int appId, String keyId,String typeMessage);

	public List<InkaMensaje> getInkaMenssageByAgent(int agenteId, int appId, String keyId);

	public void closeInkaMensaje(InkaMensaje inkaMensaje);
	
	public void reassignInkaMensaje(InkaMensaje inkaMensaje);
	
	/**
	 * Filters messages by a status passed as a String, while updateAgentStatus takes the
	 * AgentStatus type.
	 */
	public List<InkaMensaje>getAllInkaMenssageByStatus(String status);

	public void saveInkaQueue(InkaQueue inkaQueue);

	public List<InkaQueue> getQueueMessage(int proyectId);

	public List<Project> getProjects();
	
	public void deleteQueue(String keyId);
}
