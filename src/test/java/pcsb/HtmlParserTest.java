/*
 * Checks that HtmlParser turns a small HTML subset into an AttributedString. The text helper
 * rebuilds the plain characters, and at and style read one attribute at one index. Each test feeds
 * markup and checks the resulting text, then checks attributes at chosen indices. Tags covered are
 * sub, sup, b, i and u, together with named entities. The tests show that each style covers only
 * the characters between its tags.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import org.junit.jupiter.api.Test;

class HtmlParserTest {

    /**
     * Base font passed to every fromHtml call in this file except the last test, which needs a
     * family it can check for.
     */
    private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

    /**
     * Walks the iterator from first() until DONE, so the result holds exactly the characters with
     * no markup. An empty string gives "" because first() returns DONE at once.
     */
    private static String text(AttributedString s) {
        StringBuilder b = new StringBuilder();
        AttributedCharacterIterator it = s.getIterator();
        for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) {
            b.append(c);
        }
        return b.toString();
    }

    /**
     * Uses a fresh iterator for each lookup, so earlier lookups never move the position used by
     * later ones.
     */
    private static Object at(AttributedString s, int i, TextAttribute a) {
        AttributedCharacterIterator it = s.getIterator();
        it.setIndex(i);
        return it.getAttribute(a);
    }

    /**
     * Gives -1 when index i has no FONT attribute, which is how these tests tell untagged
     * characters apart from bold or italic ones.
     */
    private static int style(AttributedString s, int i) {
        Font f = (Font) at(s, i, TextAttribute.FONT);
        return f == null ? -1 : f.getStyle();
    }

    @Test
    void stylesTheTagsAndConvertsEntities() {
        // In "I0 at λ2" the subscript 0 sits at index 1 and the superscript 2 at index 7, because
        // the &lambda; entity collapses to the single character at index 6.
        AttributedString s = new HtmlParser().fromHtml("I<sub>0</sub> at &lambda;<sup>2</sup>", FONT);
        assertEquals("I0 at \u03bb2", text(s));
        assertEquals(TextAttribute.SUPERSCRIPT_SUB, at(s, 1, TextAttribute.SUPERSCRIPT));
        assertEquals(TextAttribute.SUPERSCRIPT_SUPER, at(s, 7, TextAttribute.SUPERSCRIPT));
        assertNull(at(s, 0, TextAttribute.SUPERSCRIPT));
    }

    @Test
    void rangesCoverOnlyTheTaggedText() {
        // Indices in "abcdexf": b and c (1, 2) are bold, e (4) is italic, f (6) is underlined, and
        // a, d and x (0, 3, 5) carry no style.
        AttributedString s = new HtmlParser().fromHtml("a<b>bc</b>d<i>e</i>x<u>f</u>", FONT);
        assertEquals("abcdexf", text(s));
        assertEquals(-1, style(s, 0));
        assertEquals(Font.BOLD, style(s, 1));
        assertEquals(Font.BOLD, style(s, 2));
        assertEquals(-1, style(s, 3));
        assertEquals(Font.ITALIC, style(s, 4));
        assertEquals(-1, style(s, 5));
        assertEquals(TextAttribute.UNDERLINE_ON, at(s, 6, TextAttribute.UNDERLINE));
        assertNull(at(s, 5, TextAttribute.UNDERLINE));
    }

    @Test
    void entitiesRightAfterTagsAtTheStartAreConverted() {
        HtmlParser p = new HtmlParser();
        AttributedString s = p.fromHtml("<i>&lambda;</i> (nm)", FONT);
        assertEquals("\u03bb (nm)", text(s));
        assertEquals(Font.ITALIC, style(s, 0));
        s = p.fromHtml("k<sub>&beta;</sub>", FONT);
        assertEquals("k\u03b2", text(s));
        assertEquals(TextAttribute.SUPERSCRIPT_SUB, at(s, 1, TextAttribute.SUPERSCRIPT));
        assertEquals("x\u03b1", text(p.fromHtml("<i>x</i>&alpha;", FONT)));
    }

    @Test
    void entitiesOfEveryLengthAndUnknownOnes() {
        HtmlParser p = new HtmlParser();
        assertEquals("\u03b5 (F/m)", text(p.fromHtml("&epsilon; (F/m)", FONT)));
        assertEquals("\u03a5\u039f\u03c0", text(p.fromHtml("&Upsilon;&Omicron;&pi;", FONT)));
        assertEquals("\u00c5ngstr\u00f6m", text(p.fromHtml("&Aring;ngstr&ouml;m", FONT)));
        // An unknown entity such as &bogus; is dropped entirely, while a bare & followed by a
        // space stays as text.
        assertEquals("ab", text(p.fromHtml("a&bogus;b", FONT)));
        assertEquals("a & b", text(p.fromHtml("a & b", FONT)));
    }

    @Test
    void aCloseTagRightBeforeAnOpenTagKeepsBothRanges() {
        HtmlParser p = new HtmlParser();
        // Checks that closing one tag and opening the next at the same index leaves the first
        // range intact, not cut short by the second.
        AttributedString s = p.fromHtml("<b>x</b><i>y</i>", FONT);
        assertEquals("xy", text(s));
        assertEquals(Font.BOLD, style(s, 0));
        assertEquals(Font.ITALIC, style(s, 1));
        s = p.fromHtml("x<sup>2</sup><sub>3</sub>", FONT);
        assertEquals(TextAttribute.SUPERSCRIPT_SUPER, at(s, 1, TextAttribute.SUPERSCRIPT));
        assertEquals(TextAttribute.SUPERSCRIPT_SUB, at(s, 2, TextAttribute.SUPERSCRIPT));
    }

    @Test
    void emptyTextAndTagsAloneGiveAnEmptyString() {
        assertEquals("", text(new HtmlParser().fromHtml("", FONT)));
        // Tags with nothing between them yield an empty string rather than an error.
        assertEquals("", text(new HtmlParser().fromHtml("<b></b>", FONT)));
    }

    @Test
    void untaggedTextTakesTheGivenFontAndSubscriptsStillApply() {
        AttributedString s = new HtmlParser().fromHtml("x<sub>2</sub>", new Font("Serif", Font.PLAIN, 12));
        AttributedCharacterIterator it = s.getIterator();
        // Index 0 is untagged, yet Font.getFont on its attributes still gives the Serif family
        // from the passed font.
        assertEquals("Serif", Font.getFont(it.getAttributes()).getFamily());
        it.setIndex(1);
        assertEquals(TextAttribute.SUPERSCRIPT_SUB, Font.getFont(it.getAttributes()).getAttributes().get(TextAttribute.SUPERSCRIPT));
        s = new HtmlParser().fromHtml("x", new Font("Serif", Font.BOLD | Font.ITALIC, 12));
        // The style of the given font, here bold plus italic, carries through to untagged text.
        assertEquals(Font.BOLD | Font.ITALIC, Font.getFont(s.getIterator().getAttributes()).getStyle());
    }
}
