package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import com.normero.sq1.Sq1PositionCodec;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SquareOneTest {

    @Test
    public void positionCodecRoundTripsAndRejectsMalformedPositions() {
        for (String text : new String[]{"A1B2C3D45E6F7G8H/", "AB12CD34EF56GH78", "UVWABCDE12XYZ345-"}) {
            Sq1PositionCodec.PositionState s = Sq1PositionCodec.parsePosition(text);
            assertEquals(text, Sq1PositionCodec.formatPosition(s.pieces, s.orientations, s.sliceBit, s.flipBit));
        }
        for (String bad : new String[]{"A1B2C3D4E5F6G7H!", "A1A2C3D4E5F6G7H8", "A1B2C3D4E5F6G7H", "A1B2C3D4-5F6G7H8"}) {
            try {
                Sq1PositionCodec.parsePosition(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void searchTableDownloadResumesAPartialFileFromTheServer() throws Exception {
        byte[] table = new byte[200000];
        for (int i = 0; i < table.length; i++) table[i] = (byte) (i * 31);
        String[] range = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sq1_table.bin", exchange -> {
            range[0] = exchange.getRequestHeaders().getFirst("Range");
            int from = range[0] == null ? 0 : Integer.parseInt(range[0].replaceAll("\\D", ""));
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, table.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(table, from, table.length - from);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            context.getSharedPreferences("normero", Context.MODE_PRIVATE).edit().putString("sq1_table_url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/sq1_table.bin").commit();
            File part = new File(SearchTableManager.getTableFile(context).getPath() + ".part");
            Files.write(part.toPath(), Arrays.copyOf(table, 70000));
            assertFalse(SearchTableManager.isDownloaded(context));

            SearchTableManager.download(context, null);

            assertEquals("bytes=70000-", range[0]);
            assertTrue(SearchTableManager.isDownloaded(context));
            assertArrayEquals(table, Files.readAllBytes(SearchTableManager.getTableFile(context).toPath()));
        } finally {
            server.stop(0);
        }
    }
}
