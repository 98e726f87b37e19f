// Stand-in for a chat channel gateway (the app_host/app_port of an inka_app), which is another
// program that can't be had here. It prints each \r-ended JSON message that the core delivers
// and answers with a JSON acknowledgement. Run it with: java stubs/GatewayStub.java PORT
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class GatewayStub {

	public static void main(String[] args) throws Exception {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
			System.out.println("gateway stub listening on " + server.getLocalPort());
			while (true) {
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					StringBuilder message = new StringBuilder();
					int c;
					while ((c = in.read()) != -1 && c != '\r') {
						message.append((char) c);
					}
					String text = new String(message.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
					System.out.println(text);
					OutputStream out = socket.getOutputStream();
					out.write("{\"code\":\"000\",\"description\":\"received\"}".getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			}
		}
	}
}
