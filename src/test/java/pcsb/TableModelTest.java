/*
 * Checks TableModel's edit flags, partial and full updates, column sizing, clearing, and its
 * fixed-width text dump. A small two-row model with a null cell is rebuilt for each test.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class TableModelTest {

    private static TableModel model() {
        return new TableModel(new String[]{"No", "Name", "Value"},
                new Object[][]{{1, "Alice", 2.5}, {2, "Bob", null}});
    }

    @Test
    void editFlagsUpdatesAndColumnWidths() throws Throwable {
        Edt.run(() -> {
            TableModel m = model();
            // Cells are editable until a setter changes them. Each later call overrides earlier
            // ones for the cells it touches: the column flag re-enables (0, 1) after its row was
            // disabled, and the table flag then disables every cell.
            assertTrue(m.isCellEditable(1, 2));
            m.setCellEditable(1, 2, false);
            assertFalse(m.isCellEditable(1, 2));
            m.setRowEditable(0, false);
            assertFalse(m.isCellEditable(0, 1));
            m.setColumnEditable(1, true);
            assertTrue(m.isCellEditable(0, 1));
            m.setTableEditable(false);
            assertFalse(m.isCellEditable(1, 1));

            // With arguments 1 and 2, only row 0 is replaced ("Zed") and row 1 keeps "Bob".
            m.update(new Object[][]{{9, "Zed", 1.0}, {8, "Yan", 2.0}}, 1, 2);
            assertEquals("Zed", m.getValueAt(0, 1));
            assertEquals("Bob", m.getValueAt(1, 1));
            m.update(new Object[][]{{7, "Xi", 3.0}, {6, "Wu", 4.0}});
            assertEquals(4.0, m.getValueAt(1, 2));
            // The column class follows the stored values, here Integer for the numbers in column
            // 0.
            assertEquals(Integer.class, m.getColumnClass(0));

            JTable table = new JTable(m);
            m.autoResizeColumnWidth(table);
            assertEquals(JTable.AUTO_RESIZE_OFF, table.getAutoResizeMode());
            int header = table.getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(table, "Name", false, false, 0, 1).getPreferredSize().width;
            // Each column must be at least 10 pixels wider than its header label as the default
            // header renderer draws it.
            assertTrue(table.getColumnModel().getColumn(1).getPreferredWidth() >= header + 10);

            m.clear();
            // clear sets every cell, including the former null, to the empty string.
            assertEquals("", m.getValueAt(1, 2));
        });
    }

    @Test
    void dumpsTheTableAsFixedWidthText() {
        // dump pads each column to a common width and centres the values, and a null cell prints
        // as blanks. dump(n) leaves column n out, as the 2 and 0 cases show.
        assertEquals("No    Name    Value \n"
                + "1    Alice     2.5  \n"
                + "2     Bob           \n", model().dump());
        assertEquals("No    Name \n"
                + "1    Alice \n"
                + "2     Bob  \n", model().dump(2));
        assertEquals(" Name    Value \n"
                + "Alice     2.5  \n"
                + " Bob           \n", model().dump(0));
    }
}
