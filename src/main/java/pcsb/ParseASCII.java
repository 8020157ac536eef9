package pcsb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 *	Open an ASCII file and parse its numeric data block into data[][].
 *
 *	The read() method examines each line (excluding headers) and stores
 *	no. of valid columns. Inconsistency between the no. of columns in each
 *	line & previous helps us locate start/end of data block (allowing
 *	removal of header info).
 */


public class ParseASCII {


	private final boolean debug = false;
	private static final String version = "v1.3";

	/**
	 * Also the size of columnCount, so read() handles at most this many lines; a longer file
	 * overruns the array and the generic catch reports a read error.
	 */
	private final int nmax = 80000;					// max no. lines in file

	private int lineCount;							// total no. lines

	private int startline, endline;					// start/end lines in file
	private int columns, rows;						// columns, rows

	private int[] columnCount = new int[nmax];		// no. valid columns in each line

	/**
	 * Starts true so getReadError() reports failure until a read completes.
	 */
	private boolean readError = true;
	private double[][] data;

	private Object[][] data_csv;

	/**
	 * "-1" is what the header getters return when the file has no matching header line.
	 */
	private String title = "-1";
	private String subtitle = "-1";
	private String xaxisLabel = "-1";
	private String yaxisLabel = "-1";


	/**
	 *
	 *	Determine start/end of data block, build double[][], assign raw ASCII data.
	 *
	 *	@param		File			Opened file object
	 */

	public void read(File file) {

		String line, token, header, separator;

		boolean number;


		lineCount = 0;
		startline = -1;		// set -1 to check for errors downstream (no data)
		endline = -1;
		readError = true;	// until this read finds a data block


		try {


			BufferedReader reader = new BufferedReader(new FileReader(file));

			line = reader.readLine();


			// Examine n lines to determine start/end lines of data block

			boolean finished = false;

			while (!finished) {

				columnCount[lineCount] = 0;

				StringTokenizer tokens = new StringTokenizer(line);

				while (tokens.hasMoreTokens()) {

					token = tokens.nextToken();

					try {
						// A token counts as numeric exactly when Double.valueOf accepts it, which
						// includes "NaN", "Infinity" and surrounding whitespace; the fallback call
						// returns false for any token that threw here.
						number = isNumber( String.valueOf( Double.valueOf(token).doubleValue() ) );
					} catch (NumberFormatException nfe) {
						number = isNumber( token );
					}

					// Any non-number breaks column count & exits loop

					if (number) {
						columnCount[lineCount]++;
					}
					else {
						// -1 marks a line holding any non-number, so findStartEnd never pairs it
						// with a data line.
						columnCount[lineCount] = -1;

						// Extract header info (title, subtitle, axis labels)

						if (token.startsWith("@")) {

							// Headers are expected as "@" followed by whitespace and a keyword; a
							// lone "@" at the end of a line throws here and the whole read ends as
							// an error.
							header = tokens.nextToken();
							if (header.startsWith("title")) {
								// getQuotedString throws when the line lacks two double quotes,
								// which also ends the read as an error.
								title = getQuotedString(line);
							}
							else
							if (header.startsWith("xaxis")) {
								if ((tokens.nextToken()).startsWith("label")) {
									xaxisLabel = getQuotedString(line);
								}
							}
							else
							if (header.startsWith("yaxis")) {
								if ((tokens.nextToken()).startsWith("label")) {
									yaxisLabel = getQuotedString(line);
								}
							}
							else
							if (header.startsWith("subtitle")) {
								subtitle = getQuotedString(line);
							}
						}
						break;
					}
				}

				lineCount++;
				line = reader.readLine();

				if (line == null) {
					finished = true;
				}

			}

			// Find start and end lines

			findStartEnd();
			reader.close();

			// File is easy to parse (start end lines found)
			// ---------------------------------------------
			if (startline > -1) {

		    	// Rows+columns ok now, build double[][] for data

				rows = endline - startline + 1;


				// The first pass only counted columns; the file is reopened and read from the top
				// to fill data.
				reader.close();

				// Indexed [column][row].
				data = new double[columns][rows];

				reader = new BufferedReader(new FileReader(file));

				// Skip header

				for (int i=0; i<startline; i++) {
					reader.readLine();
				}

				for (int i=0; i<rows; i++) {

					line = reader.readLine();
					StringTokenizer tokens = new StringTokenizer(line);

					for (int j=0; j<columns; j++) {

						// Every line from startline to endline was counted with exactly `columns`
						// numeric tokens, so nextToken cannot run out here.
						data[j][i] = Double.valueOf(tokens.nextToken()).doubleValue();

					}
				}

				reader.close();

				readError = false;
			}

			// File is difficult to parse (last-ditch effort to find start end lines)
			// ----------------------------------------------------------------------
			else {

	    		// Try out several separators

	    		String[] separators = new String[]{",", ";"};

	    		// This pass only counts columns; header lines are not extracted for comma or
	    		// semicolon files.
	    		separator = "";

				boolean finished2;

	    		// Comma is tried before semicolon, and the loop stops at the first separator that
	    		// yields a data block.
	    		for (int n=0; startline==-1 && n<separators.length; n++) {

					finished2 = false;

					// Reset so columnCount is overwritten from the first line for this separator.
					lineCount = 0;

					reader = new BufferedReader(new FileReader(file));

					line = reader.readLine();


					// Examine n lines to determine start/end lines of data block

					while (!finished2) {

						columnCount[lineCount] = 0;

						StringTokenizer tokens = new StringTokenizer(line, separators[n]);

						while (tokens.hasMoreTokens()) {

							// Tokens keep surrounding spaces, e.g. " 2.5" from "1.0, 2.5";
							// Double.valueOf ignores them.
							number = isNumber( tokens.nextToken() );

							// Any non-number breaks column count & exits loop

							if (number) {
								columnCount[lineCount]++;
							}
							else {
								columnCount[lineCount] = -1;
								break;
							}
						}

						lineCount++;
						line = reader.readLine();

						if (line == null) {
							finished2 = true;
						}
					}


					// Find start and end lines

					findStartEnd();
					reader.close();

					if (startline > -1) {
						separator = separators[n];
					}

	    		}


		    	// Rows+columns ok now, build double[][] for data

				if (startline > -1) {

					rows = endline - startline + 1;


					reader.close();

					data = new double[columns][rows];

					reader = new BufferedReader(new FileReader(file));

					// Skip header

					for (int i=0; i<startline; i++) {
						reader.readLine();
					}

					for (int i=0; i<rows; i++) {

						line = reader.readLine();
						StringTokenizer tokens = new StringTokenizer(line, separator);

						for (int j=0; j<columns; j++) {

							data[j][i] = Double.valueOf(tokens.nextToken()).doubleValue();

						}
					}

					reader.close();

					readError = false;
				}

	    	}
		}



		catch (IOException error) {

    		System.out.println("read error: "+file);

			readError = true;

		}

		catch (Exception err) {

			System.out.println("read error: "+file);

			readError = true;

		}


	}


