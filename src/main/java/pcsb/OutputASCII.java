/*
 * Writes a two-dimensional data array as text to a file on a background thread while a small
 * window shows progress. Each constructor stores the data, header and file, builds the window with
 * makePanel, then starts OutputTask. The task writes the header, then each row with cells joined
 * by five spaces and ended by a newline, moves the progress bar after every row and disposes the
 * window at the end.
 */
package pcsb;

import java.awt.BorderLayout;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class OutputASCII {

    /** Formatting helper. */
    OutputFormat FORMAT = new OutputFormat();

    /** Current version of the utility */
    private static final String version = "v2.0";
    private final String spaceSeparator = "     ";
    private final String eol = "\n";

    private JFrame frame = new JFrame();
    private JProgressBar jpb = new JProgressBar();

    private Object[][] data;
    private String header;
    private File outfile;

    public OutputASCII (Object[][] data, File outfile){

        this.data = data;
        this.header = "";
        this.outfile = outfile;

        makePanel();

        // The constructor returns as soon as the thread starts, so the file may still be
        // incomplete when a caller continues.
        Thread t = new Thread(new OutputTask());
        t.start();
    }

    public OutputASCII (Object[][] data, String header, File outfile){
        this.data = data;
        this.header = header;
        this.outfile = outfile;
        makePanel();
        Thread t = new Thread(new OutputTask());
        t.start();
    }

    public String getInfo(){
        String info = "ASCII Output ".concat(version);
        return info;
    }

    private static String _FS_ = System.getProperty("file.separator");
    private static String _LS_ = System.getProperty("line.separator");
    private static String _PS_ = System.getProperty("path.separator");

    private static String JAVA_VERSION = System.getProperty("java.version");
    private static String OS_ARCH = System.getProperty("os.arch");
    private static String OS_NAME = System.getProperty("os.name");
    private static String USER_DIR = System.getProperty("user.dir");
    private static String USER_HOME = System.getProperty("user.home");
    private static String USER_NAME = System.getProperty("user.name");

    private void makePanel(){
        JPanel jp = new JPanel();
        jp.setLayout(new BorderLayout());
        jp.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        // getName already holds no directory part, so lastIndexOf gives -1 and the label shows the
        // whole name.
        JLabel jl = new JLabel(outfile.getName().substring(outfile.getName().lastIndexOf(File.separatorChar)+1, outfile.getName().length()));

        jp.add(jl, "Center");
        jp.add(jpb, "North");

        // Closing this progress window only closes the window; the file is still written.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setTitle("Writing Datafile");
        frame.setSize(300, 100);
        frame.setVisible(true);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(jp, "Center");

    }

    /** Writes the data rows to the output file and updates the progress bar. */
    class OutputTask implements Runnable{

        private int currentValue;

        public void run(){
            jpb.setValue(0);
            jpb.setMaximum(100);
            jpb.setStringPainted(true);

            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(outfile))) {

                // The two-argument constructor stores the literal "", so no header is written for
                // it; a header needs its own line end.
                if (header != ""){
                    // writeBytes keeps only the low byte of each char, so characters above U+00FF
                    // are not written as they are.
                    out.writeBytes(header);
                }

                for (int row=0; row < data.length; row++){
                    // The column count comes from row 0, so every row needs at least that many
                    // cells; an empty array writes only the header.
                    for (int col=0; col < data[0].length; col++){
                        out.writeBytes(String.valueOf(data[row][col]));

                        if (col < data[0].length -1){
                            out.writeBytes(spaceSeparator);
                        }
                        else{
                            out.writeBytes(eol);
                        }
                    }
                    // With 8 rows, row 1 gives 12.5, which rint rounds to 12; the last row gives
                    // 88, so the bar never shows 100.
                    currentValue = (int) Math.rint((double) row * 100.0 / (double) data.length);
                    jpb.setValue(currentValue);
                }
            } catch (IOException e){
                // The stream is closed by the try block, and the window is still disposed after a
                // failed write.
                System.out.println("write error: ".concat(String.valueOf(outfile)));
            }
            frame.dispose();
        }
    }

}
