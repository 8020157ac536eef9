/*
 * Loads a two-column data file with ParseASCII and plots it in a GraphPanel as three curves: the
 * data as symbols, a SmoothMean curve as a line, and a straight line built from a caller-defined
 * Function. The mouse listeners share pressX, pressY and dragged, so they work in order. A press
 * records the start point, a drag draws the zoom box, and a release zooms only when the drag was
 * large enough. A click places the cursor and a double click resets the scale. The buttons save
 * SVG or formatted data, print the graph, or open a table, all reading the x, y and smooth arrays
 * the constructor fills.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import pcsb.Function;
import pcsb.GraphPanel;
import pcsb.ImageFileFilter;
import pcsb.OutputASCII;
import pcsb.OutputFormat;
import pcsb.ParseASCII;
import pcsb.PrintUtilities;
import pcsb.SmoothMean;
import pcsb.StatusBar;
import pcsb.TableModel;
import pcsb.TablePrinter;

/**
 *	Plots a two-column data file: the data, its moving mean and a straight line through its
 *	ends. Click for the value under the cursor, drag to zoom, double click to zoom back.
 *
 *	java -cp "target/classes:target/dependency/*" examples/PlotExample.java examples/spectrum.dat
 */

public class PlotExample {

	private final GraphPanel graph = new GraphPanel();
	private final StatusBar status = new StatusBar();
	private final OutputFormat format = new OutputFormat();
	/**
	 * Set once in the constructor and read later by the Save data and Table actions. Both actions
	 * index smooth with the indices of x, so they expect it to be at least as long as x.
	 */
	private double[] x, y, smooth;
	/**
	 * Pixel position of the last mouse press, shared by the press, drag and release handlers.
	 */
	private int pressX, pressY;
	/**
	 * Cleared on each press and set by mouseDragged. It stops a plain click from being treated as
	 * a zoom on release.
	 */
	private boolean dragged;

	public static void main(String[] args) {
		// The first argument must be the data file path; the window is built on the Swing event
		// thread.
		SwingUtilities.invokeLater(() -> new PlotExample(new File(args[0])));
	}

