package pcsb;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.RepaintManager;

/**
 *	Prints a component to the chosen printer.
 *
 *	A constructor with the first argument as the component being printed
 *	is all that's needed to begin printing. The constructor param ensures
 *	that any component can be printed.
 *
 *	@param		Component   	the component to be printed
 *	@param		boolean	 		whether to scale the printout to the page
 *
 */

public class PrintUtilities implements Printable {

	private Component componentToBePrinted;
	private boolean autoResize = false;


	public PrintUtilities(Component componentToBePrinted, boolean autoResize) {

		this.componentToBePrinted = componentToBePrinted;
		this.autoResize = autoResize;

	}


   /**
	*
	*	Prints the component via the print dialog; auto-resize=false.
	*
	*	@param		Component   	the component to be printed
	*/

	public static void printComponent(Component componentToBePrinted) {

		(new PrintUtilities(componentToBePrinted, false)).print();

	}


   /**
	*
	*	Get a print job, show the print dialog and print if the
	*	dialog was accepted.
	*
	*/

	public void print() {

		PrinterJob printJob = PrinterJob.getPrinterJob();

 		printJob.setPrintable(this);

		// printDialog returns false when the user cancels, and then nothing is printed.
		if (printJob.printDialog()) {

			try {

				printJob.print();

			} catch(PrinterException pe) {

				System.out.println("Error printing: " + pe);

			}
		}
	}


   /**
	*
	*	Main printer method prints a panel as long as its page index
	*	is set to 0. Any other page index and it returns NO_SUCH_PAGE.
	*
	*	@param		Graphics	graphics object to be printed
	*	@param		PageFormat	paperSize, pageStartLocation, and pageLength
	*	@param		int			pageIndex allowing for multi-page printing
	*
	*/

	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {

		// Only page 0 exists, so the whole component prints on one page; the print system may call
		// this more than once for the same page, so each call must draw everything afresh.
		if (pageIndex > 0) {

			return(NO_SUCH_PAGE);

		} else {

			Graphics2D g2d = (Graphics2D)g;

			// Moves the origin to the printable area so the margins do not clip the component.
			g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

			if (autoResize) {

				double scaleW = pageFormat.getImageableWidth()/componentToBePrinted.getWidth();
				double scaleH = pageFormat.getImageableHeight()/componentToBePrinted.getHeight();
				// The smaller factor keeps the aspect ratio and fits both sides, e.g. a 936x400
				// component on a 468x648 area scales by 0.5.
				double scaleX = Math.min(scaleW, scaleH);

				g2d.scale(scaleX, scaleX);

			}

			// Painting without the repaint manager's offscreen buffer sends the drawing straight
			// to the printer graphics; buffering is switched on afterwards regardless of its
			// earlier state.
			disableDoubleBuffering(componentToBePrinted);
			componentToBePrinted.paint(g2d);
			enableDoubleBuffering(componentToBePrinted);

			return(PAGE_EXISTS);

		}

	}


   /**
	*
	*	Double-buffering is switched off while printing and back on
	*	afterwards by these two methods.
	*
	*	@param		Component	 	component for printing
	*
	*/

	public static void disableDoubleBuffering(Component c) {

		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(false);

	}


	public static void enableDoubleBuffering(Component c) {

		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(true);

	}


}
