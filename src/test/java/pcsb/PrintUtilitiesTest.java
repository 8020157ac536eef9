/*
 * Checks that PrintUtilities prints a component on a single page, either at its own size or scaled
 * to the page width. The helper renders page 0 into a letter-sized image and confirms that page 1
 * does not exist. The test then samples pixels inside and outside where the red panel should land.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class PrintUtilitiesTest {

    /** Prints page 0 onto a letter page image (one-inch margins: 468 x 648 at 72, 72). */
    private static BufferedImage print(PrintUtilities p) {
        // Letter paper at 72 units per inch is 612 by 792. The default PageFormat's imageable area
        // begins at 72, 72.
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 612, 792);
        assertEquals(Printable.PAGE_EXISTS, p.print(g, new PageFormat(), 0));
        assertEquals(Printable.NO_SUCH_PAGE, p.print(g, new PageFormat(), 1));
        return page;
    }

    @Test
    void printsTheComponentOnOnePageScaledToFitWhenAsked() throws Throwable {
        Edt.run(() -> {
            JPanel panel = new JPanel();
            panel.setBackground(Color.red);
            // 936 is twice the imageable width of 468. Unscaled, the right half of the panel is
            // cut off, while its 400 rows fill y 72 to 471.
            panel.setSize(936, 400);
            int red = 0xff0000;
            BufferedImage page = print(new PrintUtilities(panel, false));
            assertEquals(red, page.getRGB(72, 72) & 0xffffff);
            assertEquals(red, page.getRGB(100, 72 + 399) & 0xffffff);
            assertEquals(0xffffff, page.getRGB(100, 72 + 401) & 0xffffff);
            assertEquals(0xffffff, page.getRGB(71, 100) & 0xffffff);

            // Scaling to fit halves the panel to 468 by 200. Red therefore reaches x 538 and y
            // 270, and y 274 is white.
            page = print(new PrintUtilities(panel, true));
            assertEquals(red, page.getRGB(72 + 466, 72 + 198) & 0xffffff);
            assertEquals(0xffffff, page.getRGB(100, 72 + 202) & 0xffffff);
        });
    }
}
