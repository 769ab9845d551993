/*
 * Member side of an online session: start spawns an "online-client" thread that connects with a
 * 5000 ms timeout and then hands the socket to the inherited read loop.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** 成员端：连到主机 host:port（5 秒超时）后读到断开为止。 */
public final class ClientTransport extends Transport {
    public final String host;
    public final int port;

    public ClientTransport(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void start() {
        new Thread(() -> {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), 5000);
            } catch (IOException e) {
                // A failed connect closes the socket and reports the message as text, so a null
                // message arrives as "null", and read is never reached.
                FontFileUtils.closeQuietly(socket);
                disconnected(String.valueOf(e.getMessage()));
                return;
            }
            read(socket);
        }, "online-client").start();
    }
}
