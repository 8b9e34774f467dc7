// Stand-in for the tracking server (see README). Over HTTP it answers the app's two VtsService
// calls from its own registry of devices; on its TCP port it receives the Protocal records the
// app sends, prints each and keeps them. It listens on 127.0.0.1 only.
// Run: java stubs/server/trackingserver/TrackingServer.java HTTP_PORT TCP_PORT
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackingServer {
    private static final String SERVER_NAME = "ptrack stand-in";
    private final HttpServer http;
    private final ServerSocket tcp;
    /** Registered devices: IMEI to the user id given at login. */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final List<String> records = new CopyOnWriteArrayList<>();

    public TrackingServer(int httpPort, int tcpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        tcp = new ServerSocket(tcpPort, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::answer);
        http.start();
        Thread receiver = new Thread(this::receive, "tcp-records");
        receiver.setDaemon(true);
        receiver.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    /** The records received so far, each without its CRLF. */
    public List<String> records() {
        return records;
    }

    public void stop() throws IOException {
        http.stop(0);
        tcp.close();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String imei = query.get("imei");
        String body = null;
        if (action.equals("personalTrackLogin") && imei != null) {
            String userId = devices.computeIfAbsent(imei, k -> String.valueOf(devices.size() + 1));
            body = "{\"result\":\"SUCCESS\",\"serverName\":\"" + SERVER_NAME + "\",\"ipAddress\":\""
                    + tcp.getInetAddress().getHostAddress() + "\",\"userId\":\"" + userId + "\"}";
        } else if (action.equals("isDeviceActive")) {
            body = "{\"result\":\"" + (imei != null && devices.containsKey(imei) ? "SUCCESS" : "INACTIVE") + "\"}";
        }
        System.out.println("HTTP " + action + " " + query + " -> " + body);
        byte[] bytes = (body == null ? "{\"result\":\"UNKNOWN_ACTION\"}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void receive() {
        while (!tcp.isClosed()) {
            try (Socket socket = tcp.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.isEmpty()) {
                        System.out.println("TCP " + line);
                        records.add(line);
                    }
                }
            } catch (IOException e) {
                if (!tcp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = new TrackingServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("Tracking server stand-in: HTTP " + server.baseUrl() + ", TCP 127.0.0.1:" + server.tcpPort());
    }
}