	/**
	 *
	 *	CSV version (read).
	 *
	 */

	public void readCSV(File file) {

		String line;


		lineCount = 0;
		startline = -1;		// set -1 to check for errors downstream (no data)
		endline = -1;


		try {


			BufferedReader reader = new BufferedReader(new FileReader(file));


	    	// Get columns from first line

	    	String[] tokens = reader.readLine().split(",");

	    	// columns starts at the field count of the first line and grows to that of the widest
	    	// line.
	    	columns = tokens.length;


			// Count rows

			boolean finished = false;

			while (!finished) {

				// lineCount ends equal to the number of lines in the file: the first line is read
				// before the loop and the last increment pairs with the null read.
				lineCount++;
				line = reader.readLine();

				if (line == null) {
					finished = true;
				}
				else if (line.split(",").length > columns) {
					columns = line.split(",").length;
				}
			}

			reader.close();


			// Rows+columns ok now, build Object[][] for data

			rows = lineCount;

			// The first line is kept as row 0, so a CSV header appears among the data strings.
			startline = 0;

			data_csv = new Object[columns][rows];

			reader = new BufferedReader(new FileReader(file));

			// Skip header

			for (int i=0; i<startline; i++) {
				reader.readLine();
			}

			for (int i=0; i<rows; i++) {

				tokens = reader.readLine().split(",");

				// Shorter lines leave their remaining cells null; split also drops trailing empty
				// fields, e.g. "a,b,," yields two tokens.
				for (int j=0; j<tokens.length; j++) {

					data_csv[j][i] = tokens[j];

				}
			}

			reader.close();

			readError = false;
		}

		catch (IOException error) {

    		System.out.println("read error: "+file);

			readError = true;

		}

		catch (Exception err) {

			System.out.println("read error: "+file);

			readError = true;

		}


	}


	/**
	 *
	 *	Find start/end (data block) of file given tokens/line.
	 *
	 */

