package pcsb;

/**
 *	A function of x with parameters, plotted by GraphPanel.addFunction().
 *	The caller supplies the implementation.
 */

public interface Function {

	/**
	 *
	 *	Returns the function value at x.
	 *
	 *	@param		double		x
	 *	@param		double[]	function parameters
	 *	@return		double		y
	 */

	double val(double x, double[] p);

}
