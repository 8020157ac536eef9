package pcsb;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *	Status bar panel holding two text labels.
 *
 */


public class StatusBar extends JPanel {


	private JLabel info1, info2;

	private static final String version = "v2.2";

	public StatusBar() {

		// One row with as many columns as components, so the two labels share the width equally
		// with 5-pixel gaps.
		GridLayout layout = new GridLayout(1,0,5,5);

		setPreferredSize(new Dimension(1100, 25));	// width, height in pixels
		setLayout(layout);

        info1 = new JLabel();
        add(info1);

        info2 = new JLabel();
        add(info2);

    }


	/**
     *
	 *	Sets caller label info1 for StatusBar.
     *
	 * 	@param		String
     *
     */


	public void showStatus1(String message) {

		// Swing components should be updated on the event dispatch thread.
		info1.setText(message);

	}


	/**
     *
	 *	Sets caller label info2 for StatusBar.
     *
	 * 	@param		String
     *
     */


	public void showStatus2(String message) {

		info2.setText(message);

	}


	/**
 	 *
 	 *	Return class name and version
 	 *
 	 *	@return		String	class name/version
	 */

	public String getInfo() {
		return "PCSB StatusBar " + version;
	}


}
