/*
 * Base class for the integration tests. Its static block, run once when the class is initialized,
 * starts a fake channel gateway on a TCP socket and a small HTTP server, then empties and reseeds
 * the PostgreSQL tables with projects, apps pointing at those two servers, three agents and
 * auto-responses. Both servers record what they receive in gatewayMessages, which tests poll
 * through await and awaitGateway, while pg and h2 let them check rows in the two databases.
 */
package com.privofen.core;

import static org.junit.jupiter.api.Assertions.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;

import com.privofen.core.jms.ProducerService;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.jms.Destination;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jms.UncategorizedJmsException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * Every test class shares one context, started once against the PostgreSQL rows seeded here.
 * The channel gateway (TCP and HTTP) and the URL of the type E auto-response are played on 127.0.0.1.
 */
@SpringBootTest(properties = { "netty.tcp-port=18090", "inka.core.queue.interval-seconds=3600" })
public abstract class CoreTestBase {

	// Written by the server threads and read by the test threads, hence a copy-on-write list; it
	// is never cleared, so each test needs user keys of its own.
	protected static final List<String> gatewayMessages = new CopyOnWriteArrayList<String>();

	@Autowired
	@Qualifier("PostgresJdbcTemplate")
	protected JdbcTemplate pg;

	@Autowired
	@Qualifier("H2JdbcTemplate")
	protected JdbcTemplate h2;

	@Autowired
	protected ProducerService producerService;

	// A spy keeps the real JmsTemplate working until a test stubs it, as brokerDown does.
	@SpyBean
	protected JmsTemplate jmsTemplate;

	static {
		try {
			// The servers start first because their ports go into the inka_app rows below.
			int gatewayPort = startGateway();
			int httpPort = startHttpServer();
			// Properties are read straight from application.properties because this block runs
			// outside Spring and cannot receive injected values.
			Properties props = PropertiesLoaderUtils.loadProperties(new ClassPathResource("application.properties"));
			JdbcTemplate db = new JdbcTemplate(new DriverManagerDataSource(props.getProperty("spring.postgres.url"),
					props.getProperty("spring.postgres.username"), props.getProperty("spring.postgres.password")));
			// restart identity also resets the tables' sequences, so generated ids begin again on
			// every run.
			db.execute("truncate proyecto, inka_app, rol, empleado, empleado_proyecto, agent_status, inka_mensaje,"
					+ " inka_mensaje_detalle, agent_event, inka_autorespuesta, inka_queue, carga_contacto restart identity");
			// 1: open all day with agents, 2: closed every day, 3: open with no agent
			db.update("insert into proyecto (proyecto_id, proyecto_name, dialer_tipo) values (1, 'Ventas', 8), (3, 'Soporte', 10)");
			db.update("insert into proyecto (proyecto_id, proyecto_name, dialer_tipo, semana_chk, sabado_chk, domingo_chk) values (2, 'Noche', 9, 0, 0, 0)");
			// Three apps send to the TCP gateway with keys KEY1 to KEY3; app KEYH of project 1
			// keeps the /gateway URL as its host with port 0, and the tests see its replies arrive
			// by HTTP POST.
			db.update("insert into inka_app (proyecto_id, app_name, app_data1, app_host, app_port) values"
					+ " (1, 'web', 'KEY1', '127.0.0.1', ?), (2, 'noche', 'KEY2', '127.0.0.1', ?), (3, 'soporte', 'KEY3', '127.0.0.1', ?),"
					+ " (1, 'http', 'KEYH', 'http://127.0.0.1:" + httpPort + "/gateway', 0)", gatewayPort, gatewayPort, gatewayPort);
			db.update("insert into rol values (2, 'Agente', 1)");
			// All three agents work only in project 1, so projects 2 and 3 have none.
			db.update("insert into empleado values (1001, 'K', 2, 1, 0), (1002, '5', 2, 1, 0), (1003, '1', 2, 1, 0)");
			db.update("insert into empleado_proyecto values (1001, 1), (1002, 1), (1003, 1)");
			db.update("insert into agent_status (agente_id, status) values (1001, 'IDLE'), (1002, 'BUSY'), (1003, 'ACW')");
			// For the type E row the tests expect the reply Soleado ciudad lima userKey kw-user,
			// so the app adds userKey=kw-user to the URL's query.
			db.update("insert into inka_autorespuesta (proyecto_id, tipo, llave, mensaje) values"
					+ " (1, 'S', 'aware-bienvenida', 'Bienvenido'), (1, 'S', 'precios', 'Lista de precios'),"
					+ " (1, 'E', 'clima', 'http://127.0.0.1:" + httpPort + "/clima?ciudad=lima'),"
					+ " (2, 'S', 'AWARE-HORARIO', 'Fuera de horario'), (3, 'S', 'aware-no-agent', 'Sin agentes')");
			// An open conversation of old-user with agent 1002, started at epoch second
			// 1700000000; onlyAgent leaves it open, and the DAO test reads its start time back.
			db.update("insert into inka_mensaje (proyecto_id, fecha, hora, agente_id, timestamp_inicio, estado, usuario_id, tipo_mensaje, carga_contacto_id, app_id, usuario_name)"
					+ " values (1, current_date, current_time, 1002, 1700000000, 'A', 'old-user', 'PV', contact_id(1, 'old-user'), 1, 'Ana')");
		} catch (Exception e) {
			// A static initializer cannot throw checked exceptions, so any failure is wrapped and
			// the class fails to initialize.
			throw new IllegalStateException(e);
		}
	}

