import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the game's report server, which is not part of this build. Run as
 * `java stubs/ReportServer.java PORT`: it listens on that loopback port, answers every request
 * with 200 and prints its method, path and User-Agent, where the reports carry their payload.
 */
public class ReportServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            System.out.println("report server got: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " User-Agent: " + exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("report server listening on " + server.getAddress().getPort());
    }
}
