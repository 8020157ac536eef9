/*
 * Print-options window for a JTable that shows itself as soon as it is constructed. It offers
 * header and footer text with a {0} page-number placeholder, plus a fit-to-width option. Print
 * closes the window and starts a PrinterJob with this object as the Printable, and the print
 * system then calls print(Graphics, PageFormat, int) once per page index. Each call recomputes the
 * scale, rows per page and page count from the current table and checkbox states, draws the header
 * and footer text, and paints the page's slice of rows and the column header through translation
 * and clipping. Double buffering is switched off while the table paints into the printer graphics.
 */
package pcsb;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RepaintManager;

public class TablePrinter extends JFrame implements Printable {

    private JPanel contentPane;
    private JCheckBox fitWidthBox;
    private JCheckBox fitHeightBox;
    private JButton printButton;
    private JButton cancelButton;
    protected JCheckBox headerBox;
    protected JCheckBox footerBox;
    protected JTextField headerField;
    protected JTextField footerField;
    private JTable table;

    /**
     * Construct a TablePrinter panel
     *
     * @param table JTable to be printed.
     * @param header Header text for the report. The page number is indicated by
     * the character sequence {0}. For example:
     * <CODE>"Page {0}"</CODE>
     */
    public TablePrinter(JTable table, String header) {

        // The option rows go into a GridBagLayout that reuses one constraints object, stepping
        // gridx and gridy between components; the window is packed and shown at the end.
        super("Print Table");
        this.table = table;

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        JPanel printOptions = new JPanel();
        printOptions.setLayout(gbl);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        String headerToolTip = "Include a page header";
        headerBox = new JCheckBox("Header:", true);
        // Greys out the header text field while its checkbox is cleared; printing checks the
        // checkbox, not the field's enabled state.
        headerBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                headerField.setEnabled(headerBox.isSelected());
            }
        });
        headerBox.setToolTipText(headerToolTip);
        gbl.setConstraints(headerBox, gbc);
        printOptions.add(headerBox);

        gbc.gridx++;
        String headerFieldToolTip = "Page header (use {0} to include page number)";
        // The header field starts with the caller's text, while the footer below defaults to "Page
        // {0}".
        headerField = new JTextField(header, 30);
        headerField.setFont(new Font("SansSerif", Font.PLAIN, 10));
        headerField.setToolTipText(headerFieldToolTip);
        gbl.setConstraints(headerField, gbc);
        printOptions.add(headerField);

        gbc.gridx = 0;
        gbc.gridy++;
        String footerToolTip = "Include a page footer";
        footerBox = new JCheckBox("Footer:", true);
        footerBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                footerField.setEnabled(footerBox.isSelected());
            }
        });
        footerBox.setToolTipText(footerToolTip);
        gbl.setConstraints(footerBox, gbc);
        printOptions.add(footerBox);

        gbc.gridx++;
        String footerFieldToolTip = "Page footer (use {0} to include page number)";
        footerField = new JTextField("Page {0}", 30);
        footerField.setFont(new Font("SansSerif", Font.PLAIN, 10));
        footerField.setToolTipText(footerFieldToolTip);
        gbl.setConstraints(footerField, gbc);
        printOptions.add(footerField);

        gbc.gridx = 0;
        gbc.gridy++;
        // The fit-width checkbox spans both grid columns.
        gbc.gridwidth = 2;
        String fitPageToolTip = "Shrink the table to fit the entire width on a page";
        fitWidthBox = new JCheckBox("Fit width to printed page", true);
        fitWidthBox.setToolTipText(fitPageToolTip);
        gbl.setConstraints(fitWidthBox, gbc);
        printOptions.add(fitWidthBox);

        JPanel buttons = new JPanel();
        GridBagLayout gbl2 = new GridBagLayout();
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.insets = new Insets(5, 5, 5, 5);
        gbc2.anchor = GridBagConstraints.EAST;
        buttons.setLayout(gbl2);
        buttons.setBorder(BorderFactory.createLoweredBevelBorder());

        gbc2.gridx = 0;
        gbc2.gridy = 0;
        gbc2.gridwidth = 1;
        String printToolTip = "Print the table";
        printButton = new JButton("Print");
        printButton.setToolTipText(printToolTip);
        printButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // The window is hidden and disposed before the system print dialog appears;
                // printing still reads the options from these components afterwards.
                setVisible(false);
                dispose();
                print();
            }
        });
        gbl2.setConstraints(printButton, gbc2);
        buttons.add(printButton);

        gbc2.gridx++;
        String cancelToolTip = "Cancel";
        cancelButton = new JButton("Cancel");
        cancelButton.setToolTipText(cancelToolTip);
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                setVisible(false);
                dispose();
            }
        });
        gbl2.setConstraints(cancelButton, gbc2);
        buttons.add(cancelButton);

        contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(printOptions, BorderLayout.CENTER);
        contentPane.add(buttons, BorderLayout.SOUTH);
        setContentPane(contentPane);
        pack();
        setSize(getPreferredSize());
        setVisible(true);
    }

    /**
     * Print the Table
     */
    private void print() {

        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);

        // Nothing is printed if the user cancels the dialog, and a PrinterException is only
        // reported on standard output.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                System.out.println("Error printing: " + e);
            }
        }
    }

    /**
     * Iterates one printed page each time this method is called by the print
     * system.
     *
     * @param g Graphics context for drawing
     * @param pf PageFormat for page dimensions
     * @param pageIndex Page being requested by print system. First pass is 0.
     * @return int value indicating if the page exists
     */
    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {

        Graphics2D g2 = (Graphics2D) g;
        // Moves the origin to the imageable area, so all later coordinates are measured from the
        // printable margin.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        int fontHeight = g2.getFontMetrics().getHeight();
        int fontDescent = g2.getFontMetrics().getDescent();
        int fontWidth = g2.getFontMetrics().getMaxAdvance();

        double pageHeight = pf.getImageableHeight();
        // Header and footer each take two text lines from the height left for table rows.
        if (headerBox.isSelected()) {
            pageHeight -= 2 * fontHeight;   // Leave room for the header
        }
        if (footerBox.isSelected()) {
            pageHeight -= 2 * fontHeight;   // Leave room for the footer
        }
        double pageWidth = pf.getImageableWidth();
        double tableWidth = (double) table.getColumnModel().getTotalColumnWidth();
        double scale = 1;
        // Only ever shrinks: scale stays 1 when the table already fits or fit-width is off.
        // Example: table 900 wide on a page 450 wide gives scale 0.5.
        if (tableWidth >= pageWidth && fitWidthBox.isSelected()) {
            scale = pageWidth / tableWidth;
        }

        // The scaled column header plus one text line forms the band above the rows on every page.
        double headerHeightOnPage = table.getTableHeader().getHeight() * scale;
        headerHeightOnPage += fontHeight;  // Leave room for the header
        double tableWidthOnPage = tableWidth * scale;

        // The row height already includes the row margin.
        double oneRowHeight = table.getRowHeight() * scale;
        // Only whole rows fit on a page. Example: imageable height 720, font height 12, header and
        // footer on → 672. Column header 20 at scale 0.5 plus 12 → 22. Row height 16 at scale 0.5
        // → 8. (672 − 22) / 8 gives 81 rows per page, so 250 rows need 4 pages.
        int numRowsOnAPage = (int) ((pageHeight - headerHeightOnPage) / oneRowHeight);
        double pageHeightForTable = oneRowHeight * numRowsOnAPage;
        int totalNumPages = (int) Math.ceil((table.getRowCount()) / (double) numRowsOnAPage);

        // Returning NO_SUCH_PAGE for the first index past the end tells the print system the job
        // is finished. Everything above is recomputed on each call, so repeated calls for one
        // index draw the same page.
        if (pageIndex >= totalNumPages) {
            return NO_SUCH_PAGE;
        }

        if (headerBox.isSelected()) {

            // The centre is measured from the field text before {0} is replaced.
            int stringCenter = (int) ((pageWidth - g2.getFontMetrics().stringWidth(headerField.getText())) / 2);

            String headerText;
            headerText = headerField.getText();
            if (headerField.getText().contains("{0}")) {
                // Replaces each {0} with the 1-based page number; the braces are escaped because
                // replaceAll takes a regular expression.
                headerText = headerText.replaceAll("\\{0\\}", String.valueOf(pageIndex + 1));
            }
            // A baseline at fontHeight − fontDescent puts the bottom of the descenders one line
            // below the top.
            g2.drawString(headerText, stringCenter, fontHeight - fontDescent);
            g2.translate(0f, headerHeightOnPage);
        }

        if (footerBox.isSelected()) {

            int stringCenter = (int) ((pageWidth - g2.getFontMetrics().stringWidth(footerField.getText())) / 2);
            String footerText;
            footerText = footerField.getText();
            if (footerField.getText().contains("{0}")) {
                footerText = footerText.replaceAll("\\{0\\}", String.valueOf(pageIndex + 1));
            }
            // The footer baseline sits one line below pageHeight, measured from the current
            // origin.
            g2.drawString(footerText, stringCenter, (int) (pageHeight + fontHeight - fontDescent));
        }

        g2.translate(0f, headerHeightOnPage);
        // Moves up by the height of all earlier pages, so this page's rows, drawn at their table
        // positions, land just under the header band. Example: 81 rows of height 8 per page is
        // 648, so page index 2 shifts up by 1296.
        g2.translate(0f, -pageIndex * pageHeightForTable);

        // The last page is clipped to the rows that remain. Example: 250 rows at 81 per page leave
        // 7 rows for page index 3, which gives a clip 56 high.
        if (pageIndex + 1 == totalNumPages) {
            int lastRowPrinted = numRowsOnAPage * pageIndex;
            int numRowsLeft = table.getRowCount() - lastRowPrinted;
            g2.setClip(0, (int) (pageHeightForTable * pageIndex),
                    (int) Math.ceil(tableWidthOnPage),
                    (int) Math.ceil(oneRowHeight * numRowsLeft));
        } else {
            // Full pages clip to exactly numRowsOnAPage rows starting at this page's offset, which
            // the translation above maps to the top of the table area.
            g2.setClip(0, (int) (pageHeightForTable * pageIndex),
                    (int) Math.ceil(tableWidthOnPage),
                    (int) Math.ceil(pageHeightForTable));
        }

        // Turns off buffering in the RepaintManager serving the table, so JTable.paint draws
        // straight into the printer graphics; it is turned back on after the column header is
        // painted.
        disableDoubleBuffering(table);
        // The clip and offsets are already in scaled units, so scaling now lines the table's own
        // row positions up with them; the scale is undone right after so later translations stay
        // in page units.
        g2.scale(scale, scale);
        table.paint(g2);
        g2.scale(1 / scale, 1 / scale);
        // Undoes the page offset and the header-band shift made before clipping, then limits
        // drawing to the header band for the column header.
        g2.translate(0f, pageIndex * pageHeightForTable);
        g2.translate(0f, -headerHeightOnPage);
        g2.setClip(0, 0, (int) Math.ceil(tableWidthOnPage),
                (int) Math.ceil(headerHeightOnPage));
        g2.scale(scale, scale);
        table.getTableHeader().paint(g2);
        enableDoubleBuffering(table);

        return Printable.PAGE_EXISTS;
    }

    public static void disableDoubleBuffering(Component c) {
        // Changes the shared RepaintManager for c, so other components it serves are affected too.
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    public static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }
}