	// gateway over TCP: reads a \r-ended message, records it and answers a JSON acknowledgement
	private static int startGateway() throws Exception {
		// Port 0 lets the system pick a free port, bound to loopback only, with a backlog of 50.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// One connection at a time: each is read up to its first carriage return or end of stream,
		// recorded, acknowledged and then closed by try-with-resources.
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					StringBuilder message = new StringBuilder();
					int c;
					while ((c = in.read()) != -1 && c != '\r') {
						message.append((char) c);
					}
					gatewayMessages.add(message.toString());
					OutputStream out = socket.getOutputStream();
					out.write("{\"code\":\"000\"}".getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (Exception e) {
					// Any failure ends the thread, after which no later connection is ever
					// accepted.
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	// /clima is the type E URL, /gateway a gateway that takes replies by HTTP POST
	private static int startHttpServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/clima", exchange -> {
			// Turns = and & into spaces, so the query ciudad=lima gives the body Soleado ciudad
			// lima.
			byte[] body = ("Soleado " + exchange.getRequestURI().getQuery().replaceAll("[=&]", " ")).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/gateway", exchange -> {
			gatewayMessages.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Checks first and sleeps after, so a condition already true returns at once; 150 rounds
		// of 100 ms give up after about 15 seconds.
		for (int i = 0; i < 150; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	// Concatenates with no escaping, so the text must not contain quotes or backslashes; the inner
	// msj always has type PV, which tests swap by string replace.
	protected static String message(String type, String keyApp, String userKey, String text) {
		return "{\"type\":\"" + type + "\",\"keyApp\":\"" + keyApp + "\",\"userKey\":\"" + userKey
				+ "\",\"msj\":{\"type\":\"PV\",\"userName\":\"Cliente\",\"mensajeTexto\":\"" + text + "\"}}";
	}

	protected void awaitGateway(String userKey, String text) throws InterruptedException {
		await("gateway message '" + text + "' for " + userKey, () -> gatewayMessages.stream()
				.anyMatch(m -> m.contains("\"userKey\":\"" + userKey + "\"") && m.contains(text)));
	}

	// every send to the JMS queue fails until the test ends
	protected void brokerDown() {
		// doThrow is used because when(jmsTemplate.send(...)) would run the real send on the spy
		// while the stub is set up; only the Destination and MessageCreator overload is stubbed.
		doThrow(new UncategorizedJmsException("broker down")).when(jmsTemplate).send(any(Destination.class), any(MessageCreator.class));
	}

	protected int count(String sql, Object... args) {
		// Also used for single integer columns such as agente_id; no row, or more than one, makes
		// queryForObject throw.
		return pg.queryForObject(sql, Integer.class, args);
	}
}
