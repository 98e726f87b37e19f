/*
 * Spring Boot entry point that starts an embedded H2 TCP server, loads schedules, auto-responses
 * and sessions for active messages into H2, then writes the process id to core.pid and starts the
 * Netty TCP server. SpringApplication.run calls run() before it returns, so all H2 data and
 * sessions are loaded before main writes the pid file and calls TCPServer.start. The boss and
 * worker thread counts, the backlog and the port all come from NettyProperties. The bootstrap
 * wires both event-loop groups, with ConfigChannelInitializer as the handler for each accepted
 * connection.
 */
package com.privofen.core;

import com.privofen.core.dao.H2DAO;
import com.privofen.core.dao.MessageDAO;
import com.privofen.core.dto.InkaMensaje;
import com.privofen.core.exception.MessageException;
import com.privofen.core.session.Session;
import com.privofen.core.socket.server.config.MessageCode;
import com.privofen.core.socket.server.config.NettyProperties;
import com.privofen.core.socket.server.netty.ChannelRepository;
import com.privofen.core.socket.server.netty.ConfigChannelInitializer;
import com.privofen.core.socket.server.netty.TCPServer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.h2.tools.Server;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@SpringBootApplication
@EnableConfigurationProperties(NettyProperties.class)
@Configuration
@ComponentScan
public class Application implements CommandLineRunner {

	private static Logger log = LoggerFactory.getLogger(Application.class.getName());
	private static String version="20230314-1656";
	private static String versionLog="Se ajustan querys para cargar solo las apps y campañas activas.";
	
	@Autowired
	private NettyProperties nettyProperties;

	@Autowired
	private ConfigChannelInitializer configChannelInitializer;

	@Autowired
	private ConfigH2Data configH2Data;
	
	@Autowired
	MessageDAO messageDAO;
	
	@Autowired
	H2DAO h2DAO;

