/*
 * Checks OutputFormat's fixed-width formatting of numbers and strings.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OutputFormatTest {

    private final OutputFormat f = new OutputFormat();

    @Test
    void formatsDoublesIntsIntegersAndStrings() {
        // A double gets a width of one sign slot plus the given integer digits, a point and the
        // decimals. For 3.4 with (3, 2) that is 1+3+1+2 = 7, giving "   3.40". Ints use 1 +
        // digits, and strings are right-aligned in exactly the given width.
        assertEquals("   3.40", f.ofdouble(3.4, 3, 2));
        assertEquals("   5", f.ofint(5, 3));
        assertEquals("  -12", f.ofInt(Integer.valueOf(-12), 4));
        assertEquals("   ab", f.ofString("ab", 5));
    }

    @Test
    void aColumnOfValuesHasOneWidth() {
        assertEquals("  12.5", f.ofdouble(12.5, 3, 1));
        assertEquals("  -1.2", f.ofdouble(-1.25, 3, 1));
        assertEquals(" 100.0", f.ofdouble(100.0, 3, 1));
        // With zero decimals there is no point, and 2.789 shows as 2.
        assertEquals("  2", f.ofdouble(2.789, 2, 0));
        assertEquals("  0.00010", f.ofdouble(1.0E-4, 2, 5));
        // A value wider than its field grows the field instead of being cut: 123456 keeps its
        // leading sign slot, and "toolong" is returned whole.
        assertEquals(" 123456", f.ofint(123456, 3));
        assertEquals("toolong", f.ofString("toolong", 3));
    }
}
