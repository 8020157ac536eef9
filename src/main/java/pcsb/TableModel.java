/*
 * Swing table model that keeps cell values in a caller-supplied two-dimensional array, alongside a
 * parallel grid of per-cell editable flags. Both are sized by the row and column counts fixed at
 * construction. A JTable reads and writes cells through the AbstractTableModel overrides, while
 * the setters and update methods write straight into the same array. The dump methods render that
 * array as fixed-width text with each value centred in its column. autoResizeColumnWidth sizes a
 * JTable's columns to fit their header and cell contents.
 */
package pcsb;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableModel extends AbstractTableModel {

    /**
     * Both counts are set once in the constructor, and every loop here except clear is bounded by
     * them rather than by the current array lengths.
     */
    private int noRows;     // Number of rows in the table
    private int noCols;    // Number of columns in the table
    private Object data[][]; // Stores all of the cell data
    private boolean[][] editable; // Keeps track of which cells are editable.
    private String[] columnNames;
    private static final String version = "v1.1";

    /**
     * Keeps the given arrays themselves, so edits through this model and edits by the caller see
     * the same cells. Rows are counted from data and columns from columnNames, so each data row
     * needs at least columnNames.length entries. Every cell starts editable.
     */
    public TableModel(String[] columnNames, Object[][] data) {
        noCols = columnNames.length;
        this.noRows = data.length;

        this.columnNames = columnNames;
        this.data = data;
        editable = new boolean[this.noRows][noCols];
        for (int i = 0; i < this.noRows; i++) {
            for (int j = 0; j < noCols; j++) {
                editable[i][j] = true;
            }
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return this.data[rowIndex][columnIndex];
    }

    @Override
    public int getColumnCount() {
        return noCols;
    }

    @Override
    public int getRowCount() {
        return noRows;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return this.columnNames[columnIndex];
    }

    public void setColumnName(int colindex, String colname) {
        this.columnNames[colindex] = colname;
    }

    /**
     * The new array needs at least noCols entries, since the column count stays as it was.
     */
    public void setColumnNames(String[] colnames) {
        this.columnNames = colnames;
    }

    /**
     * Reports the runtime class of the value in row 0, so that row must exist and hold a non-null
     * value in the column; JTable picks the column's renderer and editor from that one cell.
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        return this.getValueAt(0, columnIndex).getClass();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return editable[rowIndex][columnIndex];
    }

    public void setCellEditable(int rowIndex, int columnIndex, boolean edit) {
        editable[rowIndex][columnIndex] = edit;
    }

    /**
     * editable is indexed row first, so a column is changed by walking every row at the given
     * index.
     */
    public void setColumnEditable(int columnIndex, boolean edit) {
        for (int i = 0; i < noRows; i++) {
            editable[i][columnIndex] = edit;
        }
    }

    public void setRowEditable(int rowIndex, boolean edit) {
        for (int i = 0; i < noCols; i++) {
            editable[rowIndex][i] = edit;
        }
    }

    /**
     * Works column by column through setColumnEditable, touching each cell once.
     */
    public void setTableEditable(boolean isEditable) {
        for (int i = 0; i < noCols; i++) {
            this.setColumnEditable(i, isEditable);
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Writes into the shared array only; no table-model event is fired from this method.
        this.data[rowIndex][columnIndex] = aValue;
    }

    /* Copies the top-left updatedRows x updatedCols block of data into the table. */
    public void update(Object[][] data, int updatedRows, int updatedCols) {
        // Both counts must fit within the source array and within this table; cells outside the
        // block keep their values.
        for (int i = 0; i < updatedRows; i++) {
            for (int j = 0; j < updatedCols; j++) {
                this.setValueAt(data[i][j], i, j);
            }
        }
    }

    public void update(Object[][] data) {

        // Reads a full noRows by noCols block, so the source must be at least that large; a larger
        // source is read only in its top-left corner.
        for (int i = 0; i < noRows; i++) {
            for (int j = 0; j < noCols; j++) {
                this.setValueAt(data[i][j], i, j);
            }
        }

    }

    public String dump() {
        // A 100-space pad from which left and right padding are cut, so no column may be wider
        // than 100 characters.
        String s = "";
        for (int i = 0; i < 100; i++) {
            s = s.concat(" ");
        }

        String t = "", u = "";
        int[] w = new int[noCols];
        String delim = "   ";
        for (int j = 0; j < noCols; j++) {
            // Column width is the longest of the header and every cell's String.valueOf form; a
            // null cell is measured as "null" even though objectCheck prints it blank.
            w[j] = String.valueOf(this.columnNames[j]).length();
            for (int i = 0; i < noRows; i++) {
                if (String.valueOf(data[i][j]).length() > w[j]) {
                    w[j] = String.valueOf(data[i][j]).length();
                }
            }
        }
        for (int i = 0; i < noCols; i++) {
            if (w[i] % 2 != 0) {
                w[i]++;
            }
        }
        for (int i = 0; i < noCols; i++) {
            // Left padding is half the spare width, rounded down, and the rest goes on the right.
            // Example: width 6 and header "Id" give (6 − 2) / 2 = 2 spaces before and 6 − 4 = 2
            // after, so "  Id  ".
            t = s.substring(0, (w[i] - String.valueOf(this.columnNames[i]).length()) / 2).concat(String.valueOf(this.columnNames[i]));
            u = u.concat(t.concat(s.substring(0, w[i] - t.length())));
            // Three spaces separate columns, and the last column ends the line with a newline.
            if (i < noCols - 1) {
                u = u.concat(delim);
            } else {
                u = u.concat("\n");
            }
        }
        for (int i = 0; i < noRows; i++) {
            for (int j = 0; j < noCols; j++) {
                t = s.substring(0, (w[j] - String.valueOf(objectCheck(data[i][j])).length()) / 2).concat(String.valueOf(objectCheck(data[i][j])));
                u = u.concat(t.concat(s.substring(0, w[j] - t.length())));
                if (j < noCols - 1) {
                    u = u.concat(delim);
                } else {
                    u = u.concat("\n");
                }
            }
        }
        return u;
    }

    /* Dumps the table, leaving out the given column */
    public String dump(int noCols2Dump) {
        String s = "";
        for (int i = 0; i < 100; i++) {
            s = s.concat(" ");
        }

        String t = "", u = "";
        int k = 0;
        int[] w = new int[noCols - 1];
        String delim = "   ";
        // Last column that is actually printed; it ends the line
        int lastCol = (noCols2Dump == noCols - 1) ? noCols - 2 : noCols - 1;
        for (int j = 0; j < noCols; j++) {
            if (j != noCols2Dump) {
                w[k] = String.valueOf(this.columnNames[j]).length();
                for (int i = 0; i < noRows; i++) {
                    if (String.valueOf(data[i][j]).length() > w[k]) {
                        w[k] = String.valueOf(data[i][j]).length();
                    }
                }
                k++;
            }
        }
        // k restarts at 0 for each pass so it lines up with the widths stored in the first pass.
        k = 0;
        for (int i = 0; i < noCols; i++) {
            if (i != noCols2Dump) {
                if (w[k] % 2 != 0) {
                    w[k]++;
                }
                k++;
            }
        }
        k = 0;
        for (int i = 0; i < noCols; i++) {
            if (i != noCols2Dump) {
                t = s.substring(0, (w[k] - String.valueOf(this.columnNames[i]).length()) / 2).concat(String.valueOf(this.columnNames[i]));
                u = u.concat(t.concat(s.substring(0, w[k] - t.length())));
                if (i < lastCol) {
                    u = u.concat(delim);
                } else {
                    u = u.concat("\n");
                }
                k++;
            }
        }
        for (int i = 0; i < noRows; i++) {
            k = 0;
            for (int j = 0; j < noCols; j++) {
                if (j != noCols2Dump) {
                    t = s.substring(0, (w[k] - String.valueOf(objectCheck(data[i][j])).length()) / 2).concat(String.valueOf(objectCheck(data[i][j])));
                    u = u.concat(t.concat(s.substring(0, w[k] - t.length())));
                    if (j < lastCol) {
                        u = u.concat(delim);
                    } else {
                        u = u.concat("\n");
                    }
                    k++;
                }
            }
        }
        return u;
    }

    public void clear() {
        // Walks data itself rather than noRows and noCols, assuming every row is as long as row 0.
        // Editable flags are left unchanged.
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[0].length; j++) {
                data[i][j] = "";
            }
        }
    }

    /**
     * Acts on the given JTable's columns, not on this model. The table's column model must be a
     * DefaultTableColumnModel and its default header renderer a DefaultTableCellRenderer, or the
     * casts fail.
     */
    public void autoResizeColumnWidth(JTable table) {
        // Auto-resize is turned off first so the table keeps the preferred widths set below.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        int padding = 5;

        for (int j = 0; j < table.getColumnCount(); j++) {
            TableColumn column = ((DefaultTableColumnModel) table.getColumnModel()).getColumn(j);

            TableCellRenderer headerRenderer = column.getHeaderRenderer();
            if (headerRenderer == null) {
                headerRenderer = table.getTableHeader().getDefaultRenderer();
            }
            // Starts from the header's preferred width, using the column's own header renderer or
            // else the table header's default.
            int width = headerRenderer.getTableCellRendererComponent(table,
                    column.getHeaderValue(), false, false, 0, 0).getPreferredSize().width;

            // Widen the column to fit the longest cell data
            for (int k = 0; k < table.getRowCount(); k++) {
                width = Math.max(width, table.getCellRenderer(k, j).getTableCellRendererComponent(
                        table, table.getValueAt(k, j), false, false, k, j).getPreferredSize().width);
            }
            // Adds 5 pixels on each side. Example: widest content 80 gives a preferred width of
            // 90.
            column.setPreferredWidth(width + (2 * padding));
        }
        ((DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
        // Users can no longer drag columns out of model order.
        table.getTableHeader().setReorderingAllowed(false);
    }

    private Object objectCheck(Object o) {
        if (o == null) {
            o = "";
        }
        return o;
    }

    public String getInfo() {
        return version;
    }
}
