/*
 * Checks that OutputASCII writes a table of strings to a text file, with an optional header line
 * first. The constructors are called inside Edt.run, and the tests then poll the file with await
 * until it holds the expected text. If it never does, the tests compare against whatever was read
 * last.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OutputASCIITest {

    /** The file's content once it equals the expected text, or its last content after 10 s. */
    private static String await(File file, String expected) throws Exception {
        String text = "";
        // Reads again every 20 ms for up to 10 s. The file may not exist, or may be partly
        // written, when the constructor returns, so a missing file counts as "" and the loop keeps
        // trying.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            text = file.exists() ? Files.readString(file.toPath()) : "";
            if (text.equals(expected)) {
                break;
            }
        }
        return text;
    }

    @Test
    void writesTheTableWithAndWithoutAHeader(@TempDir Path dir) throws Throwable {
        File plain = dir.resolve("plain.txt").toFile();
        File headed = dir.resolve("headed.txt").toFile();
        Object[][] data = {{"1.0", "2.5"}, {"2.0", "3.5"}};
        Edt.run(() -> {
            new OutputASCII(data, plain);
            new OutputASCII(data, "# x y\n", headed);
        });
        // Cells are separated by five spaces and each row ends with a newline. The header string
        // is written word for word ahead of the rows.
        String rows = "1.0     2.5\n2.0     3.5\n";
        assertEquals(rows, await(plain, rows));
        assertEquals("# x y\n" + rows, await(headed, "# x y\n" + rows));
    }

    @Test
    void closingTheProgressWindowLeavesTheProgramRunning(@TempDir Path dir) throws Throwable {
        File file = dir.resolve("closed.txt").toFile();
        Edt.run(() -> {
            new OutputASCII(new Object[][]{{"1", "2"}}, file);
            for (Frame f : Frame.getFrames()) {
                // Finds the progress window by its title and sends it a closing event. The test
                // then requires that the file is still written completely afterwards.
                if ("Writing Datafile".equals(f.getTitle())) {
                    f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
                }
            }
        });
        assertEquals("1     2\n", await(file, "1     2\n"));
    }
}
