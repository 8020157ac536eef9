package pcsb;

/**
 *	Smooth data using moving mean method.
 */


public class SmoothMean {


	private double[] rawY, smoothY;

	private int Ntotal;

	private static final String version = "v1.4";


	public SmoothMean(double[] Y) {

		// The array is kept, not copied, so later changes to Y show up in the results.
		rawY = Y;
		Ntotal = Y.length;

	}


	/**
	 *
	 *	Returns the smoothed data.
	 *
	 *	@param		int			unit range, i +-window smoothed with (i) index
	 *	@return		double[]	Ysmoothed[]
	 *
	 */

	public double[] getSmoothed(int window) {

		double sum1=0, sum2=0, sum3=0;
		int n1=0, n2=0, n3=0;

		smoothY = new double[Ntotal];


		for (int i=0; i<Ntotal; i++) {


			// for this Y, compute mean of 'window' points N+1 wrt middle
			// for this Y, compute mean of 'window' high & 'window' low

			if (i <= window) {
				for (int j=0; j<=i+window && j<Ntotal; j++) {
					sum1 = sum1 + rawY[j];
					n1++;
				}
				smoothY[i] = sum1/n1;
				n1=0;sum1=0;
			}
			else if (i > window && i < Ntotal-window) {
				for (int j=-window; j<=window; j++) {
					sum2 = sum2 + rawY[i+j];
					n2++;
				}
				smoothY[i] = sum2/n2;
				n2=0;sum2=0;
			}
			else if (i >= Ntotal-window) {
				// Near the end the mean runs from i-window to the last element.
				for (int j=Ntotal-1; j>=i-window; j--) {
					sum3 = sum3 + rawY[j];
					n3++;
				}
				smoothY[i] = sum3/n3;
				n3=0;sum3=0;
			}

		}

		return smoothY;

	}


	/**
	 *
	 *	Returns the mean smoothed data (end points fixed).
	 *
	 *	@param		int			unit range, i +-window smoothed with (i) index
	 *	@return		double[]	Ysmoothed[]
	 *
	 */

	public double[] getSmoothedWithFixedEnds(int window) {

		double sum1=0, sum2=0, sum3=0;
		int n1=0, n2=0, n3=0;

		smoothY = new double[Ntotal];

		// Fix end points (start/end of datablock)

		smoothY[0] = rawY[0];
		// With Ntotal 0 these throw; with Ntotal 1 both set the same element.
		smoothY[Ntotal-1] = rawY[Ntotal-1];


		for (int i=1; i<Ntotal-1; i++) {


			// for this Y, compute mean of 'window' points N+1 wrt middle
			// for this Y, compute mean of 'window' high & 'window' low

			if (i <= window) {
				for (int j=0; j<=i+window && j<Ntotal; j++) {
					sum1 = sum1 + rawY[j];
					n1++;
				}
				smoothY[i] = sum1/n1;
				n1=0;sum1=0;
			}
			else if (i > window && i < Ntotal-window) {
				for (int j=-window; j<=window; j++) {
					sum2 = sum2 + rawY[i+j];
					n2++;
				}
				smoothY[i] = sum2/n2;
				n2=0;sum2=0;
			}
			else if (i >= Ntotal-window) {
				for (int j=Ntotal-1; j>=i-window; j--) {
					sum3 = sum3 + rawY[j];
					n3++;
				}
				smoothY[i] = sum3/n3;
				n3=0;sum3=0;
			}

		}


		return smoothY;

	}


 	/**
 	 *
 	 *	Return class name and version
 	 *
 	 *	@return		String	class name/version
	 */

	public String getInfo() {
		return "PCSB SmoothMean " + version;
	}


}