	PlotExample(File file) {
		ParseASCII parser = new ParseASCII();
		parser.read(file);
		// On a read error nothing is plotted: the message is printed and the JVM exits with status
		// 1 before any window exists.
		if (parser.getReadError()) {
			System.out.println("Cannot read " + file);
			System.exit(1);
		}
		x = parser.getColumn(0);
		y = parser.getColumn(1);
		smooth = new SmoothMean(y).getSmoothed(2);
		// Kept final so the Save data lambda can size its rows from it.
		final int n = x.length;

		graph.initialise();
		graph.setTitle(parser.getTitle());
		graph.setXTitle(parser.getXaxisLabel());
		graph.setYTitle(parser.getYaxisLabel());
		// The fifth argument is the slot that setLegend and setSymbolSize later address. The last
		// argument is the drawing type: 1 draws symbols and 0 draws a line.
		graph.addSpectrum(x, y, 0, Color.blue, 0, 1);
		graph.setSymbolSize(6, 0);
		graph.setLegend("data", 0);
		graph.addSpectrum(x, smooth, 0, Color.red, 1, 0);
		graph.setLegend("moving mean (5 points)", 1);
		// A straight line through the first and the last point
		double slope = (y[n-1] - y[0]) / (x[n-1] - x[0]);
		Function line = new Function() {
			public double val(double xx, double[] p) { return p[0] + p[1] * xx; }
		};
		// The parameters are {intercept, slope}, and the intercept y0 − slope·x0 makes the line
		// pass through both end points. For example, with ends (1, 3) and (5, 11), slope = 8/4 = 2
		// and intercept = 3 − 2 = 1, so val(5) = 1 + 10 = 11. The line is drawn only between x[0]
		// and x[n−1].
		graph.addFunction(line, new double[]{y[0] - slope * x[0], slope}, new double[]{x[0], x[n-1]}, Color.green.darker(), 2);
		graph.setLegend("line through the ends", 2);
		graph.showLegend(true);

		graph.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { pressX = e.getX(); pressY = e.getY(); dragged = false; }
			public void mouseReleased(MouseEvent e) {
				if (dragged) {
					// min and max turn the press and release corners into top-left and
					// bottom-right corners, so a drag in any direction zooms to the same box.
					graph.rescale(Math.min(pressX, e.getX()), Math.min(pressY, e.getY()), Math.max(pressX, e.getX()), Math.max(pressY, e.getY()));
				}
			}
			public void mouseClicked(MouseEvent e) {
				// A second click resets the zoom with the parameterless rescale. The first click
				// of the pair has already placed the cursor.
				if (e.getClickCount() == 2) {
					graph.rescale();
				} else {
					// Passes the pixel column; the panel converts it to a data x value.
					graph.setCursorX(e.getX());
					graph.showCursorX();
					status.showStatus1("x = " + graph.getCursorXPosition());
					// Reports the value of slot 0, the raw data, under the cursor, not the
					// smoothed curve.
					status.showStatus2("y = " + graph.getCursorXValueY(0));
				}
			}
		});
		graph.addMouseMotionListener(new MouseAdapter() {
			public void mouseDragged(MouseEvent e) {
				// A drag counts only when it moves more than 5 pixels both horizontally and
				// vertically. From (100, 100) to (108, 103) dy is 3, so dragged stays false and
				// the release does not zoom. The box is still drawn either way.
				dragged = Math.abs(e.getX() - pressX) > 5 && Math.abs(e.getY() - pressY) > 5;
				graph.setZoomBox(Math.min(pressX, e.getX()), Math.min(pressY, e.getY()), Math.abs(e.getX() - pressX), Math.abs(e.getY() - pressY));
			}
		});

		JPanel buttons = new JPanel();
		buttons.add(button("Save SVG", () -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new ImageFileFilter(ImageFileFilter.svg));
			if (chooser.showSaveDialog(graph) == JFileChooser.APPROVE_OPTION) {
				graph.SVGGen(chooser.getSelectedFile());
			}
		}));
		buttons.add(button("Save data", () -> {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(graph) == JFileChooser.APPROVE_OPTION) {
				// The rows are built only after a file is chosen. Each row holds formatted strings
				// for x, y and the smoothed y.
				Object[][] rows = new Object[n][3];
				for (int i = 0; i < n; i++) {
					rows[i][0] = format.ofdouble(x[i], 4, 2);
					rows[i][1] = format.ofdouble(y[i], 4, 3);
					rows[i][2] = format.ofdouble(smooth[i], 4, 3);
				}
				// The header line starts with '#' and names the three columns in row order.
				new OutputASCII(rows, "# x y smoothed\n", chooser.getSelectedFile());
			}
		}));
		buttons.add(button("Print", () -> new PrintUtilities(graph, true).print()));
		buttons.add(button("Table", this::showTable));

		JFrame frame = new JFrame(file.getName());
		// Closing the main window ends the JVM, together with any table windows opened from it.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(buttons, BorderLayout.NORTH);
		frame.getContentPane().add(graph, BorderLayout.CENTER);
		frame.getContentPane().add(status, BorderLayout.SOUTH);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}

	/** Shows the data in a table with a print button */
	private void showTable() {
		// Each call opens a new window. The rows hold unformatted Double values, unlike the
		// strings written by Save data.
		Object[][] rows = new Object[x.length][3];
		for (int i = 0; i < x.length; i++) {
			rows[i] = new Object[]{x[i], y[i], smooth[i]};
		}
		final JTable table = new JTable(new TableModel(new String[]{"x", "y", "smoothed"}, rows));
		((TableModel) table.getModel()).autoResizeColumnWidth(table);
		JFrame frame = new JFrame("Data");
		frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		// The print action captures the final table reference built above.
		frame.getContentPane().add(button("Print", () -> new TablePrinter(table, "Data page {0}")), BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Wraps a Runnable as the button's action listener, so each action above can be a lambda or a
	 * method reference.
	 */
	private static JButton button(String text, Runnable action) {
		JButton b = new JButton(text);
		b.addActionListener(e -> action.run());
		return b;
	}

}
