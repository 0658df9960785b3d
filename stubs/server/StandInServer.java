/*
 * Stand-in for the suite's servers, which are not to be had: the level server (levels.example:5084)
 * and the community / score server. It answers on 127.0.0.1 as the HTTP proxy that the JVM is
 * pointed at (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=5084), so the MIDlets' own addresses
 * stay as they are; requests for the level host go to LevelServer, all others to CommunityServer.
 * Start: java -cp target/classes server.StandInServer [port]
 */
package server;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {
    public static final int PORT = 5084;

    private final HttpServer http;
    public final LevelServer levels = new LevelServer();
    public final CommunityServer community = new CommunityServer();

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String host = exchange.getRequestURI().getHost();
                    if (host == null) {
                        host = exchange.getRequestHeaders().getFirst("Host");
                    }
                    if (host != null && host.startsWith("levels.")) {
                        levels.handle(exchange);
                    } else {
                        community.handle(exchange);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT).start();
        System.out.println("stand-in server on 127.0.0.1:" + (args.length > 0 ? args[0] : "" + PORT));
    }
}
