/*
 * Tests GraphPanel by painting it into an off-screen image and checking pixel colours at data
 * points. The data points are mapped to pixels by px and py, which copy the panel's linear
 * mapping. Tick labels and their positions are captured by painting through an SVGGraphics2D that
 * records every drawString call. Each test runs on the Swing event thread through Edt.run, and
 * each uses a panel that is initialised and sized W×H. Tests paint before reading axis pixel
 * positions, because the title test shows that those positions change after a repaint.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class GraphPanelTest {

    /**
     * The image has the same size as the panel, so panel pixel coordinates index the image
     * directly.
     */
    private static final int W = 640, H = 480;
    /**
     * These are 24-bit RGB values, compared against pixels after rgb() masks off the alpha byte.
     */
    private static final int WHITE = 0xffffff, BLACK = 0, BLUE = 0x0000ff, RED = 0xff0000, GREEN = 0x00ff00;

    /** A panel as a caller sets it up: initialised and sized. */
    private static GraphPanel panel() {
        GraphPanel g = new GraphPanel();
        g.initialise();
        g.setSize(W, H);
        return g;
    }

    private static BufferedImage paint(GraphPanel g) {
        BufferedImage im = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = im.createGraphics();
        g2.setColor(Color.white);
        // Filling the image white first means any pixel the panel leaves untouched reads as WHITE.
        g2.fillRect(0, 0, W, H);
        // Calls paintGraph directly, so no window or screen is needed.
        g.paintGraph(g2);
        g2.dispose();
        return im;
    }

    /** Pixel column of x on a linear axis, computed as the panel maps it. */
    private static int px(GraphPanel g, double x) {
        // This is the linear x mapping, truncated by the int cast. For example, with axes at 80
        // and 560 and a range of 0..10, the scale is 48 and x = 5 maps to 80 + 240 = 320. It does
        // not hold for log or reversed axes; those tests compute positions themselves.
        double scale = (g.getPosRightYaxis() - g.getPosLeftYaxis()) / (g.getXmax() - g.getXmin());
        return (int) (g.getPosLeftYaxis() + (x - g.getXmin()) * scale);
    }

    private static int py(GraphPanel g, double y) {
        // Screen y grows downward, so the offset is subtracted from the lower x axis.
        double scale = (g.getPosLowerXaxis() - g.getPosUpperXaxis()) / (g.getYmax() - g.getYmin());
        return (int) (g.getPosLowerXaxis() - (y - g.getYmin()) * scale);
    }

    private static int rgb(BufferedImage im, int x, int y) {
        return im.getRGB(x, y) & 0xffffff;
    }

    /** Whether a pixel within r of (x, y) has the colour. */
    private static boolean near(BufferedImage im, int x, int y, int colour, int r) {
        // Scans a square of side 2r+1 with no bounds check, so callers keep the square inside the
        // image.
        for (int i = x - r; i <= x + r; i++) {
            for (int j = y - r; j <= y + r; j++) {
                if (rgb(im, i, j) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Holds the drawn text, its baseline start point, and its width from the font metrics in
     * effect when it was drawn.
     */
    record Label(String text, int x, int y, int width) {}

    /** Paints through a Graphics2D that records every tick label drawn with drawString. */
    private static List<Label> labels(GraphPanel g) {
        List<Label> out = new ArrayList<>();
        // The SVG document only provides a Graphics2D. Only drawString(String, int, int) is
        // overridden, so text drawn through other overloads is not recorded.
        Document doc = GenericDOMImplementation.getDOMImplementation().createDocument("http://www.w3.org/2000/svg", "svg", null);
        g.paintGraph(new SVGGraphics2D(doc) {
            @Override
            public void drawString(String s, int x, int y) {
                out.add(new Label(s, x, y, getFontMetrics().stringWidth(s)));
                super.drawString(s, x, y);
            }
        });
        return out;
    }

    private static List<String> xLabels(GraphPanel g) {
        return labels(g).stream().filter(l -> l.y() > g.getPosLowerXaxis() + 10).map(Label::text).collect(Collectors.toList());
    }

    private static final double[] X = {0, 2, 4, 6, 8, 10};

    @Test
    void plotsLinesSymbolsBarsMaskedPointsAndErrorBars() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            // Green in slot 0 is drawn as bars (type 2) and blue in slot 2 as a line (type 0). Red
            // in slot 1 is drawn as symbols (type 1), with its third point flagged in the boolean
            // array.
            g.addSpectrum(new double[]{7, 8, 9}, new double[]{0, 2, 8}, 0, Color.green, 0, 2);
            g.addSpectrum(new double[]{2, 4, 6}, new double[]{4, 4, 4}, new boolean[]{false, false, true}, 0, Color.red, 1, 1);
            g.addSpectrum(new double[]{0, 10}, new double[]{6, 6}, 0, Color.blue, 2, 0);
            g.setSigma(new double[]{1, 1, 1}, 1);
            g.showErrorBars(1);
            BufferedImage im = paint(g);
            assertEquals(BLUE, rgb(im, px(g, 5), py(g, 6)));
            assertEquals(RED, rgb(im, px(g, 2), py(g, 4)));
            // The flagged point at (6, 4) is expected in a half-way red, 0xff7f7f, instead of pure
            // red.
            assertEquals(0xff7f7f, rgb(im, px(g, 6), py(g, 4)), "a masked point is drawn lighter");
            // x = 8 has height 2 in the green spectrum, so a bar must cover y = 1 there.
            assertEquals(GREEN, rgb(im, px(g, 8), py(g, 1)));
            // With sigma 1 the bar at (4, 4) reaches y = 5, so 4.8 lies on it. After hideErrorBars
            // the same pixel is white.
            assertEquals(RED, rgb(im, px(g, 4), py(g, 4.8)), "error bar up to y + s");
            g.hideErrorBars(1);
            assertEquals(WHITE, rgb(paint(g), px(g, 4), py(g, 4.8)));
        });
    }

    @Test
    void symbolsHaveTheirShapes() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            // An invisible white spectrum fixes the autoscaled range at 0..10 on both axes, so the
            // symbol positions are predictable.
            g.addSpectrum(new double[]{0, 10}, new double[]{0, 10}, 0, Color.white, 0, 1);
            for (int k = 1; k <= 5; k++) {
                g.addSpectrum(new double[]{2 * k - 1}, new double[]{5}, 0, Color.red, k, 1);
                g.setSymbol((k - 1) % 4, k);
            }
            g.setSymbolFilled(false, 5);
            BufferedImage im = paint(g);
            int y = py(g, 5);
            // circle: not the box corner; square: the corner; diamond: off the axes but not the corner
            assertEquals(RED, rgb(im, px(g, 1), y));
            // A point 4 pixels diagonally from the centre falls outside a circle but inside a
            // square's corner.
            assertEquals(WHITE, rgb(im, px(g, 1) - 4, y - 4));
            assertEquals(RED, rgb(im, px(g, 3) - 4, y - 4));
            assertEquals(WHITE, rgb(im, px(g, 5) - 4, y - 4));
            assertEquals(RED, rgb(im, px(g, 5) - 2, y + 1));
            // plus: on its arms only
            assertEquals(RED, rgb(im, px(g, 7), y - 3));
            assertEquals(WHITE, rgb(im, px(g, 7) - 2, y - 2));
            // unfilled circle
            assertEquals(WHITE, rgb(im, px(g, 9), y));
            // The unfilled circle leaves its centre white, but its outline passes within a pixel
            // of 4 above the centre.
            assertTrue(near(im, px(g, 9), y - 4, RED, 1));
        });
    }

    @Test
    void plotsACallersFunction() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            // Gives y = 1 + 2x, so at x = 5 the curve is at 11 and nothing is drawn at 16.
            Function line = (x, p) -> p[0] + p[1] * x;
            g.addFunction(line, new double[]{1, 2}, new double[]{0, 10}, Color.magenta, 0);
            BufferedImage im = paint(g);
            assertTrue(near(im, px(g, 5), py(g, 11), 0xff00ff, 1));
            assertEquals(WHITE, rgb(im, px(g, 5), py(g, 16)));
        });
    }

    @Test
    void scalesTheAxes() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            // Data from 3.2 to 7.3 is expected to autoscale to 3.0..7.5 with a major interval of
            // 0.5, the limits rounded outward to multiples of the interval.
            g.addSpectrum(new double[]{3.2, 5, 7.3}, new double[]{1, 2, 3}, 0, Color.red, 0, 1);
            assertEquals(3.0, g.getXmin(), 1e-9);
            assertEquals(7.5, g.getXmax(), 1e-9);
            assertEquals(0.5, g.getXMajorTickInterval(), 1e-12);

            g.setXAutoScale(false);
            g.setXmin(4);
            g.setXmax(6);
            // Painting with autoscale off must keep the manual limits.
            paint(g);
            assertEquals(4, g.getXmin());
            assertEquals(6, g.getXmax());
            g.setXAutoScale(true);
            // Turning autoscale back on is followed by rescaleX, and the test expects the
            // autoscaled minimum back.
            g.rescaleX();
            assertEquals(3.0, g.getXmin(), 1e-9);

            g.setXReverse(true);
            BufferedImage im = paint(g);
            double scale = (g.getPosRightYaxis() - g.getPosLeftYaxis()) / (g.getXmax() - g.getXmin());
            // On a reversed axis, x = 5 lies (5 − xmin)·scale pixels left of the right axis.
            assertEquals(RED, rgb(im, (int) (g.getPosRightYaxis() - (5 - g.getXmin()) * scale), py(g, 2)));

            g.setScientificNotationX(true);
            // Every x label must be one digit, 'E', a sign and a two-digit exponent.
            assertTrue(xLabels(g).stream().allMatch(s -> s.matches("\\dE[+-]\\d\\d")), xLabels(g).toString());
        });
    }

    @Test
    void autoscaleFindsTickIntervalsAndRounds() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            // −3.2..−0.4 rounds out to −3.5..0, and y 0..37 gets an interval of 5. Adding a second
            // spectrum up to 73 rescales both: the interval becomes 10 and ymax rounds up to 80.
            g.addSpectrum(new double[]{-3.2, -0.4}, new double[]{0, 37}, 0, Color.red, 0, 0);
            assertEquals(-3.5, g.getXmin(), 1e-9);
            assertEquals(0.0, g.getXmax(), 1e-9);
            assertEquals(5, g.getYMajorTickInterval(), 1e-12);
            g.addSpectrum(new double[]{0, 1}, new double[]{0, 73}, 0, Color.red, 0, 0);
            assertEquals(10, g.getYMajorTickInterval(), 1e-12);
            assertEquals(80, g.getYmax(), 1e-9);
        });
    }

    @Test
    void yAutoscalesToItsDataAsXDoes() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(new double[]{3.2, 5, 7.3}, new double[]{1003, 1005, 1010}, 0, Color.red, 0, 0);
            double ymin = g.getYmin(), ymax = g.getYmax();
            // ymin only has to lie in (1000, 1003], but ymax must be exactly 1010.
            assertTrue(ymin > 1000 && ymin <= 1003, "y range " + ymin + ".." + ymax);
            assertEquals(1010, ymax, 1e-9);
            paint(g);
            // Zooms to the box between 4..6 and 1004..1008; rescaleY must then restore the
            // autoscaled y range.
            g.rescale(px(g, 4), py(g, 1008), px(g, 6), py(g, 1004));
            g.rescaleY();
            assertEquals(ymin, g.getYmin(), 1e-9);
            assertEquals(ymax, g.getYmax(), 1e-9);

            // error bars widen the range, hiding them narrows it again
            g.setSigma(new double[]{10, 10, 10}, 0);
            g.showErrorBars(0);
            // Sigma 10 on the lowest point, 1003, must pull ymin to 993 or below.
            assertTrue(g.getYmin() <= 993);
            g.hideErrorBars(0);
            assertEquals(ymin, g.getYmin(), 1e-9);
        });
    }

    @Test
    void aZeroRangeGetsOneTickInterval() {
        // Run with a preemptive timeout so a zero data range fails the test rather than hanging
        // it.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(new double[]{0, 0}, new double[]{0, 0}, 0, Color.red, 0, 1);
            // Both axes are expected to span 0..0.5, which is one tick interval.
            assertArrayEquals(new double[]{0, 0.5, 0, 0.5}, new double[]{g.getXmin(), g.getXmax(), g.getYmin(), g.getYmax()}, 1e-12);
            // The single point at (0, 0) is expected just inside the bottom-left corner of the
            // frame.
            assertEquals(RED, rgb(paint(g), g.getPosLeftYaxis() + 1, g.getPosLowerXaxis() - 1));
        }));
    }

    @Test
    void logAxesRoundToDecades() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(new double[]{3, 20, 250}, new double[]{3, 20, 250}, 0, Color.red, 0, 0);
            // Scale type 1 is logarithmic. Data from 3 to 250 must round out to whole decades,
            // 1..1000.
            g.setXScaleType(1);
            g.setYScaleType(1);
            assertArrayEquals(new double[]{1, 1000, 1, 1000}, new double[]{g.getXmin(), g.getXmax(), g.getYmin(), g.getYmax()}, 1e-9);
            assertEquals(List.of("1.0", "10.0", "100.0", "1000.0"), xLabels(g));
        });
    }

    @Test
    void manualRangeTicksSitOnMultiplesOfTheInterval() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(new double[]{0, 1}, new double[]{0, 1}, 0, Color.red, 0, 0);
            g.setXAutoScale(false);
            g.setXmin(0.2);
            g.setXmax(0.8);
            g.setXMajorTickInterval(0.1);
            // 0.2..0.8 with an interval of 0.1 gives seven labels, both ends included, and each
            // must print as a short decimal.
            assertEquals(List.of("0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8"), xLabels(g));

            g.setXmin(0.5);
            g.setXmax(9.5);
            g.setXMajorTickInterval(5);
            g.setXMinorTickFrequency(4);
            // Only 5.0 is a multiple of 5 inside 0.5..9.5, so ticks start at multiples of the
            // interval, not at xmin.
            assertEquals(List.of("5.0"), xLabels(g));
            BufferedImage im = paint(g);
            // Two pixels under the axis a tick is expected: the major tick at 5 also reaches 3
            // pixels further, while the test expects only a short mark at 6, one unit past it.
            int below = g.getPosLowerXaxis() + 2;
            assertEquals(BLACK, rgb(im, px(g, 5), below + 3), "major tick");
            assertTrue(near(im, px(g, 6), below, BLACK, 1), "minor tick");
            assertEquals(WHITE, rgb(im, px(g, 6), below + 3));
        });
    }

    @Test
    void reversedXAxisKeepsLabelsUnderTheirTicksAndTheZeroLine() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(new double[]{0, 10}, new double[]{-5, 5}, 0, Color.red, 0, 1);
            g.setXReverse(true);
            BufferedImage im = paint(g);
            // With y spanning −5..5, a black line at y = 0 is expected across the middle of the
            // frame.
            assertEquals(BLACK, rgb(im, (g.getPosLeftYaxis() + g.getPosRightYaxis()) / 2, py(g, 0)), "line at y = 0");

            g.setXAutoScale(false);
            g.setXmin(0.5);
            g.setXmax(9.5);
            g.setXMajorTickInterval(5);
            Label five = labels(g).stream().filter(l -> l.y() > g.getPosLowerXaxis() + 10).findFirst().orElseThrow();
            assertEquals("5.0", five.text());
            double scale = (g.getPosRightYaxis() - g.getPosLeftYaxis()) / 9.0;
            // On the reversed axis, x = 5 is 4.5 units from xmin 0.5, measured from the right
            // axis, and the label centre must sit within 1.5 pixels of it.
            assertEquals(g.getPosRightYaxis() - 4.5 * scale, five.x() + five.width() / 2.0, 1.5);
        });
    }

    @Test
    void reversedYAxisKeepsLabelsAtTheirTicksInsideTheFrame() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(new double[]{0.25, 0.85}, new double[]{0.25, 0.85}, 0, Color.red, 0, 0);
            g.setYAutoScale(false);
            g.setYmin(0.25);
            g.setYmax(0.85);
            g.setYMajorTickInterval(0.1);
            g.setYReverse(true);
            // Y labels are the recorded strings not below the x labels' cut-off.
            List<Label> ys = labels(g).stream().filter(l -> l.y() <= g.getPosLowerXaxis() + 10).collect(Collectors.toList());
            double scale = (g.getPosLowerXaxis() - g.getPosUpperXaxis()) / 0.6;
            // Only multiples of 0.1 inside 0.25..0.85 are labelled, so neither end value appears.
            assertEquals(List.of("0.3", "0.4", "0.5", "0.6", "0.7", "0.8"), ys.stream().map(Label::text).collect(Collectors.toList()));
            for (Label l : ys) {
                double tick = g.getPosUpperXaxis() + (Double.parseDouble(l.text()) - 0.25) * scale;
                // With y reversed, values grow downward from the upper axis, and each label
                // baseline must sit 6.4 pixels below its tick.
                assertEquals(tick + 0.4 * 16, l.y(), 1.5, l.text());
            }
            BufferedImage im = paint(g);
            // The first tick, 0.3, lies 0.05 below the top of the frame. The same distance above
            // the frame must stay white.
            assertTrue(near(im, g.getPosLeftYaxis() - 3, (int) (g.getPosUpperXaxis() + 0.05 * scale), BLACK, 1));
            assertEquals(WHITE, rgb(im, g.getPosLeftYaxis() - 3, (int) (g.getPosUpperXaxis() - 0.05 * scale)), "no tick above the frame");
        });
    }

    @Test
    void reversedAxesLeaveOutPointsBeyondTheirEnd() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            // The second and third points lie beyond the manual limit of 9 on x and on y
            // respectively. Every red pixel must fall inside the frame, and at least one must be
            // drawn.
            g.addSpectrum(new double[]{1, 9.5, 4}, new double[]{1, 4, 9.5}, 0, Color.red, 0, 1);
            g.setXAutoScale(false);
            g.setYAutoScale(false);
            g.setXmin(0);
            g.setXmax(9);
            g.setYmin(0);
            g.setYmax(9);
            g.setXReverse(true);
            g.setYReverse(true);
            BufferedImage im = paint(g);
            int inside = 0;
            for (int i = 0; i < W; i++) {
                for (int j = 0; j < H; j++) {
                    boolean framed = i >= g.getPosLeftYaxis() && i <= g.getPosRightYaxis() && j >= g.getPosUpperXaxis() && j <= g.getPosLowerXaxis();
                    if (rgb(im, i, j) == RED) {
                        assertTrue(framed, "red at " + i + "," + j);
                        inside++;
                    }
                }
            }
            assertTrue(inside > 0);
        });
    }

    @Test
    void zoomsToTheBoxAndBack() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(X, X, 0, Color.red, 0, 0);
            g.setXAutoScale(false);
            g.setYAutoScale(false);
            paint(g);
            // The box spans x 2..6 and y 2..6. y1 is the top pixel, so it maps to 6.
            int x1 = px(g, 2), y1 = py(g, 6), x2 = px(g, 6), y2 = py(g, 2);
            // The expected limits come from the same truncated pixels, so pixel rounding cannot
            // make the comparison fail.
            double[] box = {g.getXof(x1), g.getXof(x2), g.getYof(y2), g.getYof(y1)};
            g.setZoomBox(x1, y1, x2 - x1, y2 - y1);
            assertEquals(GREEN, rgb(paint(g), x1, py(g, 4)));
            // The zoom box is expected on the next paint only.
            assertEquals(WHITE, rgb(paint(g), x1, py(g, 4)), "the box is drawn once");
            g.rescale(x1, y1, x2, y2);
            paint(g);
            assertArrayEquals(box, new double[]{g.getXmin(), g.getXmax(), g.getYmin(), g.getYmax()}, 1e-9);
            // The parameterless rescale must return to 0..10 even though both autoscale flags are
            // off.
            g.rescale();
            paint(g);
            assertArrayEquals(new double[]{0, 10, 0, 10}, new double[]{g.getXmin(), g.getXmax(), g.getYmin(), g.getYmax()}, 1e-9);
        });
    }

    @Test
    void zoomOnLogAxesUsesTheBoxValues() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(new double[]{1, 1000}, new double[]{1, 1000}, 0, Color.red, 0, 0);
            g.setXScaleType(1);
            g.setYScaleType(1);
            paint(g);
            // The axes span three decades, 1..1000, so each decade gets a third of the axis length
            // in pixels.
            double xs = (g.getPosRightYaxis() - g.getPosLeftYaxis()) / 3.0, ys = (g.getPosLowerXaxis() - g.getPosUpperXaxis()) / 3.0;
            // the box edges sit just inside 10 and 100
            int x10 = (int) (g.getPosLeftYaxis() + xs) - 1, x100 = (int) (g.getPosLeftYaxis() + 2 * xs);
            int y10 = (int) (g.getPosLowerXaxis() - ys) + 1, y100 = (int) (g.getPosLowerXaxis() - 2 * ys) + 1;
            g.rescale(x10, y100, x100, y10);
            // The box values round out to whole decades, 10..100 becoming 1..100 on both axes.
            assertArrayEquals(new double[]{1, 100, 1, 100}, new double[]{g.getXmin(), g.getXmax(), g.getYmin(), g.getYmax()}, 1e-9);
            g.setYmax(50);
            // On a log axis a maximum of 50 is expected to round up to the next decade, 100.
            assertEquals(100, g.getYmax(), 1e-9);
        });
    }

    @Test
    void drawsTitlesAndPlacesTheLegend() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(X, X, 0, Color.red, 0, 0);
            g.setLegend("<i>data</i>", 0);
            g.showLegend(true);
            g.setTitle("Title");
            g.setSubtitle("Subtitle");
            g.setXTitle("Wavelength <i>&lambda;</i> (nm)");
            g.setYTitle("I<sub>0</sub>");
            BufferedImage im = paint(g);
            // The upper axis is expected at 130 with both title and subtitle, and at 180 once the
            // title font is 40 points.
            assertEquals(35 + 50 + 45, g.getPosUpperXaxis(), "room for title and subtitle");
            assertTrue(near(im, (g.getPosLeftYaxis() + g.getPosRightYaxis()) / 2, 44, BLACK, 6), "title drawn");
            int[] box = g.getLegendBox();
            // The legend box is read as {left, top, right, bottom}. By default it sits 10 pixels
            // inside the top-right corner of the frame.
            assertArrayEquals(new int[]{g.getPosRightYaxis() - 10, g.getPosUpperXaxis() + 10}, new int[]{box[2], box[1]});

            g.setTitleFont(new Font("Dialog", Font.BOLD, 40));
            g.setLegendPosition("bottomLeft");
            paint(g);
            assertEquals(35 + 100 + 45, g.getPosUpperXaxis());
            box = g.getLegendBox();
            assertArrayEquals(new int[]{g.getPosLeftYaxis() + 10, g.getPosLowerXaxis() - 10}, new int[]{box[0], box[3]});
            // Shifts the legend 5 pixels right and 7 pixels up.
            g.moveLegendBox(5, -7);
            im = paint(g);
            assertArrayEquals(new int[]{g.getPosLeftYaxis() + 15, g.getPosLowerXaxis() - 17}, new int[]{box[0], box[3]});
            // The top edge of the legend box is drawn in black.
            assertEquals(BLACK, rgb(im, box[0] + 1, box[1]));

            g.showGrid(true);
            im = paint(g);
            assertTrue(near(im, px(g, 5), py(g, 8), BLACK, 1), "dotted grid line");
        });
    }

    @Test
    void legendShowsTheSymbolThePlotDraws() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(X, X, 0, Color.red, 0, 1);
            g.addSpectrum(X, X, 0, Color.blue, 1, 1);
            g.setSymbol(2, 0);
            g.setSymbol(3, 1);
            g.setSymbolSize(12, 0);
            g.setSymbolSize(12, 1);
            g.setLegend("diamond", 0);
            g.setLegend("plus", 1);
            g.showLegend(true);
            BufferedImage im = paint(g);
            int[] box = g.getLegendBox();
            // The legend symbols are read 20 pixels in from the left edge, in rows 18 pixels tall:
            // the diamond in row one and the plus in row two.
            int xc = box[0] + 20, row = 18;
            assertEquals(RED, rgb(im, xc - 3, box[1] + row + 2), "diamond sample");
            assertEquals(BLUE, rgb(im, xc, box[1] + 2 * row - 4), "plus sample");
            assertEquals(WHITE, rgb(im, xc - 3, box[1] + 2 * row - 3));
        });
    }

    @Test
    void showsCursorsAndTheValuesUnderThem() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            double[] y = {0, 4, 8, 12, 16, 20};
            g.addSpectrum(X, y, 0, Color.red, 0, 0);
            paint(g);
            // The double overload sets a data value. The left-edge value 1.0 must survive
            // unchanged, and on y = 2x the value read back is 2.
            g.setCursorX(1.0);
            g.showCursorX();
            assertEquals(1.0, g.getCursorXPosition(), "a cursor near the left edge stays");
            assertEquals(2.0, g.getCursorXValueY(0), 1e-12);
            g.setCursorY(8.0);
            g.showCursorY();
            // The y cursor at 8 maps back to the single x value 4.
            assertArrayEquals(new double[]{4}, g.getCursorYValueX(0));
            BufferedImage im = paint(g);
            assertEquals(GREEN, rgb(im, px(g, 1), py(g, 15)));
            assertEquals(GREEN, rgb(im, px(g, 8), py(g, 8)));

            // The int overload takes a pixel column, so the position equals getXof of that pixel.
            g.setCursorX(px(g, 4));
            assertEquals(g.getXof(px(g, 4)), g.getCursorXPosition(), 1e-9);
            double before = g.getCursorXPosition();
            g.moveCursorX(10);
            // Ten pixels move the cursor by 10·(xmax − xmin)/width; xmin is 0 here. With a width
            // of 480 and xmax 10 that is about 0.21.
            assertEquals(before + 10 * g.getXmax() / (g.getPosRightYaxis() - g.getPosLeftYaxis()), g.getCursorXPosition(), 1e-9);
            assertEquals(12, g.getY(5, 0));
            g.setCursorY(py(g, 8));
            g.moveCursorY(-10);
            // −10 pixels moves the y cursor up the screen; the tolerance is 0.1 in data units.
            assertEquals(g.getYof(py(g, 8) - 10), g.getCursorYPosition(), 0.1);
        });
    }

    @Test
    void cursorValuesFollowPointsSplineEndsAndFunctions() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            double[] x = new double[10], y = new double[10];
            for (int i = 0; i < 10; i++) {
                // sin is sampled every 0.7. At a data point the cursor value is exact, inside the
                // range it follows the precomputed natural cubic spline, and in the first and last
                // intervals it is linear, so the midpoints give averages.
                x[i] = 0.7 * i;
                y[i] = Math.sin(x[i]);
            }
            g.addSpectrum(x, y, 0, Color.red, 0, 0);
            g.addFunction((v, p) -> Math.sin(v), new double[0], new double[]{0, 6.3}, Color.blue, 1);
            paint(g);
            double[][] expected = {
                {1.4, Math.sin(1.4)},                          // a data point
                {1.05, 0.8668117183719618},                    // natural cubic spline, [x1, x2]
                {3.0, 0.14119171372394634},                    // natural cubic spline, inside
                {0.35, y[1] / 2},                              // first interval: straight line
                {5.95, (y[8] + y[9]) / 2},                     // last interval: straight line
            };
            for (double[] e : expected) {
                g.setCursorX(e[0]);
                assertEquals(e[1], g.getCursorXValueY(0), 1e-9, "at " + e[0]);
            }
            // A function slot is evaluated directly, so the value matches sin to 1e-12.
            assertEquals(Math.sin(5.95), g.getCursorXValueY(1), 1e-12);
        });
    }

    @Test
    void drawsOverlays() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            // The white spectrum fixes the range at 0..10 without showing.
            g.addSpectrum(new double[]{0, 10}, new double[]{0, 10}, 0, Color.white, 0, 1);
            g.addSpectrum(X, new double[]{2, 2, 2, 2, 2, 2}, 0, Color.red, 1, 0);
            paint(g);
            g.showBaselineLinear();
            g.setBaselineLinearY(g.getPosLeftYaxis(), py(g, 4));
            double[] mt = g.getBaselineLinParams();
            // The baseline is set from the left axis at y = 4. The test expects it to fall to 0 at
            // x = 10, a slope of −0.4 in mt[0].
            assertEquals(4, g.baselineLinY(0), 0.05);
            assertEquals(0, g.baselineLinY(10), 1e-9);
            assertEquals(-0.4, mt[0], 0.005);

            g.setXAreaBoxLimits(px(g, 3), px(g, 5));
            // Pixels at 3 and 5 map back to within 0.05 of those values.
            assertArrayEquals(new double[]{3, 5}, g.getXAreaBox(), 0.05);
            g.setXLine(new double[]{7});
            g.showXLine();
            g.setDropLines(new double[]{9}, new double[]{5});
            g.showXDrop();
            g.setCurveMarker(new double[][]{{6, 6}}, Color.orange);
            g.showCurveMarker(true);
            g.setVerticalMarker(1.0, 1);
            g.showVerticalMarker(true, 1);
            BufferedImage im = paint(g);
            assertEquals(BLUE, rgb(im, px(g, 7), py(g, 8)), "x line");
            assertEquals(GREEN, rgb(im, px(g, 9), py(g, 3)), "drop line");
            // The drop line at x = 9 runs only up to its y of 5, so 7 stays white.
            assertEquals(WHITE, rgb(im, px(g, 9), py(g, 7)));
            assertEquals(Color.orange.getRGB() & 0xffffff, rgb(im, px(g, 6) - 2, py(g, 6) - 2), "curve marker");
            assertEquals(RED, rgb(im, px(g, 1), py(g, 8)), "vertical marker near the left edge");
            assertTrue(near(im, g.getPosLeftYaxis(), py(g, 4), GREEN, 1), "baseline");
            assertEquals(0x64c864, rgb(im, px(g, 3), py(g, 5)), "area box edge");
            Color shade = new Color(rgb(im, px(g, 4), py(g, 5)));
            // The area box is filled with a shade whose red and blue are equal and below 255, and
            // it is edged in 0x64c864.
            assertTrue(shade.getRed() < 255 && shade.getRed() == shade.getBlue(), "area box fill");
        });
    }

    @Test
    void managesSpectra() throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            // The falling line in slot 0 crosses the constant line at 3 in slot 1.
            g.addSpectrum(X, new double[]{10, 8, 6, 4, 2, 0}, 0, Color.red, 0, 0);
            g.addSpectrum(X, new double[]{3, 3, 3, 3, 3, 3}, 0, Color.blue, 1, 0);
            g.setLegend("first", 0);
            g.setLegend("second", 1);
            BufferedImage im = paint(g);
            assertEquals(BLUE, rgb(im, px(g, 3), py(g, 3)));
            g.hideSpectrum(1);
            assertFalse(g.isSpectrumShown(1));
            assertEquals(WHITE, rgb(paint(g), px(g, 3), py(g, 3)));
            g.displaySpectrum(1);
            g.setColour(Color.orange, 1);
            g.setLineWidth(5, 1);
            im = paint(g);
            // A line width of 5 makes the line reach 2 pixels above its centre.
            assertEquals(Color.orange.getRGB() & 0xffffff, rgb(im, px(g, 3), py(g, 3) - 2));

            g.setGraphType(2, 0);
            g.setBarWidth(5, 0);
            im = paint(g);
            // As bars of width 5, the outline sits 2 pixels right of x = 2 and nothing is drawn 4
            // pixels right.
            assertEquals(RED, rgb(im, px(g, 2) + 2, py(g, 5)), "bar outline");
            assertEquals(WHITE, rgb(im, px(g, 2) + 4, py(g, 5)));

            g.removeSpectrum(0);
            // Removing slot 0 shifts the later spectrum down, legend included.
            assertEquals("second", g.getLegend(0));
            g.removeAll();
            im = paint(g);
            for (int i = 0; i < W; i++) {
                for (int j = 0; j < H; j++) {
                    Color c = new Color(rgb(im, i, j));
                    // After removeAll only greys may remain: the white background, the black frame
                    // and the grey fills.
                    assertTrue(c.getRed() == c.getGreen() && c.getGreen() == c.getBlue(), "nothing plotted");
                }
            }
        });
    }

    @Test
    void sizedPanelHasItsSizeAndTwentySlots() throws Throwable {
        Edt.run(() -> {
            // The size given to the constructor becomes the preferred size. Using slot 19 shows
            // there are twenty slots, 0..19.
            GraphPanel g = new GraphPanel(800, 10);
            assertEquals(new Dimension(800, 10), g.getPreferredSize());
            g.initialise();
            g.addSpectrum(X, X, 0, Color.red, 0, 0);
            g.addSpectrum(X, X, 0, Color.red, 19, 0);
        });
    }

    @Test
    void exportsSvg(@TempDir Path dir) throws Throwable {
        Edt.run(() -> {
            GraphPanel g = panel();
            g.addSpectrum(X, X, 0, Color.blue, 0, 0);
            File file = dir.resolve("plot.svg").toFile();
            g.SVGGen(file);
            String svg = Files.readString(file.toPath());
            // The written file must contain the svg root, the generator text and a blue stroke.
            assertTrue(svg.contains("<svg") && svg.contains("Generated by PCSB") && svg.contains("stroke:blue"));
            Document doc = g.getSVG();
            assertEquals("svg", doc.getDocumentElement().getLocalName());
            assertTrue(doc.getElementsByTagName("line").getLength() > 0);
            // SVG export must not leave a tmp.svg file in the working directory.
            assertFalse(new File("tmp.svg").exists());
        });
    }
}
