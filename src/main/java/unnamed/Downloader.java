/*
 * Downloads a URL into a file on the calling thread, resuming from the bytes already in the file
 * when possible. downloadWithRetry wraps downloadOnce in up to three attempts; it treats
 * CancelledException as final, while other IOExceptions lead to a wait and another try.
 * downloadOnce picks the start offset from the existing file and the response code, streams
 * through a 64 KiB buffer, reports progress, polls for cancellation on each chunk, and syncs to
 * disk before checking the length.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 阻塞式文件下载工具，支持失败重试与 HTTP Range 续传。
 *
 * <p>进度回调在调用线程同步触发，调用方需自行 post 回主线程。</p>
 */
public abstract class Downloader {

	/**
	 * 调用方注册的进度 / 取消探针。
	 */
	public interface ProgressListener {
		/**
		 * @param downloaded 目标文件当前已写入的字节数（含续传前已有的部分）
		 * @param total      预期总长度；未给出预期长度时为响应长度加上已有部分
		 */
		void onProgress(long downloaded, long total);

		/**
		 * 调用方轮询，返回 true 表示需要中止下载。
		 */
		boolean isCancelled();
	}

	/**
	 * 下载被取消时抛出，用于与正常 IOException 区分。
	 */
	public static final class CancelledException extends IOException {
		public CancelledException() {
			super("\u5df2\u53d6\u6d88");
		}
	}

	private static final int MAX_RETRIES = 3;               // 最大尝试次数
	private static final int CONNECT_TIMEOUT_MS = 20000;    // 连接超时
	private static final int READ_TIMEOUT_MS = 30000;
	private static final int BUFFER_SIZE = 64 * 1024;
	private static final String USER_AGENT = "NormeRo-SQ1/1.0 (Android)";

	/**
	 * 最多尝试 {@link #MAX_RETRIES} 次的下载，支持 HTTP Range 续传。
	 *
	 * <p>每次重试前 sleep 递增时长（1s/2s），用户取消立即中止；最后一次失败冒泡异常。</p>
	 *
	 * @param expectedSize 预期最终文件大小；&gt;0 时用于校验长度；&le;0 表示未知
	 */
	public static void downloadWithRetry(String urlString, File dst,
	                              long expectedSize, ProgressListener listener) throws IOException {
		// Holds the most recent failure so it can be rethrown after the last attempt.
		IOException last = null;
		for (int i = 0; i < MAX_RETRIES; i++) {
			try {
				downloadOnce(urlString, dst, expectedSize, listener);
				return;
			} catch (CancelledException e) {
				throw e;
			} catch (IOException e) {
				last = e;
				// Cancellation is also checked after an ordinary failure, which turns it into a
				// cancel instead of a retry.
				if (listener != null && listener.isCancelled())
					throw new CancelledException();
				if (i < MAX_RETRIES - 1) {
					try {
						Thread.sleep(1000L * (i + 1));
					} catch (InterruptedException ie) {
						// The interrupt flag is restored before the interruption is reported as a
						// cancel.
						Thread.currentThread().interrupt();
						throw new CancelledException();
					}
				}
			}
		}
		throw last != null ? last : new IOException("\u4e0b\u8f7d\u5931\u8d25");
	}

	/**
	 * 单次下载尝试；支持 HTTP Range 续传。
	 * <ul>
	 *   <li>dst 已有字节时发 Range: bytes=N- 从尾部续传；服务器返回 206 则追加写，
	 *       返回 200 则从头重写（RandomAccessFile.setLength(0)）。</li>
	 *   <li>expectedSize &gt; 0 且 dst 字节数超过它：视为残留数据不可用，删除后从头下载。</li>
	 * </ul>
	 * 复制结束后 {@code fd.sync()}。
	 */
	public static void downloadOnce(String urlString, File dst,
	                                 long expectedSize, ProgressListener listener) throws IOException {
		// A path that is not a regular file counts as 0 bytes already downloaded.
		long existing = dst.isFile() ? dst.length() : 0;
		if (expectedSize > 0 && existing > expectedSize) {
			// 残留大于预期长度，作废
			if (!dst.delete()) {
				throw new IOException("\u65e0\u6cd5\u5220\u9664\u6b8b\u7559\u6587\u4ef6\uff1a" + dst.getName());
			}
			existing = 0;
		}
		// 已有字节等于预期长度：文件已完整
		if (expectedSize > 0 && existing == expectedSize) return;

		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile raf = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setInstanceFollowRedirects(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("User-Agent", USER_AGENT);
			// identity：请求不压缩的传输内容
			conn.setRequestProperty("Accept-Encoding", "identity");
			// The resume offset is the current file length; for example, 400 bytes on disk sends
			// Range: bytes=400-.
			boolean willResume = existing > 0;
			if (willResume)
				conn.setRequestProperty("Range", "bytes=" + existing + "-");

			int code = conn.getResponseCode();
			long initialWritten;
			boolean append;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				// 服务端遵循 Range，从尾部追加
				append = true;
				initialWritten = existing;
			} else if (code == HttpURLConnection.HTTP_OK) {
				// 服务端返回完整内容，从头写
				append = false;
				initialWritten = 0;
			} else {
				throw new IOException("HTTP " + code +
						(conn.getResponseMessage() == null ? "" : " " + conn.getResponseMessage()));
			}

			long total;
			// With no expected size, total is the response length plus the resumed part; for
			// example, 400 existing bytes and a 206 with length 600 give 1000, and an unknown
			// length of -1 is clamped to 0.
			if (expectedSize > 0) total = expectedSize;
			else total = (long) Math.max(0, conn.getContentLength()) + initialWritten;

			in = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
			raf = new RandomAccessFile(dst, "rw");
			// On a 200 response the file is truncated, so stale trailing bytes from an earlier
			// attempt cannot outlast the new content.
			if (!append) raf.setLength(0);
			raf.seek(initialWritten);

			byte[] buffer = new byte[BUFFER_SIZE];
			long written = initialWritten;
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Cancellation is polled only after a read returns, so a stalled read can delay it
				// up to the read timeout.
				if (listener != null && listener.isCancelled())
					throw new CancelledException();
				raf.write(buffer, 0, len);
				written += len;
				if (expectedSize > 0 && written > expectedSize) {
					// 内容超出预期长度，放弃
					throw new IOException("\u4e0b\u8f7d\u5185\u5bb9\u8d85\u8fc7\u9884\u671f\u957f\u5ea6");
				}
				if (listener != null)
					listener.onProgress(written, total);
			}
			// Data is forced to storage before the completeness check, so a short download still
			// leaves its bytes on disk for a later Range resume.
			raf.getFD().sync();
			if (expectedSize > 0 && written < expectedSize)
				throw new IOException("Download incomplete: " + written + " of " + expectedSize + " bytes");
		} finally {
			// Close errors are ignored so they cannot replace an exception thrown by the body.
			if (raf != null) try {
				raf.close();
			} catch (IOException ignored) {
			}
			if (in != null) try {
				in.close();
			} catch (IOException ignored) {
			}
			if (conn != null) conn.disconnect();
		}
	}

}
