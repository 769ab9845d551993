/*
 * Loads font data into read-only memory-mapped ByteBuffers, either from a raw resource copied
 * through a temporary cache file or from content URIs returned by a font provider.
 * loadResourceBuffer gets a file from createTempFile, fills it through copyResourceToFile and
 * writeStreamToFile, maps it with mapFileBuffer and then deletes it. mapFontFiles maps each
 * successful provider result through mapUriBuffer. I/O failures on these paths come back as null
 * rather than as exceptions.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import androidx.core.provider.FontsContractCompat;

public abstract class FontFileUtils {
    /**
     * The temp file is deleted in the finally block even after a successful map; on Linux an
     * existing mapping survives the file being unlinked, so the returned buffer stays readable.
     */
    public static ByteBuffer loadResourceBuffer(Context context, Resources resources, int resourceId) {
        File tempFile = createTempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (copyResourceToFile(tempFile, resources, resourceId)) {
                return mapFileBuffer(tempFile);
            }
            return null;
        } finally {
            tempFile.delete();
        }
    }

    /**
     * The resource stream is closed whether or not the copy succeeds.
     */
    public static boolean copyResourceToFile(File file, Resources resources, int resourceId) {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resourceId);
            return writeStreamToFile(file, inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static boolean writeStreamToFile(File file, InputStream inputStream) {
        // Writing to the cache dir may run on the main thread, so disk writes are allowed temporarily.
        StrictMode.ThreadPolicy allowThreadDiskWrites = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            // Opening with append set to false discards any earlier contents of the file.
            fileOutputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            // True only once the whole stream is copied; after an IOException a partly written
            // file may remain and false is returned.
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            // Restores the policy saved on entry on every path, including after an IOException.
            StrictMode.setThreadPolicy(allowThreadDiskWrites);
        }
    }

    public static ByteBuffer mapUriBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        // A null descriptor from the resolver yields null, as does any IOException while opening
        // or mapping; both the descriptor and the stream are closed on exit.
        try (ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (openFileDescriptor == null) {
                return null;
            }
            try (FileInputStream fileInputStream = new FileInputStream(openFileDescriptor.getFileDescriptor())) {
                FileChannel channel = fileInputStream.getChannel();
                long size = channel.size();
                // Maps from offset 0 to the current size, so the buffer's capacity equals the file
                // length at the time of the call.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Each URI is mapped at most once even if several results share it, and a URI whose mapping
     * failed stays in the map with a null value; the returned map cannot be modified.
     */
    public static Map mapFontFiles(Context context, FontsContractCompat.FontInfo[] fontInfos, CancellationSignal cancellationSignal) {
        Map buffers = new HashMap();
        for (FontsContractCompat.FontInfo fontInfo : fontInfos) {
            if (fontInfo.getResultCode() == FontsContractCompat.Columns.RESULT_CODE_OK) {
                Uri uri = fontInfo.getUri();
                if (!buffers.containsKey(uri)) {
                    buffers.put(uri, mapUriBuffer(context, cancellationSignal, uri));
                }
            }
        }
        return Collections.unmodifiableMap(buffers);
    }

    public static ByteBuffer mapFileBuffer(File file) {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            FileChannel channel = fileInputStream.getChannel();
            long size = channel.size();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Tries the names .font<pid>-<tid>-0 through .font<pid>-<tid>-99 in the cache directory and
     * returns the first one that createNewFile actually creates, so threads and processes get
     * distinct files; it returns null with no cache directory or after 100 misses.
     */
    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + Process.myPid() + '-' + Process.myTid() + '-';
        int i = 0;
        while (i < 100) {
            StringBuilder stringBuilder = new StringBuilder(prefix);
            int next = i + 1;
            stringBuilder.append(i);
            String name = stringBuilder.toString();
            File file = new File(cacheDir, name);
            try {
                if (file.createNewFile()) {
                    return file;
                }
                // Both an existing name and an IOException simply move on to the next index.
                i = next;
            } catch (IOException e) {
                i = next;
            }
        }
        return null;
    }
}
