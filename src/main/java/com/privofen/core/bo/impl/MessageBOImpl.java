/*
 * Handles chat traffic between end users and agents. processMessage rejects bad payloads and
 * unknown app keys. For a new user outside the schedule, it sends an out-of-time reply and queues
 * the message. Otherwise it sends keyword auto-replies, finds or reuses a session and agent, and
 * records a message detail plus an agent event. processResponse stores an agent reply and forwards
 * it to the app's host and port. processCloseSession and reassignSession end or move a session and
 * set the old agent to IDLE when it has no other active messages. Sessions are keyed by keyApp,
 * -inka- and userKey, together with the message type. Saves and socket sends run on a shared fixed
 * pool created on first use.
 */
package com.privofen.core.bo.impl;

import com.google.gson.Gson;
import com.privofen.core.ConfigH2Data;
import com.privofen.core.bo.AutoResponseBO;
import com.privofen.core.bo.MessageBO;
import com.privofen.core.bo.ScheduleBO;
import com.privofen.core.dao.H2DAO;
import com.privofen.core.dao.MessageDAO;
import com.privofen.core.dto.Agent;
import com.privofen.core.dto.AgentEvent;
import com.privofen.core.dto.AutoResponse;
import com.privofen.core.dto.DataMessage;
import com.privofen.core.dto.InkaApp;
import com.privofen.core.dto.InkaMensaje;
import com.privofen.core.dto.InkaMensajeDetalle;
import com.privofen.core.dto.InkaQueue;
import com.privofen.core.dto.Message;
import com.privofen.core.exception.MessageException;
import com.privofen.core.session.Session;
import com.privofen.core.socket.client.SocketClient;
import com.privofen.core.socket.server.config.AgentStatus;
import com.privofen.core.socket.server.config.AutoResponseType;
import com.privofen.core.socket.server.config.KeyWordMessage;
import com.privofen.core.socket.server.config.MessageCode;
import com.privofen.core.socket.server.config.MessageType;
import com.privofen.core.socket.server.config.OutTimeKey;
import com.privofen.core.socket.server.config.TypeInput;
import com.privofen.core.socket.server.config.TypeMessage;
import com.privofen.core.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class MessageBOImpl implements MessageBO {

	private static Logger log = LoggerFactory.getLogger(MessageBOImpl.class.getName());
	
	/**
	 * Static, so every instance shares it. getExecutor creates it with maxThread threads. Saves
	 * and sends are submitted here so callers return before that work finishes.
	 */
	private static ExecutorService executor = null;
	
	/**
	 * Read only when the pool is first built. In the shown code the pool is never rebuilt, so a
	 * later value does not resize it.
	 */
	@Value("${inka.core.persistence.thread}")
	private int maxThread;

	@Autowired
	MessageDAO messageDAO;
	
	@Autowired
	H2DAO h2DAO;
	
	@Autowired
	ScheduleBO scheduleBO;
	
	@Autowired
	AutoResponseBO autoResponseBO;
	
	@Autowired
	SocketClient socketClient;
	
	@Autowired
	ConfigH2Data configH2Data;

	@Override
	public void processMessage(Message msj) throws MessageException {
		// A single timestamp serves the schedule check, queue entry, message record, detail and
		// event of this message.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");   
	    Date now = new Date(); 
	    log.info("now: " + sdf.format(now));
		
		// Runs before any lookup, so a null payload or a type other than PV or PU fails with
		// nothing written.
		validateMessage(msj.getMsj());
		
		//obtenemos la informacion de la app asociada al keyApp del mensaje
		InkaApp inkaApp = messageDAO.getInkaAppByData1(msj.getKeyApp());
		String typeInput = null;
		if (inkaApp == null) {
			log.info("MessageException KEY_INVALID");
			throw new MessageException(MessageCode.KEY_INVALID.getCode(), "There is no app for the processed key");
		}

		log.info("inkaApp Id " + inkaApp.getAppId());
		log.info("inkaApp Name " + inkaApp.getAppName());
		log.info("inkaApp Proyect Id " + inkaApp.getProyectoId());
		log.info("inkaApp isPreviusSession " + inkaApp.isPreviusSession());
		
		//agente seleccionado para el mensaje
		Agent agent = null;

		//obtenemos el KEY del mensaje
		//es una combinacion de keyApp y userKey del mensaje
		StringBuffer keyId = new StringBuffer(msj.getKeyApp());
		// Example: keyApp k1 and userKey u9 give k1-inka-u9. The lookup also takes the message
		// type, so one user can hold separate sessions per type.
		keyId.append("-inka-").append(msj.getUserKey());
		
		Session session = h2DAO.getSessionByKeyId(keyId.toString(), msj.getMsj().getType());
		
		// Checked on every message. It only changes the flow when no session exists yet.
		boolean isShedule = scheduleBO.check(now, inkaApp.getProyectoId());
		
		log.info("keyId " + keyId);
		log.info("isShedule " + isShedule);
		
		// Only users without a session are stopped here; an open conversation carries on
		// regardless of the schedule. The message is queued only when an out-of-time reply of type
		// S exists. Otherwise it is just logged and the method returns without throwing.
		if(session == null && !isShedule) {
			
			Message msg = new Message();
			msg.setKeyApp(msj.getKeyApp());
			msg.setUserKey(msj.getUserKey());
			DataMessage data = new DataMessage();
			
			log.info("search autoresponse by key : " + OutTimeKey.KEY.getName());
			AutoResponse response = h2DAO.getAutoResponse(inkaApp.getProyectoId(), OutTimeKey.KEY.getName());
			
			if(response != null && AutoResponseType.S.getName().equalsIgnoreCase(response.getTypeResponse())) {
				
				data.setMensajeTexto(response.getMessage());
				data.setUserName(msj.getMsj().getUserName());
				data.setType(msj.getMsj().getType());
				
				
				msg.setMsj(data);
				msg.setType(TypeMessage.RESPONSE_MESSAGE);
				sendMessage(inkaApp.getHost(), inkaApp.getPort(), msg);
				
				InkaQueue queue = new InkaQueue();
				queue.setProyectId(inkaApp.getProyectoId());
				// The random UUID plus epoch milliseconds keeps the queue keys distinct even for
				// messages sharing one timestamp.
				queue.setKey(UUID.randomUUID().toString() + now.getTime());
				queue.setValue(new Gson().toJson(msj));
				queue.setDate(now);
				
				messageDAO.saveInkaQueue(queue);
				
				log.info("Out of time message send");
				
			}else {
				log.info("Not found message out of time");
			}
			return;
		}
		
		log.info("check autoResponseBO by text");
		// Runs for new and existing sessions alike. Besides returning reply text, check clears
		// this user's agent-not-found flag whenever any other keyword matches.
		String message = autoResponseBO.check(inkaApp.getProyectoId(), msj.getMsj().getMensajeTexto(), msj.getUserKey());
		if(message != null) {
			
			Message msg = new Message();
			msg.setKeyApp(msj.getKeyApp());
			msg.setUserKey(msj.getUserKey());
			DataMessage data = new DataMessage();
			data.setMensajeTexto(message);
			data.setUserName(msj.getMsj().getUserName());
			data.setType(msj.getMsj().getType());
			
			msg.setMsj(data);
			msg.setType(TypeMessage.RESPONSE_MESSAGE);
			
			sendMessage(inkaApp.getHost(), inkaApp.getPort(), msg);
			log.info("auto response send");
		}

		boolean firstMessage = false;
		
		//Si no existe la session(existe cuando ya se 
		//ha enviado por lo menos un mensaje con el mismo ID) 
		//se crea el registro InkaMenssage y se asigna un agente
		if(session == null) {
			
			log.info("new session");
			Session previousSession = null;
			
			typeInput = TypeInput.NEW_SESSION_EVENT;
			
			// Reusing the previous session's agent is enabled per app. If that agent is no longer
			// available, a fresh one is picked by status.
			if(inkaApp.isPreviusSession()) {
				log.info("check previous session");
				previousSession = h2DAO.getSessionPreviousByKeyId(keyId.toString(), msj.getMsj().getType());
			}
			
			if(previousSession == null) {
				log.info("No hay sesion previa, buscando agente.. "  + msj.getKeyApp());
				agent = getAgent(msj.getKeyApp());
			}else {
				log.info("check agent from previous session " + previousSession.getAgentId());
				//verificamos si el agente de la session previa aun se encuentra disponible
				agent = messageDAO.getAgentPreviousSession(msj.getKeyApp(), previousSession.getAgentId());
				if(agent == null) {
					log.info("the previous agent is not available");
					log.info("find new agent available");
					agent = getAgent(msj.getKeyApp());
				}else {
					log.info("the previous agent is available");
				}
			}
			
			// With no agent, the agent-not-found reply is sent once per user. On repeats check
			// returns WAS-NOTIFIED, and only the queue entry is written. The exception is thrown
			// in every case, so no session or detail is created.
			if (agent == null) {
				log.info(" agent not available, AGENT_NOT_FOUND");
				message = autoResponseBO.check(inkaApp.getProyectoId(), KeyWordMessage.AGENT_NOT_FOUND_MESSAGE, msj.getUserKey());
				if(message != null) {
					
					log.info("Enviando mensaje de agente no disponible");
					if(message!="WAS-NOTIFIED"){
						log.info("Se notifica al cliente que no hay agentes disponibles, solo se notifica una vez.");
						Message msg = new Message();
						msg.setKeyApp(msj.getKeyApp());
						msg.setUserKey(msj.getUserKey());
						DataMessage data = new DataMessage();
						data.setMensajeTexto(message);
						data.setUserName(msj.getMsj().getUserName());
						data.setType(msj.getMsj().getType());
						
						msg.setMsj(data);
						msg.setType(TypeMessage.RESPONSE_MESSAGE);
						sendMessage(inkaApp.getHost(), inkaApp.getPort(), msg);
					}

					InkaQueue queue = new InkaQueue();
					queue.setProyectId(inkaApp.getProyectoId());
					queue.setKey(UUID.randomUUID().toString() + now.getTime());
					queue.setValue(new Gson().toJson(msj));
					queue.setDate(now);
					
					messageDAO.saveInkaQueue(queue);
				}
				
				//el agente con el que se desea empezar el chat no se encuentra disponible en este momento.
				//Inténtelo más tarde.
				throw new MessageException(MessageCode.AGENT_NOT_FOUND.getCode(), "Agent not found");
			}
			
			log.info("agent app Id " + agent.getAppId());
			log.info("agent rut " + agent.getRut());
			log.info("agent Proyect Id " + agent.getProyectoId());
			
			InkaMensaje inkaMensaje = new InkaMensaje();
			inkaMensaje.setAgenteId(agent.getRut());
			inkaMensaje.setAppId(inkaApp.getAppId());
			inkaMensaje.setProyectoId(inkaApp.getProyectoId());
			inkaMensaje.setFecha(now);
			inkaMensaje.setUsuarioId(msj.getUserKey());
			inkaMensaje.setUsuarioName(msj.getMsj().getUserName());
			inkaMensaje.setTipoMensaje(msj.getMsj().getType());
			
			// Integer rather than int, so a missing contact can be carried through to the session
			// as well.
			Integer contactId = messageDAO.getContactId(inkaApp.getProyectoId(), msj.getUserKey());
			inkaMensaje.setContactId(contactId);
			
			// The saved record replaces the local one because its id becomes the session's message
			// id.
			inkaMensaje = messageDAO.saveInkaMensaje(inkaMensaje);
			
			session = createSession(agent, keyId.toString(), inkaApp.getAppId(), inkaApp.getAppName(),
					inkaMensaje.getId(), msj.getMsj().getType(), inkaMensaje.getContactId());
			if (session == null) {
				throw new MessageException(MessageCode.CREATE_SESSION.getCode(), "Not session create");
			}

			// Marked BUSY only after a session exists, so a failed session creation leaves the
			// agent's status as it was.
			messageDAO.updateAgentStatus(session.getAgentId(), AgentStatus.BUSY);
			
			// Triggers the first-message greeting after the user's own message has been recorded.
			firstMessage = true;
		}else {
			log.info("restart session");
			typeInput = TypeInput.NEW_MESSAGE_EVENT;
			// For an existing session, a minimal Agent is rebuilt from the session fields. Below,
			// only its rut is read.
			agent = new Agent();
			agent.setRut(session.getAgentId());
			agent.setAppId(session.getAppId());
			agent.setProyectoId(session.getProyectId());
		}
		
		//creamos el registro de detalle del mensaje 
		InkaMensajeDetalle inkaMensajeDetalle = new InkaMensajeDetalle();
		inkaMensajeDetalle.setMensajeId(session.getInkaMenssageId());
		inkaMensajeDetalle.setAgenteId(agent.getRut());
		inkaMensajeDetalle.setAttachmentType(msj.getMsj().getAttachmentType());
		inkaMensajeDetalle.setAttachmentUrl(msj.getMsj().getAttachmentUrl());
		inkaMensajeDetalle.setFecha(now);
		inkaMensajeDetalle.setMensajeTexto(msj.getMsj().getMensajeTexto());
		inkaMensajeDetalle.setRedSocialUsuarioId(msj.getUserKey());
		inkaMensajeDetalle.setRedSocialUsuarioNombre(msj.getMsj().getUserName());
		// The sender here is C, while processResponse stores A. The same A value is what the close
		// and reassign queries filter on.
		inkaMensajeDetalle.setRemitente("C");
		
		AgentEvent event = new AgentEvent();
		event.setAgenteId(agent.getRut());
		event.setFechaInicio(now);
		event.setProyectoId(session.getProyectId());
		event.setUid1(msj.getKeyApp());
		event.setUid2(msj.getUserKey());
		event.setEntregado(0);
		event.setTipoEntrada(typeInput);
		event.setMensajeTexto(msj.getMsj().getMensajeTexto());

		event.setContactId(session.getContactId());
		event.setCallId(session.getInkaMenssageId());
		// Runs on the pool. The event needs the saved detail's id, so it is saved after the detail
		// inside the same task.
		newInkaMessage(inkaMensajeDetalle, event);

		if(firstMessage) {
			//enviar primer mensaje
			log.info("check autoResponseBO by first message");
			message = autoResponseBO.check(inkaApp.getProyectoId(), KeyWordMessage.FIRST_MESSAGE, msj.getUserKey());
			if(message != null) {
				
				log.info("send first message");
				
				Message msg = new Message();
				msg.setKeyApp(msj.getKeyApp());
				msg.setUserKey(msj.getUserKey());
				DataMessage data = new DataMessage();
				data.setMensajeTexto(message);
				data.setUserName(msj.getMsj().getUserName());
				data.setType(msj.getMsj().getType());
				
				msg.setMsj(data);
				msg.setType(TypeMessage.RESPONSE_MESSAGE);
				
				// Goes through processResponse, so the greeting is stored as an A detail and sent
				// like an agent reply. This relies on the session created just above.
				processResponse(msg);
			}
		}
	}

	private Agent getAgent(String key) {
		
		log.info("Buscando agente para key: " + key);
		// Tries IDLE, then ACW, then BUSY, and returns the first agent found. It returns null only
		// when all three lookups come back empty.
		Agent agent = messageDAO.getAgent(key, AgentStatus.IDLE);
		if (agent == null) {
			agent = messageDAO.getAgent(key, AgentStatus.ACW);
		}
		if (agent == null) {
			agent = messageDAO.getAgent(key, AgentStatus.BUSY);
		}
		return agent;
	}
	
	@Async
	private void newInkaMessage(InkaMensajeDetalle inkaMensajeDetalle, AgentEvent agentEvent) {
		// Errors are logged inside the task and never reach the caller. A null agentEvent marks an
		// agent reply, for which only the detail is saved.
		Callable<Integer> task = () -> {
						
			try {
				InkaMensajeDetalle imd = messageDAO.saveInkaMensajeDetalle(inkaMensajeDetalle);
				if(agentEvent != null) {
					log.info(" message client");
					agentEvent.setMsgDetalleId(imd.getId());
					messageDAO.saveAgentEvent(agentEvent);
				}else {
					log.info(" message agent");
				}
			}catch(Exception e) {
				log.info("error save message ", e);
			}
			
			Utility.printMemoryUsage();
			return 1;
		};

		// The returned Future is dropped, so the caller does not wait for the save.
		getExecutor().submit(task);
	}

	@Async
    public void sendMessage(String host, int port, Message message) {

		Callable<Integer> task = () -> {
			// Serialises the message to JSON on the pool thread. Any exception from send is
			// captured in the dropped Future rather than logged.
			socketClient.send(host, port, new Gson().toJson(message));
			return 1;
		};

		getExecutor().submit(task);
	}
    
    /**
     * synchronized, so concurrent first calls build only one pool. maxThread must be positive, or
     * newFixedThreadPool throws IllegalArgumentException.
     */
    private synchronized ExecutorService getExecutor() {
    	if(executor == null) {
    		executor = Executors.newFixedThreadPool(maxThread);
    	}
    	return executor;
    }

	private void validateMessage(DataMessage dataMessage) throws MessageException {

		// solo se aceptan mensajes con payload y de tipo PV o PU

		if (dataMessage == null) {
			throw new MessageException(MessageCode.MALFORMED_MESSAGE.getCode(), "Malformed Payload message");
		}

		// The type is compared ignoring case, so pv and pu are accepted too.
		if ((!MessageType.PV.getName().equalsIgnoreCase(dataMessage.getType()))
				&& (!MessageType.PU.getName().equalsIgnoreCase(dataMessage.getType()))) {
			throw new MessageException(MessageCode.UNDEFINED_TYPE_MESSAGE.getCode(), "Message type undefined");
		}

	}

	private Session createSession(Agent agent, String keyId, int appId, String appName, int inkaMenssageId,
			String typeMessage, Integer contactId) {

		Session session = new Session();
		session.setAgentId(agent.getRut());
		session.setAppId(appId);
		// Also writes appId onto the agent passed in, so the caller's Agent object changes.
		agent.setAppId(appId);
		session.setAppName(appName);
		session.setKeyId(keyId);
		// The project id is taken from the agent, not from the app.
		session.setProyectId(agent.getProyectoId());
		session.setRegistrationDate(new Date());
		session.setStatus(1);
		session.setInkaMenssageId(inkaMenssageId);
		session.setTypeMessage(typeMessage);
		session.setContactId(contactId);
		// processMessage treats a null return as a failure to create the session.
		return h2DAO.newSession(session);

	}

	@Override
	public void processResponse(Message msj) throws MessageException {
		
		Date now = new Date(); 
		
		validateMessage(msj.getMsj());
		
		InkaApp inkaApp = messageDAO.getInkaAppByData1(msj.getKeyApp());
		if (inkaApp == null) {
			throw new MessageException(MessageCode.KEY_INVALID.getCode(), "There is no app for the processed key");
		}

		log.info("inkaApp Id " + inkaApp.getAppId());
		log.info("inkaApp Name " + inkaApp.getAppName());
		log.info("inkaApp Proyect Id " + inkaApp.getProyectoId());

		// obtenemos el KEY del mensaje
		// es una combinacion de keyApp y userKey del mensaje
		StringBuffer keyId = new StringBuffer(msj.getKeyApp());
		keyId.append("-inka-").append(msj.getUserKey());
		
		//obtenemos la session por el keyId generado
		Session session = h2DAO.getSessionByKeyId(keyId.toString(), msj.getMsj().getType());
		// An agent reply needs an open session. No agent is selected here; the session's agent is
		// recorded on the detail.
		if (session == null) {
			log.info("MessageException SESSION_NOT_FOUND");
			throw new MessageException(MessageCode.SESSION_NOT_FOUND.getCode(), "Not session found");
		}
		
		//creamos el detalle del mensaje respuesta
		InkaMensajeDetalle inkaMensajeDetalle = new InkaMensajeDetalle();
		inkaMensajeDetalle.setMensajeId(session.getInkaMenssageId());
		inkaMensajeDetalle.setAgenteId(session.getAgentId());
		inkaMensajeDetalle.setAttachmentType(msj.getMsj().getAttachmentType());
		inkaMensajeDetalle.setAttachmentUrl(msj.getMsj().getAttachmentUrl());
		inkaMensajeDetalle.setFecha(now);
		inkaMensajeDetalle.setMensajeTexto(msj.getMsj().getMensajeTexto());
		inkaMensajeDetalle.setRedSocialUsuarioId(msj.getUserKey());
		inkaMensajeDetalle.setRedSocialUsuarioNombre(msj.getMsj().getUserName());
		inkaMensajeDetalle.setRemitente("A");

		newInkaMessage(inkaMensajeDetalle, null);
		
		// The message is forwarded unchanged. The save and the send are separate pool tasks, so
		// they may finish in either order.
		sendMessage(inkaApp.getHost(), inkaApp.getPort(), msj);

	}

	@Override
	public void processCloseSession(Message msj) throws MessageException {
		
		// obtenemos el KEY del mensaje
		// es una combinacion de keyApp y userKey del mensaje
		StringBuffer keyId = new StringBuffer(msj.getKeyApp());
		keyId.append("-inka-").append(msj.getUserKey());
		
		// Runs before the session lookup, so an invalid payload leaves the session open.
		validateMessage(msj.getMsj());
		
		log.info("find key :" + keyId.toString());
		log.info("msj type :" + msj.getMsj().getType());
		
		// primero buscamos si existe la sesion
		Session sesion = h2DAO.getSessionByKeyId(keyId.toString(), msj.getMsj().getType());
		
		log.info("sesion:" + sesion);
		if (sesion == null) {
			throw new MessageException(MessageCode.SESSION_NOT_FOUND.getCode(), "Not session found");
		}
		
		//se cierra el registro de la sesion 
		h2DAO.closeSession(keyId.toString());
		
		//dejamos al agente en libre solo si no hay otro usuario
		//conversando actualmente con el
		
		Date now = new Date();
		// Closes this user's A messages with this agent, giving each one end time now and status
		// C.
		List<InkaMensaje> listMesage= messageDAO.getInkaMenssageByUser(
				sesion.getProyectId(),  
				sesion.getAgentId(), "A", msj.getUserKey());
		
		if(listMesage != null) {
			
			log.info("listMesage size :" + listMesage.size());
				
			for(InkaMensaje inkaMensaje: listMesage) {
				
				inkaMensaje.setFechaFin(now);
				inkaMensaje.setStatus("C");
				messageDAO.closeInkaMensaje(inkaMensaje);

			}
		}
		
		// Runs after this user's messages are closed, so the agent returns to IDLE only when no
		// other user still has an A message with them.
		List<InkaMensaje> listMesageAllUser= messageDAO.getInkaMenssageByAgent(
				sesion.getProyectId(),  
				sesion.getAgentId(), "A");
		
		//si no hay usuarios con mensajes activos 
		//se asigna el agente para que reciba mas mensajes
		if(listMesageAllUser == null || listMesageAllUser.isEmpty()) {
			//se pone el agente como disponible
			messageDAO.updateAgentStatus(sesion.getAgentId(), AgentStatus.IDLE);
		}	
		
		
	}

	@Override
	public void reassignSession(Message msj) throws MessageException {
		
		log.info("Vamos a reasignar la sesion");
		
		// obtenemos el KEY del mensaje
		// es una combinacion de keyApp y userKey del mensaje
		StringBuffer keyId = new StringBuffer(msj.getKeyApp());
		keyId.append("-inka-").append(msj.getUserKey());
		
		log.info("find key session:" + keyId.toString());
		
		// primero buscamos si existe la sesion
		Session sesion = h2DAO.getSessionByKeyId(keyId.toString(), msj.getMsj() == null ? MessageType.PV.getName() : msj.getMsj().getType());
		
		log.info("sesion:" + sesion);
		if (sesion == null) {
			throw new MessageException(MessageCode.SESSION_NOT_FOUND.getCode(), "Not session found");
		}
		
		log.info("Session asignada al agente "+sesion.getAgentId()+" se le asignara al agente "+msj.getAgenteId());
		//se reasigna la sesion al nuevo agente
		h2DAO.reassignSession(keyId.toString(), msj.getAgenteId());
		
		//los mensajes activos del usuario pasan al nuevo agente
		List<InkaMensaje> listMesage= messageDAO.getInkaMenssageByUser(
				sesion.getProyectId(),  
				sesion.getAgentId(), "A", msj.getUserKey());
		
		if(listMesage != null) {
			
			log.info("listMesage size :" + listMesage.size());
				
			for(InkaMensaje inkaMensaje: listMesage) {
				
				// The new agent id must parse as an integer; otherwise NumberFormatException is
				// thrown after the session has already been reassigned.
				inkaMensaje.setAgenteId(Integer.parseInt(msj.getAgenteId()));
				inkaMensaje.setStatus("C");
				messageDAO.reassignInkaMensaje(inkaMensaje);

			}
		}
		
		// Counts A messages still held by the old agent and sets that agent to IDLE when there are
		// none left, the same rule processCloseSession uses.
		List<InkaMensaje> listMesageAllUser= messageDAO.getInkaMenssageByAgent(
				sesion.getProyectId(),  
				sesion.getAgentId(), "A");
		
		//si no hay usuarios con mensajes activos 
		//se asigna el agente para que reciba mas mensajes
		if(listMesageAllUser == null || listMesageAllUser.isEmpty()) {
			//se pone el agente como disponible
			messageDAO.updateAgentStatus(sesion.getAgentId(), AgentStatus.IDLE);
		}
		
		sesion.setAgentId(Integer.parseInt(msj.getAgenteId()));
		
		
		
	}

	@Override
	public void reloadConfig() throws MessageException {

		log.info("clean shedule...");
		// Schedule and auto-response data are both cleared first, then reloaded in that same
		// order.
		configH2Data.cleanShedule();
		
		log.info("clean shedule...");
		configH2Data.cleanAutoResponse();
		
		configH2Data.loadShedule();
		log.info("load sheadule... Done");
		
		configH2Data.loadAutoResponse();
		log.info("load autoResponse... Done");
		
	}

}
