/*
 * Probes on a background thread whether a TCP connection to host and port opens within 2000 ms,
 * then posts the outcome to the page's UI thread as a ConnectResultTask.
 */
package com.normero.activity;

import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 后台连接检测：开一个 Socket 连向 host:port（2 秒超时），把连通结果包成 ConnectResultTask
 * 交给主线程刷新 UI。
 */
public class ConnectionChecker implements Runnable {
	public final OnlineMatchActivity activity;
	public final String host;
	public final int port;

	public ConnectionChecker(OnlineMatchActivity activity, String host, int port) {
		this.activity = activity;
		this.host = host;
		this.port = port;
	}

	@Override
	public void run() {
		boolean reachable = false;
		try {
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(host, port), 2000);
				reachable = true;
			} finally {
				// The socket is closed whether or not the connect succeeded.
				try { socket.close(); } catch (Throwable ignore) { }
			}
		} catch (Throwable throwable) {
			Log.w("OnlineMatch", "check connect failed: " + throwable);
		}
		activity.runOnUiThread(new ConnectResultTask(this, reachable));
	}
}
