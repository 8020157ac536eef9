/*
 * Checks ParseASCII on whitespace-, comma- and semicolon-separated files and on CSV. Each test
 * writes text into a temporary file, reads it, and queries the parsed columns, the header strings
 * and the error flag.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParseASCIITest {

    @TempDir
    Path dir;

    /**
     * Creates a new uniquely named file in the JUnit temporary folder, so several files can exist
     * within one test.
     */
    private File file(String text) throws IOException {
        return Files.writeString(Files.createTempFile(dir, "data", ".dat"), text).toFile();
    }

    /**
     * Returns a fresh parser after one read, so no state carries over from an earlier parse.
     */
    private ParseASCII read(String text) throws IOException {
        ParseASCII p = new ParseASCII();
        p.read(file(text));
        return p;
    }

    @Test
    void readsTheNumericBlockWithItsHeaders() throws IOException {
        // The "@ ... \"...\"" lines supply the title, subtitle and axis labels. The block of four
        // rows with three columns is the data, and the "&" line ends it.
        ParseASCII p = read("# xmgrace\n@    title \"Spectrum\"\n@    subtitle \"run 2\"\n"
                + "@    xaxis  label \"Wavelength (nm)\"\n@    yaxis  label \"Counts\"\n"
                + "400.0 1.5 7\n400.5 2.5 8\n401.0 3.5 9\n401.5 4.5 10\n&\n");
        assertFalse(p.getReadError());
        assertEquals(3, p.getNoColumns());
        assertEquals(4, p.getNoDatapoints());
        assertArrayEquals(new double[]{1.5, 2.5, 3.5, 4.5}, p.getColumn(1));
        // getEntry takes the column first and then a 0-based row: column 2 holds 7, 8, 9, 10, so
        // row 3 is 10.
        assertEquals(10, p.getEntry(2, 3));
        // The pitch is the x spacing of the first column, 400.5 - 400.0 = 0.5.
        assertEquals(0.5f, p.getDataPitch());
        assertEquals("Spectrum", p.getTitle());
        assertEquals("run 2", p.getSubtitle());
        assertEquals("Wavelength (nm)", p.getXaxisLabel());
        assertEquals("Counts", p.getYaxisLabel());
    }

    @Test
    void readsCommaAndSemicolonFilesAndReportsErrors() throws IOException {
        // The "x,y" line does not parse as numbers, so it is skipped as a header and the three
        // numeric rows become the data.
        ParseASCII p = read("x,y\n1.0, 2.5\n2.0, 3.5\n3.0, 4.5\n");
        assertFalse(p.getReadError());
        assertArrayEquals(new double[]{2.5, 3.5, 4.5}, p.getColumn(1));
        p = read("1;10;100\n2;20;200\n3;30;300\n");
        assertEquals(3, p.getNoColumns());
        assertArrayEquals(new double[]{100, 200, 300}, p.getColumn(2));
        // Reusing a parser that has already read data successfully must still raise the error flag
        // when the next file has no numbers.
        p.read(file("alpha beta\ngamma delta\n"));
        assertTrue(p.getReadError(), "a file without data after one with data");

        p = new ParseASCII();
        p.read(new File(dir.toFile(), "missing.dat"));
        assertTrue(p.getReadError());
        assertTrue(read("alpha beta\ngamma delta\n").getReadError());
    }

    @Test
    void blockDetectionRules() throws IOException {
        ParseASCII p = read("@ title \"short\"\n1 10\n2 20\n3 30\n&\n");
        assertFalse(p.getReadError());
        assertEquals(2, p.getNoColumns());
        assertEquals(3, p.getNoDatapoints());
        assertEquals("short", p.getTitle());
        // A header missing from the file is reported as the string "-1".
        assertEquals("-1", p.getSubtitle());

        // the first block is read; a lone numeric line before it is a header
        p = read("42\ntext\n1 2\n3 4\n5 6\n&\n7 8 9\n7 8 9\n7 8 9\n7 8 9\n");
        assertEquals(2, p.getNoColumns());
        assertArrayEquals(new double[]{1, 3, 5}, p.getColumn(0));

        // a block of two rows followed by a change is not a block
        assertTrue(read("1 2\n3 4\n&\n").getReadError());
    }

    @Test
    void readsCsvAsStringColumns() throws IOException {
        ParseASCII p = new ParseASCII();
        // In CSV mode every field is kept as a string and the header row counts as data. The
        // column count follows the widest row, here 3, and shorter rows are padded with null.
        p.readCSV(file("name,value\nalpha,1\nbeta,2,extra\n"));
        assertFalse(p.getReadError());
        assertEquals(3, p.getNoColumns());
        assertEquals(3, p.getNoDatapoints());
        assertArrayEquals(new Object[]{"name", "alpha", "beta"}, p.getColumnObject(0));
        assertArrayEquals(new Object[]{null, null, "extra"}, p.getColumnObject(2));
    }
}
