/*
 * Tests Square-1 support: the position codec's round trips and rejections, and a search-table
 * download that resumes a partial file over HTTP. It also drives the solver screen, opened from
 * the main menu, through Robolectric. The table URL is read from the "normero" preferences under
 * "sq1_table_url", which points each test at a local HttpServer. The solve helper types a
 * position, clicks solve and polls until the result no longer ends with "…".
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.normero.activity.MainActivity;
import com.normero.activity.SolveListTest;
import com.normero.activity.Sq1SolverActivity;
import com.normero.sq1.Sq1PositionCodec;
import com.normero.widget.CustomToolbar;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SquareOneTest {

    @Test
    public void positionCodecRoundTripsAndRejectsMalformedPositions() {
        // Each text, with a trailing "/", a "-" or neither, must format back to itself from the
        // parsed pieces, orientations and two bits.
        for (String text : new String[]{"A1B2C3D45E6F7G8H/", "AB12CD34EF56GH78", "UVWABCDE12XYZ345-"}) {
            Sq1PositionCodec.PositionState s = Sq1PositionCodec.parsePosition(text);
            assertEquals(text, Sq1PositionCodec.formatPosition(s.pieces, s.orientations, s.sliceBit, s.flipBit));
        }
        // The rejected inputs have, in order, an invalid character, a repeated piece, too few
        // characters, and a "-" inside the piece list.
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
        // The table has patterned content, so a resume from the wrong offset would show up in the
        // final byte comparison.
        for (int i = 0; i < table.length; i++) table[i] = (byte) (i * 31);
        String[] range = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sq1_table.bin", exchange -> {
            range[0] = exchange.getRequestHeaders().getFirst("Range");
            // The server takes the digits from the Range header, so "bytes=70000-" becomes 70000.
            // It answers 206 with the remaining bytes, or 200 with the full body when no Range is
            // sent.
            int from = range[0] == null ? 0 : Integer.parseInt(range[0].replaceAll("\\D", ""));
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, table.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(table, from, table.length - from);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the URL is stored before download reads it.
            context.getSharedPreferences("normero", Context.MODE_PRIVATE).edit().putString("sq1_table_url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/sq1_table.bin").commit();
            File part = new File(SearchTableManager.getTableFile(context).getPath() + ".part");
            // The partial file holds the first 70000 bytes, and isDownloaded stays false while
            // only the .part file exists.
            Files.write(part.toPath(), Arrays.copyOf(table, 70000));
            assertFalse(SearchTableManager.isDownloaded(context));

            SearchTableManager.download(context, null);

            // The Range header proves the request resumed at the partial file's length instead of
            // starting over.
            assertEquals("bytes=70000-", range[0]);
            assertTrue(SearchTableManager.isDownloaded(context));
            assertArrayEquals(table, Files.readAllBytes(SearchTableManager.getTableFile(context).toPath()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * From the main menu: the first solve downloads the missing search table from the update-server
     * stand-in; the solution of a position that a known sequence gives, applied after that sequence,
     * leaves the puzzle solved; a solved position is depth 0; a malformed one shows the codec's message.
     */
    @Test
    public void theSolverScreenSolvesAPositionTypedIn() throws Exception {
        File folder = Files.createTempDirectory("sq1").toFile();
        File served = new File(folder, "sq1_table.bin");
        Files.write(served.toPath(), new byte[]{1, 2, 3});
        HttpServer server = UpdateServer.start(folder, 0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            context.getSharedPreferences("normero", Context.MODE_PRIVATE).edit().putBoolean("first_run_done", true)
                    .putString("sq1_table_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/sq1_table.bin").commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Menu menu = ((CustomToolbar) main.findViewById(ResourceIds.toolbar)).getMenu();
            // The menu item is found by its title and clicked, which must start Sq1SolverActivity.
            for (int i = 0; i < menu.size(); i++) {
                if ("Square-1 求解器".contentEquals(menu.getItem(i).getTitle())) shadowOf(main).clickMenuItem(menu.getItem(i).getItemId());
            }
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(Sq1SolverActivity.class.getName(), started.getComponent().getClassName());
            Sq1SolverActivity screen = Robolectric.buildActivity(Sq1SolverActivity.class, started).setup().get();

            String scramble = "(1,0) / (-1,-4) / (3,0) / (-2,3) / (1,1)";
            // The first solve downloads the table. Its result is moves, two spaces, then two
            // bracketed numbers separated by "|".
            String solution = solve(screen, "1B87A3DFH2E64G5C-");
            assertTrue(solution, solution.matches("[-0-9(), /]+  \\[\\d+\\|\\d+\\]"));
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(SearchTableManager.getTableFile(context).toPath()));
            // With the served file gone, any further download would fail, so the solves that
            // follow prove the stored table is reused.
            assertTrue(served.delete()); // a second download would now fail
            // Appending the solution, without its bracketed suffix, to the scramble must leave the
            // puzzle solved.
            assertEquals("已是还原状态。", solve(screen, scramble + " " + solution.substring(0, solution.indexOf("  ["))));
            assertEquals("已是还原状态。", solve(screen, "A1B2C3D45E6F7G8H-"));
            assertEquals("同一块在位置编码中出现了多次。", solve(screen, "A1A2C3D4E5F6G7H8"));
        } finally {
            server.stop(0);
        }
    }

    private static String solve(Sq1SolverActivity screen, String input) throws InterruptedException {
        ((EditText) screen.findViewById(ResourceIds.sq1Input)).setText(input);
        TextView result = screen.findViewById(ResourceIds.sq1Result);
        screen.findViewById(ResourceIds.sq1Solve).performClick();
        // The result text ends with "…" while solving, so polling until it changes waits for the
        // background search.
        SolveListTest.waitFor(() -> !result.getText().toString().endsWith("…"));
        return result.getText().toString();
    }
}
