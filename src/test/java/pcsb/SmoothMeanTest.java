/*
 * Checks SmoothMean's moving mean, in which the window is cut short at the ends of the data.
 * getSmoothedWithFixedEnds is the same mean, except that the first and last points keep their
 * original values.
 */
package pcsb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class SmoothMeanTest {

    private static final double[] LINE = {1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23};

    @Test
    void movingMeanKeepsAStraightLineAwayFromItsEnds() {
        // With half-window 2, point 0 averages 1, 3, 5 to give 3, and point 1 averages 1, 3, 5, 7
        // to give 4. At the far end, 19, 21, 23 give 21.
        assertArrayEquals(new double[]{3, 4, 5, 7, 9, 11, 13, 15, 17, 19, 20, 21}, new SmoothMean(LINE).getSmoothed(2), 1e-12);
        assertArrayEquals(new double[]{1, 4, 5, 7, 9, 11, 13, 15, 17, 19, 20, 23}, new SmoothMean(LINE).getSmoothedWithFixedEnds(2), 1e-12);
    }

    @Test
    void theFirstPointEntersTheMean() {
        double[] step = {1, 5, 5, 5, 5, 5, 5, 5};
        // With half-window 1, point 0 is (1+5)/2 = 3 and point 1 is (1+5+5)/3 = 11/3, which shows
        // that point 0 itself is counted in the mean.
        assertArrayEquals(new double[]{3, 11 / 3.0, 5, 5, 5, 5, 5, 5}, new SmoothMean(step).getSmoothed(1), 1e-12);
        assertArrayEquals(new double[]{1, 11 / 3.0, 5, 5, 5, 5, 5, 5}, new SmoothMean(step).getSmoothedWithFixedEnds(1), 1e-12);
    }

    @Test
    void aWindowOfHalfTheDataOrMoreStopsAtTheEnds() {
        double[] y = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // A half-window of 5 on 10 points clips at both ends. Point 0 averages 0 to 5, giving 2.5,
        // and points 4 and 5 both average all ten values, giving 4.5.
        assertArrayEquals(new double[]{2.5, 3, 3.5, 4, 4.5, 4.5, 5, 5.5, 6, 6.5}, new SmoothMean(y).getSmoothed(5), 1e-12);
        assertArrayEquals(new double[]{0, 3, 3.5, 4, 4.5, 4.5, 5, 5.5, 6, 9}, new SmoothMean(y).getSmoothedWithFixedEnds(5), 1e-12);
    }
}
