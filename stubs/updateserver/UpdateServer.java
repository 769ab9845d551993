package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's update server (UpdateChecker): serves the files of one folder
 * (update.json, changelog/<versionName>.md) over HTTP on 127.0.0.1; a missing file is a 404.
 * Start: java stubs/updateserver/UpdateServer.java [folder] [port]
 * (defaults stubs/updateserver/site and 8080), then set the app's pref normero/update_url to
 * http://127.0.0.1:<port>/update.json.
 */
public class UpdateServer {
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/updateserver/site");
        HttpServer server = start(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("serving " + folder + " at http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
    }

    /** Serves folder on 127.0.0.1:port (0 = any free port); stop with server.stop(0). */
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
            byte[] body = inside && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            String type = file.getName().endsWith(".json") ? "application/json" : "text/markdown";
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
