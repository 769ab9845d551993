/*
 * Listens on a server socket and, on a background accept thread, hands each incoming connection to
 * its own reader thread through the inherited read. A failing accept reports a disconnect.
 */
package unnamed;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** 主机端：在 port（0 为任意空闲端口）上监听，每个接入的连接一条读线程。 */
public final class HostTransport extends Transport {
    public final ServerSocket server;

    public HostTransport(int port) throws IOException {
        // Port 0 lets the system choose a free port, and getPort then reports the one actually
        // bound.
        server = new ServerSocket(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void start() {
        new Thread(() -> {
            try {
                while (!closed) {
                    final Socket socket = server.accept();
                    new Thread(() -> read(socket), "online-peer").start();
                }
            } catch (IOException e) {
                // Closing a ServerSocket makes a blocked accept throw, so the loop also ends
                // through this path. A null message is passed on as the text "null".
                disconnected(String.valueOf(e.getMessage()));
            }
        }, "online-accept").start();
    }

    @Override
    public void close() {
        super.close();
        FontFileUtils.closeQuietly(server);
    }
}
