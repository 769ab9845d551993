/*
 * Frames text as newline-terminated UTF-8 lines over TCP sockets, and gives each line to a
 * replaceable listener along with the sender's key. Each call to read registers its socket in the
 * shared sockets list, and send and close walk that same list. Every write and the final closing
 * run as tasks on the single writer thread. Because of that, a close always takes effect after the
 * sends queued before it. Once closed is set, new sends and disconnect reports are dropped.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联机的行通道：TCP 上一行一帧（UTF-8 JSON 文本，以换行结尾）。收到的行在读线程上交给监听者，
 * 带上它那条连接的 key（远端地址）；发送在一条发送线程上按序进行，发给该 key 的连接，key 为 null 时
 * 发给所有连着的对端；close 之前排队的行先发完再断开。
 */
public abstract class Transport {
    public interface Listener {
        void onLine(String from, String line);
        void onInfo(String info);
        void onDisconnected(String reason);
        void onConnected();
    }

    /**
     * The copy-on-write list lets the writer thread iterate over a snapshot while read threads add
     * and remove sockets, with no locking.
     */
    public final List<Socket> sockets = new CopyOnWriteArrayList<>();
    /**
     * One thread keeps lines in submit order and runs close's task only after every earlier send.
     */
    public final ExecutorService writer = Executors.newSingleThreadExecutor();
    public volatile Listener listener;
    public volatile boolean closed;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void start();

    public void send(String to, String line) {
        // Lines sent after close are dropped silently; the bytes are encoded on the caller's
        // thread.
        if (closed) return;
        final byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        writer.execute(() -> {
            for (Socket socket : sockets) {
                // A null key broadcasts; otherwise only sockets whose keyOf matches get the line.
                if (to != null && !to.equals(keyOf(socket))) continue;
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    // Closing the socket ends its blocking read, and read then removes it and
                    // reports the disconnect.
                    FontFileUtils.closeQuietly(socket);
                }
            }
        });
    }

    public void close() {
        if (closed) return;
        // Set before queuing, so the disconnects this close causes are not reported to the
        // listener.
        closed = true;
        writer.execute(() -> {
            for (Socket socket : sockets) FontFileUtils.closeQuietly(socket);
        });
        // shutdown still runs the tasks already queued, including the closing task above.
        writer.shutdown();
    }

    /** 读一条连接直到它断开（阻塞）。 */
    public final void read(Socket socket) {
        // Registered before onConnected so a send made from that callback reaches this socket.
        sockets.add(socket);
        Listener l = listener;
        if (l != null) l.onConnected();
        // Kept when readLine returns null, which means the peer ended the stream.
        String reason = "对端已关闭";
        boolean joined = false;
        String key = keyOf(socket);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Any line counts toward joining, even an empty one that is not passed on.
                joined = true;
                l = listener;
                if (l != null && line.length() > 0) l.onLine(key, line);
            }
        } catch (IOException e) {
            // The exception message may be null; String.valueOf turns it into "null".
            reason = String.valueOf(e.getMessage());
        }
        // Removed before closing so later broadcasts skip it.
        sockets.remove(socket);
        FontFileUtils.closeQuietly(socket);
        // 主机端：一行没发就断开的连接（如检查连接的探测）没有加入，不算对端断开。
        if (joined || !(this instanceof HostTransport)) disconnected(reason);
    }

    public static String keyOf(Socket socket) {
        return String.valueOf(socket.getRemoteSocketAddress());
    }

    public final void disconnected(String reason) {
        Listener l = listener;
        // Suppressed after close(), so a deliberate shutdown is not reported as a lost peer.
        if (!closed && l != null) l.onDisconnected(reason);
    }
}
