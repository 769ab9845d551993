package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's update server (UpdateChecker): serves the files of one folder over HTTP
 * on 127.0.0.1, e.g. update.json and changelog/&lt;versionName&gt;.md; a missing file is a 404.
 * Run: java stubs/updateserver/UpdateServer.java stubs/updateserver/files 8765
 */
public final class UpdateServer {
    /** Starts serving folder on the port (0 = any free one); the caller stops it. */
    public static HttpServer start(File folder, int port) throws Exception {
        // Binds only the loopback address, so only the same machine can reach the server. A
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean ok = file.isFile() && file.getPath().startsWith(folder.getCanonicalPath());
            byte[] body = ok ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
    }
}