	public static void main(String[] args) throws Exception {
		// Runs the whole Spring startup, including run() below; if run() calls System.exit(1),
		// nothing after this line executes.
		final ConfigurableApplicationContext context = SpringApplication.run(Application.class, args);
        // Obtenemos el ID del proceso
        File file = new File("core.pid");
        // core.pid is resolved against the process working directory and is replaced on each
        // start.
        if(file.exists()) {
        	file.delete();
        }
        file.createNewFile();
        String vmName = ManagementFactory.getRuntimeMXBean().getName();
        // On common JVMs the runtime name has the form pid@host, e.g. 12345@server gives 12345.
        String pid = vmName.substring(0, vmName.indexOf("@"));

        log.info("vmName : " + vmName);
        log.info("versionLog : " + versionLog);
        log.info("Version : " + version);
        
        
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(
        	      new FileOutputStream(file), "utf-8"))) {
        	   writer.write(pid);
        	}

        log.info("pid..." + pid);

        // The TCP server is started only after the pid file has been written.
        final TCPServer tcpServer = context.getBean(TCPServer.class);
        tcpServer.start();
	}

	@Bean(name = "serverBootstrap")
	public ServerBootstrap bootstrap() {
		ServerBootstrap b = new ServerBootstrap();

		// The @Configuration proxy intercepts bossGroup() and workerGroup(), so these calls return
		// the same singleton groups that Spring shuts down. SO_KEEPALIVE applies to each accepted
		// child connection, while the logging handler applies to the listening channel.
		b.group(bossGroup(), workerGroup()).channel(NioServerSocketChannel.class).handler(new LoggingHandler(LogLevel.DEBUG))
				.childOption(ChannelOption.SO_KEEPALIVE, true).childHandler(configChannelInitializer);

		// Options in this map go to the listening server channel, not to child connections; the
		// map holds only SO_BACKLOG.
		Map<ChannelOption<?>, Object> tcpChannelOptions = tcpChannelOptions();
		Set<ChannelOption<?>> keySet = tcpChannelOptions.keySet();
		for (@SuppressWarnings("rawtypes") ChannelOption option : keySet) {
			b.option(option, tcpChannelOptions.get(option));
		}
		return b;
	}

	@Bean
	public Map<ChannelOption<?>, Object> tcpChannelOptions() {
		Map<ChannelOption<?>, Object> options = new HashMap<ChannelOption<?>, Object>();
		options.put(ChannelOption.SO_BACKLOG, nettyProperties.getBacklog());
		return options;
	}

	/**
	 * shutdownGracefully runs when the context closes, releasing the group's threads.
	 */
	@Bean(destroyMethod = "shutdownGracefully")
	public NioEventLoopGroup bossGroup() {
		return new NioEventLoopGroup(nettyProperties.getBossCount());
	}

	@Bean(destroyMethod = "shutdownGracefully")
	public NioEventLoopGroup workerGroup() {
		return new NioEventLoopGroup(nettyProperties.getWorkerCount());
	}

	@Bean
	public InetSocketAddress tcpSocketAddress() {
		return new InetSocketAddress(nettyProperties.getTcpPort());
	}

	@Bean
	public ChannelRepository channelRepository() {
		return new ChannelRepository();
	}
	
	@Bean
    Server h2Server() {
        Server server = new Server();
        try {
        	// "-tcp" starts H2's TCP listener so other processes can reach the database; a startup
        	// failure is only logged, and the Server object is still returned as a bean.
        	server.runTool("-tcp");
        } catch (Exception ex) {
        	log.error("error starting h2 tcp server ", ex);
        }
        return server;
    }

	@Override
	public void run(String... args) throws Exception {
	    try {
	    	log.info("init config...");
	    	configH2Data.loadShedule();
	    	log.info("load sheadule... Done");
	    	configH2Data.loadAutoResponse();
	    	log.info("load autoResponse... Done");
	    	
	    	// Every message with status "A" gets an H2 session keyed by keyApp-inka-usuarioId,
	    	// e.g. keyApp "app1" and usuarioId 7 give "app1-inka-7"; an existing session for that
	    	// key and message type is reused.
	    	List<InkaMensaje> list = messageDAO.getAllInkaMenssageByStatus("A");
	    	Session session = null;
	    	StringBuffer keyId;
	    	if(list != null) {
	    		for(InkaMensaje msj : list) {
	    			keyId = new StringBuffer(msj.getKeyApp());
	    			keyId.append("-inka-").append(msj.getUsuarioId());
	    			session = h2DAO.getSessionByKeyId(keyId.toString(), msj.getTipoMensaje());
	    			try {
	    				if(session == null) {
		    				session = new Session();
					        session.setAgentId(msj.getAgenteId());
					        session.setAppId(msj.getAppId());
					        session.setAppName(msj.getAppName());
					        session.setKeyId(keyId.toString());
					        session.setProyectId(msj.getProyectoId());
					        session.setRegistrationDate(new Date());
					        // New sessions start with status 1 and point back to the originating
					        // message id.
					        session.setStatus(1); 
					        session.setInkaMenssageId(msj.getId());
					        session.setTypeMessage(msj.getTipoMensaje());
					        session.setContactId(msj.getContactId());
					        h2DAO.newSession(session);
					    }
	    			} catch (Exception e) {
	    				log.info("error create session ", e);
						// Clearing the session turns any creation error into the MessageException
						// below.
						session = null;
					}
				    
				    if (session == null) {
				    	throw new MessageException(MessageCode.CREATE_SESSION.getCode(), "Not session create");
				    }
	    		}
	    	}
	    	log.info("load sesion... Done");
	    	
	    }catch (Exception e) {
	    	log.info("error load config ", e);
			// Any failure while loading schedules, auto-responses or sessions ends the process
			// with exit code 1, so SpringApplication.run never returns and the TCP server never
			// starts on partial data.
			System.exit(1);
		}
	}
	
}
