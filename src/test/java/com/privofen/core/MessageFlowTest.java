/*
 * End-to-end tests of the message flow: messages enter through the JMS producer, the TCP port or a
 * direct MessageHandler call, and the checks read PostgreSQL rows, H2 session and configuration
 * rows, and what the fake gateway received. All tests share one seeded database and context and
 * may run in any order, so each picks its agent with onlyAgent first and uses user keys of its
 * own.
 */
package com.privofen.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privofen.core.dao.MessageDAO;
import com.privofen.core.dto.AgentEvent;
import com.privofen.core.exception.MessageException;
import com.privofen.core.socket.server.netty.TCPServer;
import com.privofen.core.socket.server.netty.handler.MessageHandler;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class MessageFlowTest extends CoreTestBase {

	@Autowired
	private TCPServer tcpServer;

	@Autowired
	private MessageHandler handler;

	@Autowired
	private MessageDAO messageDAO;

	// only the first agent given takes new chats: the others are off
	private void onlyAgent(int agent, String status) {
		pg.update("update agent_status set status = 'OFF'");
		pg.update("update agent_status set status = ? where agente_id = ?", status, agent);
		// Closes open conversations left by earlier tests, all but the seeded old-user one, which
		// the DAO test still reads as open.
		pg.update("update inka_mensaje set estado = 'C' where estado = 'A' and usuario_id <> 'old-user'");
	}

	private String agentStatus(int agent) {
		return pg.queryForObject("select status from agent_status where agente_id = ?", String.class, agent);
	}

	private int openConversation(String keyApp, String userKey) throws Exception {
		producerService.sendMessage(message("NEW_MESSAGE", keyApp, userKey, "hola"));
		// Waits until the user's conversation has an agent and that agent is BUSY, that is until
		// assignment has fully happened.
		await("conversation of " + userKey + " with a busy agent", () -> count("select count(*) from inka_mensaje m join agent_status s"
				+ " on s.agente_id = m.agente_id where m.usuario_id = ? and s.status = 'BUSY'", userKey) == 1);
		// queryForObject needs exactly one row, so each user key may open only one conversation
		// through this helper.
		return pg.queryForObject("select mensaje_id from inka_mensaje where usuario_id = ?", Integer.class, userKey);
	}

	private void assertCode(String code, String json) {
		// The JSON is the assertion message, so a failure names the input that gave the wrong
		// code.
		assertEquals(code, assertThrows(MessageException.class, () -> handler.proccess(json)).getErrorCode(), json);
	}

	@Test
	void tcpMessageInSeveralReadsIsAcknowledgedAndProcessed() throws Exception {
		// Only this test starts the TCP server, which then accepts connections on 18090, the
		// netty.tcp-port set for the tests.
		tcpServer.start();
		onlyAgent(1001, "IDLE");
		byte[] json = (message("NEW_MESSAGE", "KEY1", "tcp-user", "hola") + "\r").getBytes(StandardCharsets.UTF_8);
		try (Socket socket = new Socket("127.0.0.1", 18090)) {
			socket.setSoTimeout(5000);
			OutputStream out = socket.getOutputStream();
			// The first 30 bytes and the rest go out 200 ms apart, so the server must join two
			// reads into one message before the carriage return.
			out.write(json, 0, 30);
			out.flush();
			Thread.sleep(200);
			out.write(json, 30, json.length - 30);
			out.flush();
			// readAllBytes returns only when the server closes the connection, so the reply must
			// be followed by a close within the 5 second timeout.
			assertEquals("{\"code\":\"000\",\"description\":\"Success Proccess\"}",
					new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		}
		await("conversation of tcp-user", () -> count("select count(*) from inka_mensaje where usuario_id = 'tcp-user'") == 1);

		// the gateway hears of a message that could not be queued
		brokerDown();
		try (Socket socket = new Socket("127.0.0.1", 18090)) {
			socket.setSoTimeout(5000);
			socket.getOutputStream().write((message("NEW_MESSAGE", "KEY1", "lost-user", "hola") + "\r").getBytes(StandardCharsets.UTF_8));
			// With every JMS send failing, the acknowledgement carries code 001.
			assertTrue(new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("{\"code\":\"001\""));
		}
	}

	@Test
	void newMessageOpensConversationWithWelcomeThenAddsToIt() throws Exception {
		onlyAgent(1001, "IDLE");
		// 1002 is in ACW while 1001 is idle; the check on agente_id below shows the idle agent
		// wins.
		pg.update("update agent_status set status = 'ACW' where agente_id = 1002");
		int id = openConversation("KEY1", "ana");
		awaitGateway("ana", "Bienvenido");
		Map<String, Object> row = pg.queryForMap("select agente_id, estado, carga_contacto_id from inka_mensaje where mensaje_id = ?", id);
		assertEquals(1001, row.get("agente_id"));
		assertEquals("A", row.get("estado"));
		// contact_id is the database function the seed also uses, so the row must link to the
		// contact it gives for project 1 and user ana.
		assertEquals(pg.queryForObject("select contact_id(1, 'ana')", Integer.class), row.get("carga_contacto_id"));
		assertEquals("BUSY", agentStatus(1001));
		Map<String, Object> session = h2.queryForMap("select agent_id, status, inka_menssage_id from session where key_id = 'KEY1-inka-ana'");
		assertEquals(1001, session.get("agent_id"));
		assertEquals(id, session.get("inka_menssage_id"));
		await("client and welcome rows", () -> count("select count(*) from inka_mensaje_detalle where mensaje_id = ?"
				+ " and ((remitente = 'C' and mensaje_texto = 'hola') or (remitente = 'A' and mensaje_texto = 'Bienvenido'))", id) == 2);
		await("NEW_SESSION event", () -> count("select count(*) from agent_event where call_id = ? and tipo_entrada = 'NEW_SESSION' and agente_id = 1001", id) == 1);
		// init_time is compared with the current epoch in seconds, so it must be stored in seconds
		// and lie within a minute of now.
		assertEquals(1, count("select count(*) from agent_event where call_id = ? and abs(init_time - extract(epoch from now())) < 60", id));

		producerService.sendMessage(message("NEW_MESSAGE", "KEY1", "ana", "sigo aqui"));
		await("NEW_MESSAGE event", () -> count("select count(*) from agent_event where call_id = ? and tipo_entrada = 'NEW_MESSAGE' and mensaje_texto = 'sigo aqui'", id) == 1);
		// ana's second message is added to the open conversation instead of opening another.
		assertEquals(1, count("select count(*) from inka_mensaje where usuario_id = 'ana'"));
	}

	@Test
	void newSessionTakesAnAcwAgentThenABusyOneWhenNoneIsIdle() throws Exception {
		// No agent is idle, so the one in ACW gets the chat; next, the single BUSY agent gets one.
		onlyAgent(1002, "ACW");
		openConversation("KEY1", "acw-user");
		assertEquals(1002, count("select agente_id from inka_mensaje where usuario_id = 'acw-user'"));
		onlyAgent(1003, "BUSY");
		openConversation("KEY1", "busy-user");
		assertEquals(1003, count("select agente_id from inka_mensaje where usuario_id = 'busy-user'"));
	}

	@Test
	void newSessionGoesBackToThePreviousAgentWhileIdle() throws Exception {
		onlyAgent(1001, "IDLE");
		openConversation("KEY1", "back-user");
		producerService.sendMessage(message("CLOSE_SESSION", "KEY1", "back-user", ""));
		await("agent idle", () -> "IDLE".equals(agentStatus(1001)));
		// A second idle agent, so the choice of 1001 below comes from the previous-session setting
		// rather than from 1001 being the only idle agent.
		pg.update("update agent_status set status = 'IDLE', agent_status_tiempo = now() + interval '1 hour' where agente_id = 1002");
		pg.update("update inka_app set app_previous_session = 1 where app_data1 = 'KEY1'");
		try {
			producerService.sendMessage(message("NEW_MESSAGE", "KEY1", "back-user", "vuelvo"));
			await("second conversation", () -> count("select count(*) from inka_mensaje where usuario_id = 'back-user'") == 2);
		} finally {
			// The flag is reset even on failure because every later test shares this database.
			pg.update("update inka_app set app_previous_session = 0 where app_data1 = 'KEY1'");
		}
		assertEquals(1001, count("select agente_id from inka_mensaje where usuario_id = 'back-user' and estado = 'A'"));
	}

	@Test
	void keywordsAnswerTheirStoredTextOrTheBodyOfTheirUrl() throws Exception {
		onlyAgent(1001, "IDLE");
		producerService.sendMessage(message("NEW_MESSAGE", "KEY1", "kw-user", "precios"));
		awaitGateway("kw-user", "Lista de precios");
		// Clima, capitalized, still triggers the type E row with key clima, whose URL body becomes
		// the reply.
		producerService.sendMessage(message("NEW_MESSAGE", "KEY1", "kw-user", "Clima"));
		awaitGateway("kw-user", "Soleado ciudad lima userKey kw-user");
	}

	@Test
	void outOfScheduleAnswersAndQueuesTheMessage() throws Exception {
		producerService.sendMessage(message("NEW_MESSAGE", "KEY2", "night-user", "hola"));
		awaitGateway("night-user", "Fuera de horario");
		await("queued message", () -> count("select count(*) from inka_queue where proyect_id = 2 and value like '%night-user%'") == 1);
		// No conversation row is made for a message that came outside the schedule.
		assertEquals(0, count("select count(*) from inka_mensaje where usuario_id = 'night-user'"));
	}

	@Test
	void noAgentNotifiesTheUserOnceQueuesAndFails() throws Exception {
		// KEY3's project has no agents, so each message fails with 005 and is still queued, giving
		// two inka_queue rows.
		assertCode("005", message("NEW_MESSAGE", "KEY3", "lonely", "hola"));
		assertCode("005", message("NEW_MESSAGE", "KEY3", "lonely", "otra vez"));
		assertEquals(2, count("select count(*) from inka_queue where proyect_id = 3 and value like '%lonely%'"));
		awaitGateway("lonely", "Sin agentes");
		// The pause gives a second notice time to arrive, so the count of exactly one shows none
		// was sent for the second message.
		Thread.sleep(500);
		assertEquals(1, gatewayMessages.stream().filter(m -> m.contains("lonely") && m.contains("Sin agentes")).count());
	}

	@Test
	void invalidMessagesAreRefusedWithTheirCodes() {
		// Inputs and expected codes: no type gives 002, an unknown type 003, no msj 008, an inner
		// type XX 007, an unknown app key 004, and a reply, close or reassign for a user with no
		// session 009.
		assertCode("002", "{\"keyApp\":\"KEY1\"}");
		assertCode("003", "{\"type\":\"UNKNOWN\"}");
		assertCode("008", "{\"type\":\"NEW_MESSAGE\",\"keyApp\":\"KEY1\",\"userKey\":\"x\"}");
		// Only the inner msj type contains PV, so replace changes just that field.
		assertCode("007", message("NEW_MESSAGE", "KEY1", "x", "hola").replace("PV", "XX"));
		assertCode("004", message("NEW_MESSAGE", "NOKEY", "x", "hola"));
		assertCode("009", message("RESPONSE_MESSAGE", "KEY1", "nobody", "hola"));
		assertCode("009", message("CLOSE_SESSION", "KEY1", "nobody", ""));
		assertCode("009", message("REASSIGN_SESSION", "KEY1", "nobody", ""));
	}

	@Test
	void agentResponseIsStoredAndDeliveredByTcpOrHttp() throws Exception {
		// Agent replies go back through the conversation's app: the TCP gateway for KEY1 and the
		// HTTP /gateway endpoint for KEYH.
		onlyAgent(1001, "IDLE");
		int id = openConversation("KEY1", "resp-user");
		producerService.sendMessage(message("RESPONSE_MESSAGE", "KEY1", "resp-user", "Le ayudo"));
		awaitGateway("resp-user", "Le ayudo");
		await("agent row", () -> count("select count(*) from inka_mensaje_detalle where mensaje_id = ? and remitente = 'A' and mensaje_texto = 'Le ayudo'", id) == 1);

		// Resetting again closes resp-user's chat and makes 1001 idle, since it is BUSY after the
		// first conversation.
		onlyAgent(1001, "IDLE");
		openConversation("KEYH", "http-user");
		producerService.sendMessage(message("RESPONSE_MESSAGE", "KEYH", "http-user", "Por HTTP"));
		awaitGateway("http-user", "Por HTTP");
	}

	@Test
	void closeSessionEndsTheConversationAndFreesTheAgentWhenNoOtherChatIsActive() throws Exception {
		onlyAgent(1001, "IDLE");
		int first = openConversation("KEY1", "close-a");
		// 1001 is BUSY by now and still the only candidate, so it takes close-b as well.
		openConversation("KEY1", "close-b");
		producerService.sendMessage(message("CLOSE_SESSION", "KEY1", "close-a", ""));
		// Closing fills the end fields: timestamp_fin no more than 60 seconds after
		// timestamp_inicio, and hora_fin set.
		await("closed conversation", () -> count("select count(*) from inka_mensaje where mensaje_id = ? and estado = 'C'"
				+ " and timestamp_fin - timestamp_inicio between 0 and 60 and hora_fin is not null", first) == 1);
		assertEquals(0, h2.queryForObject("select status from session where key_id = 'KEY1-inka-close-a'", Integer.class));
		// close-b is still open, so the agent stays BUSY until that one closes too.
		assertEquals("BUSY", agentStatus(1001));
		producerService.sendMessage(message("CLOSE_SESSION", "KEY1", "close-b", ""));
		await("agent idle", () -> "IDLE".equals(agentStatus(1001)));
	}

	@Test
	void reassignMovesTheConversationToTheNamedAgent() throws Exception {
		onlyAgent(1001, "IDLE");
		int id = openConversation("KEY1", "moved");
		await("NEW_SESSION event", () -> count("select count(*) from agent_event where call_id = ? and tipo_entrada = 'NEW_SESSION'", id) == 1);
		// replace adds agenteId 1003 to every object that opens with type, the outer message and
		// its msj alike.
		producerService.sendMessage(message("REASSIGN_SESSION", "KEY1", "moved", "").replace("{\"type\"", "{\"agenteId\":\"1003\",\"type\""));
		// Waits for the old agent's release, then checks that the conversation, the session, a
		// system line S and a new NEW_SESSION event all name 1003.
		await("old agent idle", () -> "IDLE".equals(agentStatus(1001)));
		assertEquals(1003, count("select agente_id from inka_mensaje where mensaje_id = ?", id));
		assertEquals(1003, h2.queryForObject("select agent_id from session where key_id = 'KEY1-inka-moved'", Integer.class));
		assertEquals(1, count("select count(*) from inka_mensaje_detalle where mensaje_id = ? and agente_id = 1003 and remitente = 'S'"
				+ " and mensaje_texto = 'Sesion reasignada por el supervisor'", id));
		assertEquals(1, count("select count(*) from agent_event where call_id = ? and tipo_entrada = 'NEW_SESSION' and agente_id = 1003", id));

		onlyAgent(1001, "IDLE");
		// The same move for a PU conversation: replacing the quoted PV turns the inner type into
		// PU.
		producerService.sendMessage(message("NEW_MESSAGE", "KEY1", "moved-pu", "hola").replace("\"PV\"", "\"PU\""));
		await("PU conversation", () -> count("select count(*) from agent_event where uid2 = 'moved-pu' and tipo_entrada = 'NEW_SESSION'") == 1);
		producerService.sendMessage(message("REASSIGN_SESSION", "KEY1", "moved-pu", "").replace("\"PV\"", "\"PU\"").replace("{\"type\"", "{\"agenteId\":\"1003\",\"type\""));
		await("PU conversation reassigned", () -> count("select count(*) from inka_mensaje where usuario_id = 'moved-pu' and agente_id = 1003") == 1);
	}

	@Test
	void savedEventsKeepTheirOwnIdAndStartTimesAreReadInSeconds() {
		AgentEvent event = new AgentEvent();
		event.setAgenteId(1001);
		event.setProyectoId(1);
		event.setFechaInicio(new Date());
		event.setMsgDetalleId(777);
		int id = messageDAO.saveAgentEvent(event).getId();
		// The id on the returned event must be the one the database generated for the row.
		assertEquals(count("select agent_event_id from agent_event where msg_detalle_id = 777"), id);
		// The seeded start of 1700000000 seconds must come back as this millisecond Date through
		// both DAO reads.
		Date start = new Date(1700000000000L);
		assertEquals(start, messageDAO.getAllInkaMenssageByStatus("A").stream().filter(m -> m.getUsuarioId().equals("old-user")).findFirst().get().getFecha());
		// Arguments follow the seeded row: project 1, agent 1002, state A and user old-user.
		assertEquals(start, messageDAO.getInkaMenssageByUser(1, 1002, "A", "old-user").get(0).getFecha());
	}

	@Test
	void reloadConfigurationReadsSchedulesAndAutoResponsesAgain() throws Exception {
		pg.update("insert into inka_autorespuesta (proyecto_id, tipo, llave, mensaje) values (1, 'S', 'horario', 'De 9 a 18')");
		producerService.sendMessage("{\"type\":\"RELOAD_CONFIGURATION\"}");
		// The new key horario shows up upper-cased in the H2 autoresponse table.
		await("reloaded auto-response", () -> h2.queryForObject("select count(*) from autoresponse where key_word = 'HORARIO'", Integer.class) > 0);
		assertNotNull(h2.queryForObject("select status_week from schedule where proyect_id = 2", Integer.class));
	}
}