	private void findStartEnd() {

		// A block starts at the first pair of adjacent lines with equal positive counts and ends
		// at the first change after at least one more matching line. Example: counts
		// -1,-1,3,3,3,3,-1 give startline 2, endline 5 and columns 3, so rows = 4.
		int nzero = 0;
		boolean finished3 = false;

		for (int i=1; i<lineCount && !finished3; i++) {

			if (columnCount[i] == columnCount[i-1] && columnCount[i] > 0 && startline == -1) {
				startline = i-1;
				columns = columnCount[i];
			}
			else if (columnCount[i] == columnCount[i-1] && columnCount[i] > 0) {
				nzero++;
				endline = i;
			}
			else if (columnCount[i] != columnCount[i-1] && nzero > 0) {
				endline = i-1;
				finished3 = true;
			}
			else {
				// A change before the block is confirmed discards the candidate start; startline
				// must be -1 on entry.
				startline = -1;
			}

		}
	}


	/**
	 *
	 *	Return double[] column.
	 *
	 *	@param		idx			index of column to read
	 *	@return		double[]	array for column
	 */

	public double[] getColumn(int idx) {

		// Copies the first rows entries; valid after a successful read(), with idx from 0 to
		// getNoColumns()-1.
		double[] column = new double[rows];

		for (int i=0; i<rows; i++) {
			column[i] = data[idx][i];
		}

		return column;

	}


	/**
	 *
	 *	Return Object[] column.
	 *
	 *	@param		idx			index of column to read
	 *	@return		Object[]	array for column
	 */

	public Object[] getColumnObject(int idx) {

		Object[] column = new Object[rows];

		for (int i=0; i<rows; i++) {
			column[i] = data_csv[idx][i];
		}

		return column;

	}


	/**
	 *
	 *	Return specified element.
	 *
	 *	@param			int			idx (column)
	 *	@param			int			idy (row)
	 */

	public double getEntry(int idx, int idy) {

		return data[idx][idy];

	}


	/**
	 *
	 *	Get the no. columns present in this dataset.
	 *
	 *	(Columns are numbered from zero.)
	 *
	 *	@param				na
	 *	@return     int		ncolumns
	 */

	public int getNoColumns() {

		return columns;

	}


	/**
	 *
	 *	Get the number of data points in this dataset.
	 *
	 *	(Datapoints count from zero.)
	 *
	 *	@param				na
	 *	@return     int		ndata
	 */

	public int getNoDatapoints() {

		return rows;

	}


	/**
	 *
	 *	The data pitch, the difference between the first two values of column 0.
	 *
	 *	@param				na
	 *	@return     float	pitch
	 */

	public float getDataPitch() {

		// Needs at least two rows; e.g. 0.5 and 0.75 give 0.25, narrowed to float.
		return (float) (data[0][1] - data[0][0]);

	}


	/**
	 *
	 *	Is the currently 'in-play' dataset readError=true.
	 *
	 *	@param				na
	 *	@return     boolean	yes/true, no/false
	 */

	public boolean getReadError() {

		return readError;

	}


	/**
	 *
	 *	Return title of data.
	 *
	 *	@param				na
	 *	@return		String	title
	 */

	public String getTitle() {

		return title;

	}


	/**
	 *
	 *	Return subtitle of data.
	 *
	 *	@param				na
	 *	@return		String	subtitle
	 */

	public String getSubtitle() {

		return subtitle;

	}


	/**
	 *
	 *	Return xaxis label of data.
	 *
	 *	@param				na
	 *	@return		String	xaxis label
	 */

	public String getXaxisLabel() {

		return xaxisLabel;

	}


	/**
	 *
	 *	Return yaxis label of data.
	 *
	 *	@param				na
	 *	@return		String	yaxis label
	 */

	public String getYaxisLabel() {

		return yaxisLabel;

	}


	/**
	 *
	 *	Convert string to double, catch NumberFormatException.
	 *
	 *	@param		String		input string
	 *	@return				boolean		number=true, notanumber=false
	 */

	private boolean isNumber(String in) {

		try {
			Double.valueOf(in).doubleValue();
		} catch (NumberFormatException nfe) {
			return false;
		}

		return true;
	}


	/**
	 *
	 *	Extract double-quoted string from xmgrace ASCII output.
	 *
	 *	@param		String		inputstring
	 *	@return				String		string without double-quotes
	 */

	private String getQuotedString(String in) {

		return in.substring(in.indexOf("\"")+1, in.lastIndexOf("\""));
	}


	/**
 	 *
 	 *	Return class name and version
 	 *
 	 *	@return		String	class name/version
	 */

	public String getInfo() {
		return "PCSB ASCII Parser " + version;
	}


}
