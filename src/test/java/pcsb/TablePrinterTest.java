/*
 * Checks that TablePrinter splits a JTable across letter pages without cutting or repeating a row.
 * Column 0 is painted in a colour that encodes its row number, and a pixel column sampled on each
 * printed page reveals which rows landed there and how tall each is. checkPages then verifies the
 * page count, the order, and equal heights across all pages.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.junit.jupiter.api.Test;

class TablePrinterTest {

    /**
     * Rows hold a 1-based number, a name and a value. The table uses TableModel, so the column
     * widths are the defaults.
     */
    private static JTable table(int rows) {
        Object[][] data = new Object[rows][];
        for (int i = 0; i < rows; i++) {
            data[i] = new Object[]{i + 1, "Name " + (i + 1), 1.5 * i};
        }
        JTable table = new JTable(new TableModel(new String[]{"No", "Name", "Value"}, data));
        // Column 0 shows each row in a colour of its own, so a printed page tells which rows it holds
        table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int row, int col) {
                super.getTableCellRendererComponent(t, "", s, f, row, col);
                // Blue 200 marks a row cell, while red and green carry the row as row % 256 and
                // row / 256. Row 300, for example, becomes (44, 1, 200).
                setBackground(new Color(row % 256, row / 256, 200));
                return this;
            }
        });
        // sized as a layout would size the table and its header
        table.setSize(table.getPreferredSize());
        table.getTableHeader().setSize(table.getTableHeader().getPreferredSize());
        return table;
    }

    /** Prints every page onto a letter page image; for each page, the rows on it and the pixel height of each. */
    private static List<Map<Integer, Integer>> print(TablePrinter printer) {
        List<Map<Integer, Integer>> pages = new ArrayList<>();
        for (int i = 0; ; i++) {
            BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = page.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 612, 792);
            g.setColor(Color.black);
            if (printer.print(g, new PageFormat(), i) == Printable.NO_SUCH_PAGE) {
                return pages;
            }
            Map<Integer, Integer> rows = new LinkedHashMap<>();
            boolean header = false;
            for (int y = 0; y < 792; y++) {
                // x 74 lies just inside the left margin of 72, within column 0. Each pixel with
                // blue 200 is decoded back to its row, and the merge counts how many pixel lines
                // that row fills.
                int c = page.getRGB(74, y) & 0xffffff;
                if ((c & 0xff) == 200) {
                    rows.merge((c >> 16) + ((c >> 8) & 0xff) * 256, 1, Integer::sum);
                }
            }
            // Looks for black pixels within the first 12 units of the imageable area across its
            // full width, which is where the page header should print.
            for (int x = 72; x < 540; x++) {
                for (int y = 72; y < 84; y++) {
                    header |= page.getRGB(x, y) == Color.black.getRGB();
                }
            }
            assertTrue(header || !printer.headerBox.isSelected(), "page header on page " + (i + 1));
            pages.add(rows);
        }
    }

    /** Every row is printed whole, once, in order, on as many pages as page 1's row count needs; returns that count. */
    private static int checkPages(JTable table, TablePrinter printer) {
        List<Map<Integer, Integer>> pages = print(printer);
        // Rows on page 1 fix the expected page count by ceiling division. 300 rows at 45 a page,
        // for example, would need (300 + 44) / 45 = 7 pages.
        int perPage = pages.get(0).size();
        assertEquals((table.getRowCount() + perPage - 1) / perPage, pages.size());
        List<Integer> order = new ArrayList<>();
        for (Map<Integer, Integer> page : pages) {
            for (Map.Entry<Integer, Integer> row : page.entrySet()) {
                order.add(row.getKey());
                // Every row must be as tall as row 0 on page 1, so no row is split between pages.
                assertEquals(pages.get(0).get(0), row.getValue(), "height of row " + (row.getKey() + 1));
            }
        }
        // Rows must appear as 0, 1, 2 and so on across the pages, which rules out both skipped and
        // repeated rows.
        for (int i = 0; i < table.getRowCount(); i++) {
            assertEquals(i, order.get(i));
        }
        assertEquals(table.getRowCount(), order.size());
        return perPage;
    }

    @Test
    void printsEveryRowOnItsOwnPage() throws Throwable {
        Edt.run(() -> {
            JTable table = table(300);
            TablePrinter printer = new TablePrinter(table, "Report {0}");
            // When the table fits the page, a printed row is rowHeight minus rowMargin pixels
            // tall, so there is no scaling.
            assertEquals(table.getRowHeight() - table.getRowMargin(), (int) print(printer).get(0).get(0));
            checkPages(table, printer);
            printer.dispose();
        });
    }

    @Test
    void pagesHoldMoreRowsWithoutTheHeaderOrWhenFittedToWidth() throws Throwable {
        Edt.run(() -> {
            JTable table = table(100);
            TablePrinter printer = new TablePrinter(table, "Report {0}");
            int withHeader = checkPages(table, printer);
            // Turning the header off frees its space on each page, so more rows must fit.
            printer.headerBox.setSelected(false);
            int withoutHeader = checkPages(table, printer);
            assertTrue(withoutHeader > withHeader, withoutHeader + " rows, " + withHeader + " with the header");
            printer.dispose();

            // Widening column 1 to 800 makes the table wider than the 468-unit imageable width.
            // Fitting it to the page width shrinks the rows, so a page must hold more than 1.8
            // times as many rows.
            table.getColumnModel().getColumn(1).setPreferredWidth(800);
            table.getColumnModel().getColumn(1).setWidth(800);
            table.setSize(table.getPreferredSize());
            table.getTableHeader().setSize(table.getTableHeader().getPreferredSize());
            printer = new TablePrinter(table, "Report {0}");
            assertTrue(print(printer).get(0).size() > 1.8 * withHeader, "rows on a page shrunk to fit the width");
            printer.dispose();
        });
    }
}
