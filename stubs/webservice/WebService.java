/*
 * Stand-in for the app's web service, which can't be had here: it answers from the tokens it keeps
 * and its data file. Run alone: java stubs/webservice/WebService.java PORT DATAFILE
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class WebService implements HttpHandler {

    private static final String OK = "{\"ErrorCode\":0}", UNKNOWN = "{\"ErrorCode\":1}";

    private final Properties data = new Properties();
    private final Set<String> tokens = new HashSet<>(); // the server's one thread runs every exchange

    public static HttpServer start(int port, String dataFile) throws IOException {
        WebService service = new WebService();
        try (FileReader in = new FileReader(dataFile, UTF_8)) {
            service.data.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", service);
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String[] fields = new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("[&=]");
        for (int i = 0; i + 1 < fields.length; i += 2)
            form.put(URLDecoder.decode(fields[i], UTF_8), URLDecoder.decode(fields[i + 1], UTF_8));
        String id = form.get("BusinessId"), business = data.getProperty(id + ".business");
        String reply = switch (exchange.getRequestURI().getPath()) {
            case "/PostFireBaseToken" -> {
                tokens.add(form.get("Token"));
                yield OK;
            }
            case "/RemoveFireBaseToken" -> tokens.remove(form.get("Token")) ? OK : UNKNOWN;
            case "/GetBusinessData" -> business == null ? UNKNOWN : "{\"ErrorCode\":0,\"Business\":" + business + "}";
            case "/GetBranchDetails" -> data.getProperty(id + ".branches", UNKNOWN);
            default -> null;
        };
        byte[] body = reply == null ? new byte[0] : reply.getBytes(UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }
}
