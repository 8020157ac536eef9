package pcsb;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.DecimalFormat;

import javax.swing.JPanel;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/*
 * The GraphPanel class paints a panel for drawing two-dimensional graphs.
 */

public class GraphPanel extends JPanel {
    
   /*****************
    * Spectrum data *
    *****************/
    
    // Maximum number of spectra (array of Graph objects has this length)
    private final int Smax;
    // Array of spectra
    private Graph G[];
    // Number of spectra (<Smax)
    private int nSpectra;
    // Number of post decimal places for x and y axis
    private int xPostdec;
    private int yPostdec;
    // Scaling factors (converting double precision numbers to pixels)
    private double xScale,yScale;
    // Actual range to be plotted
    private double xStart,xEnd,yStart,yEnd;
    // Absolute range (as it would be if autoscale is enabled)
    private double xMinAll,xMaxAll,yMinAll,yMaxAll;
    // Tick intervals and tick start values
    private double xTickInterval, yTickInterval, xTickStart, yTickStart;
    /**
     * Number of minor ticks between two major ticks; 0 disables them. On log axes any positive
     * value gives the eight ticks at 2 to 9 times the decade.
     */
    private int xMinorTickFrequency;
    private int yMinorTickFrequency;
    // x & y axis label/title 
    private String xLabel, xTitle, yLabel, yTitle;
    // Logarithmic axes?
    private boolean xLog,yLog;
    // Scientific notation enabled?
    private boolean xSciNotation=false,ySciNotation=false;
    // Length of the major and minor tick markers
    private int xTickLength=5, yTickLength=5, xMinorTickLength=3, yMinorTickLength=3;
    // Autoscale enabled?
    private boolean xAutoScale=true, yAutoScale=true;
    // Draw the axes reversed?
    private boolean xReverse=false, yReverse=false;
    
    /************
     * DEFAULTS *
     ************/
    private final double xStartDefault = -0.5;
    private final double xEndDefault = 0.5;
    private final double xTickIntervalDefault = 0.1;
    private final int xMinorTickFrequencyDefault = 0;
    private final int xPostdecDefault = 1;
    private final boolean xLogDefault = false;
    private final String xTitleDefault = "";
    private final double yStartDefault = -10.0;
    private final double yEndDefault = 10.0;
    private final double yTickIntervalDefault = 1.0;
    private final int yPostdecDefault = 0;
    private final boolean yLogDefault = false;
    private final String yTitleDefault = "";
    private final Color xLineColourDefault = Color.blue;
    private final Color xDropColourDefault = Color.green;
    
    // Font of x and y axis labels
    private Font labelFont;
    private final Font labelFontDefault = new Font ("Arial", Font.PLAIN, 16);
    // Fonts of plot/graph title
    private Font titleFont;
    private Font subtitleFont;
    private Font legendFont;
    private final Font legendFontDefault = new Font ("Arial", Font.PLAIN, 18);
    // Position of the legend
    private String legendPosition = "topRight";
    // Plot title
    private String title;
    private String subtitle;
    private final Font titleFontDefault = new Font ("Arial", Font.BOLD, 20);
    private final Font subtitleFontDefault = new Font ("Arial", Font.ITALIC, 18);
    // Initial values for the following parameters:
    private final String titleDefault = "";
    private final String subtitleDefault = "";
    private final float linewidthDefault = 1f;
    private final int symbolDefault = 0;
    private final boolean symbolFilledDefault = true;
    private final int symbolSizeDefault = 8;
    private final int barWidthDefault=1;
    private final boolean barFilledDefault=false;
    
    // Length of the tick markers for the discrete datapoints (i.e. 3 pixels)
    private int discTickLength = 3;
    
  /*******************************
   * Mouse cursors and mouse zoom 
   *******************************/
    
    // Line cursor turned on/off
    private boolean lineCursorX = false;
    // Current x data point
    private int currentX;
    // Current position in conventional units
    private double cursorXPosition;
    // Reaction distance for mouse click
    private double xSnap = 0.5;
    // Cursor y
    private boolean lineCursorY = false;
    private double cursorYPosition;
    // Reaction distance for mouse click
    private double ySnap = 0.5;
    
    /******************
     * Lines/drop offs
     ******************/
    // x positions of vertical lines
    private double[] xLine;
    private boolean showXLine = false;
    // Line colours
    private Color xLineColour;
    
    private double[] xDrop, yDrop;
    private boolean showXDrop = false;
    private Color xDropColour;
    
  /********
   * Grid *
   ********/
    // Is grid to be drawn?
    private boolean showGrid = false;
    // Dash pattern lengths
    private float dash1[] = {2.0f,2.0f};
    // Vanilla line pattern
    private Stroke normalStroke = new BasicStroke(1.0f);
    // Dash pattern
    private Stroke grid = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,1.0f,dash1, 2.0f);
    
  /************
   * Zoom box *
   ************/
    // Zoom box (drawn once on the next repaint)
    private boolean zoomBox = false;
    private int zoomBoxLeft;
    private int zoomBoxTop;
    private int zoomBoxWidth;
    private int zoomBoxHeight;
    
  /**********************
   * Linear Background  *
   **********************/
    // Linear background enabled?
    private boolean baselineLinear = false;
    // Background parameters
    private double baselineM;
    private double baselineT;
    // Background y extremes
    private double baselineY0;
    private double baselineY1;
    
  /**************
   * Area limits*
   **************/
    // Area limits box (x limits only) enabled?
    private boolean xAreaBox = false;
    // Area box pixel coordinates
    private int[] xAreaBoxLimits = new int[2];
    
  /*********************
   * Curve difference  *
   *********************/
    private double[][] curveMarker;
    private boolean showCurveMarker=false;
    private Color curveMarkerColour;
    
  /***********************
   * Axes limitations    *
   ***********************/
    // Spacing below the plot area [pixels]
    private int lowerInset = 60;
    // Spacing above the plot area [pixels]
    private int upperInset = 40;
    // Spacing left of the plot area [pixels]
    private int leftInset = 70;
    // Spacing right of the plot area [pixels]
    private int rightInset = 40;
    // Lower limit of the plot area [pixels]
    private int lowerLimit;
    // Upper limit of the plot area [pixels]
    private int upperLimit;
    // Left limit of the plot area [pixels]
    private int leftLimit;
    // Right limit of the plot area [pixels]
    private int rightLimit;
    // Automatically scale the data panel?
    private boolean autoLowerLimit = true, autoUpperLimit = true, autoLeftLimit = true, autoRightLimit = true;
    
  /*********
   * Misc  *
   *********/
    // Version number
    private static final String version = "v2.9";
    
    /*************
     * Legends   *
     *************/
    private boolean showLegend=false;
    /**
     * Legend box as left, top, right, bottom in pixels; right and bottom are refreshed on every
     * paint.
     */
    private int[] lBox=new int[4];
    private boolean lBoxSet=false;
    
    /****************
     * Inner classes*
     ****************/
    
    /** A data set or function to be plotted. */
    public class Graph {
        // x and y arrays and the errors of y
        public double [] x, y, s;
        // Array of boolean with length n, determining whether corresponding datapoint is masked
        public boolean [] masked;
        // Array size: number of data points
        public int n;
        // Function to be plotted
        public Function f;
        // Function parameters
        public double [] p;
        // Function x range (fx[0] to fx[1])
        public double [] fx;
        // Vertical marker position
         public double verticalMarker;
         
        // Data ranges
        public double xMin, xMax, yMin, yMax;
        /**
         * A spectrum with show false is skipped both when painting and when finding axis ranges.
         */
        public boolean show,showErrorBars,showVerticalMarker;
        // Type: 0=Line, 1=Symbol, 2=Bar, 3=Function
        public int type;
        // Colour of the curve/symbol
        public Color colour;
        // Linewidth in screen pixels
        public float linewidth;
        // Symbol: 0 = circle, 1 = square, 2 = diamond, 3 = +
        public int symbol;
        public boolean symbolFilled;
        // Symbol size in screen pixels
        public int symbolSize;
        // Thickness of the bar in screen pixels
        public int barWidth;
        // Fill bar rectangle?
        public boolean barFilled;
        // Default legend, (set by user if desired)
        public String legend;
        
        /** Construct a data set from x and y arrays */
        public Graph(double[] inputX, double[] inputY, boolean[] masks, Color colour, int type) {
            // The arrays are stored as given, not copied. y and masks need at least x.length
            // entries, and x must be non-empty, since the range scan starts at element 0.
            x=inputX;
            y=inputY;
            n=x.length;
            // Errors start at zero; setSigma fills them.
            s = new double [n];
            masked= masks;
            this.colour = colour;
            linewidth = linewidthDefault;
            symbol = symbolDefault;
            symbolFilled = symbolFilledDefault;
            symbolSize = symbolSizeDefault;
            barWidth = barWidthDefault;
            barFilled = barFilledDefault;
            showErrorBars = false;
            this.type = type;
            show=true;
            legend="";
            // First set [x,y]Min and Max to value of first data point
            xMin=x[0];
            xMax=x[0];
            yMin=y[0];
            yMax=y[0];
            // Loop over all the data points (to find x,yMin and x,yMax)
            for (int i=0 ; i<x.length ; i++) {
                if (x[i] < xMin)  xMin=x[i];
                if (x[i] > xMax)  xMax=x[i];
                if (y[i] < yMin)  yMin=y[i];
                if (y[i] > yMax)  yMax=y[i];
            }
        }
        
        /** Construct a function graph over the range fx */
        public Graph(Function f, double[] p, double[] fx, Color colour) {
            this.f = f;
            this.p = p;
            this.fx = fx;
            this.colour = colour;
            linewidth = linewidthDefault;
            symbol = symbolDefault;
            symbolFilled = symbolFilledDefault;
            symbolSize = symbolSizeDefault;
            barWidth  = barWidthDefault;
            barFilled = barFilledDefault;
            showErrorBars = false;
            type=3;
            show=true;
            legend="";
            xMin=this.fx[0];
            xMax=this.fx[1];
            yMin=this.f.val(this.fx[0],this.p);
            yMax=this.f.val(this.fx[0],this.p);
            // The range is sampled in tenths of fx, about eleven points, so a peak between samples
            // can exceed yMax. Equal fx[0] and fx[1] make inc zero, and the loop never ends.
            double inc=(this.fx[1]-this.fx[0])/10.;
            for (double xx=this.fx[0]; xx<=this.fx[1]; xx+=inc)  {
                if (this.f.val(xx,this.p) < yMin)  yMin = this.f.val(xx,this.p);
                if (this.f.val(xx,this.p) > yMax)  yMax = this.f.val(xx,this.p);
            }
        }
        
      /********************************
       * Control masking of datapoints*
       ********************************/
        public void setMasked(boolean[] arg) {
            // Copies the first n flags, so arg needs at least n entries.
            for (int i=0; i<n; i++) {
                masked[i] = arg[i];
            }
        }
    }
    
   /*************************
    * Spline class          *
    * Returns y value at xi *
    *************************/
    public class Spline {
        // array size
        int n;
        // arrays
        double [] x, y, moments, spacing;
        // parameters
        double xi, yi=0;
        // tri diagonal lower, diagonal and upper arrays
        double [] lower, diagonal, upper;
        // error handling:
        boolean error=false;
        
        //Constructor:
        public Spline(double [] Ix, double [] Iy, double xinterpol) {
            // array size:
            n = Ix.length;
            // data arrays:
            x=Ix;
            y=Iy;
            // x(interpol):
            xi=xinterpol;
            // spacing between elements in x:
            spacing = new double [n];
            // numerical derivative of y, later the moments of the spline:
            moments = new double [n];
            // set up the tridiagonal system:
            derivative();
            // invert tridiagonal matrix:
            tridiagonal();
            // compute spline:
            spline();
        }
        
        /**
         * Sets up the tridiagonal system for the second derivatives (moments) of a natural cubic
         * spline at the n-2 interior points; the end moments are zero. It needs at least three
         * points with strictly ascending x, because the spacings are divisors and the arrays have
         * n-2 entries. Interior point i is stored at array index i-1.
         */
        private void derivative () {
            // upper, diagonal and lower stores the elements
            // of the tridiagonal matrix of dimension (n-2)*(n-2):
            lower = new double[n-2];
            diagonal = new double[n-2];
            upper = new double[n-2];
            // computing xi-x(i-1):
            for (int i=1; i<n; i++) {
                spacing[i]=x[i]-x[i-1];
                moments[i]=(y[i]-y[i-1])/spacing[i];
            }
            // computing tridiagonal matrix and rest:
            for (int i=1; i<n-1; i++) {
                // The diagonal is always 2 and lower + upper = 1 in every row, e.g. spacings 1 and
                // 3 give upper 0.75 and lower 0.25.
                diagonal[i-1]=2.;
                upper[i-1]=spacing[i+1]/(spacing[i]+spacing[i+1]);
                lower[i-1]=1.-upper[i-1];
                // Overwrites moments[i-1] with the right-hand side 6·(d[i+1] - d[i]) / (h[i] +
                // h[i+1]) while the ascending loop still reads the divided differences at i and
                // i+1. This works only because index i-1 is never read again, so the loop must
                // keep running upward.
                moments[i-1]=6.*(moments[i+1]-moments[i]) /
                        (spacing[i]+spacing[i+1]);
            }
        }
        
        private void tridiagonal() {
            int singular=0;
            double eps=1.E-6;
            int n2=n-2;
            // triangular decomposition
            if (diagonal[0]<eps) singular=1;
            // Elimination without pivoting: lower[k] becomes the multiplier and diagonal[k] the
            // pivot. A pivot below 1e-6, negative ones included, stops the loop and marks the
            // system singular.
            for (int k=1; (k<n2) && (singular==0); k++) {
                lower[k]=lower[k]/diagonal[k-1];
                diagonal[k]=diagonal[k]-lower[k]*upper[k-1];
                if (diagonal[k]<eps) singular=1;
                moments[k]=moments[k]-lower[k]*moments[k-1];
            }
            // On a singular matrix the moments stay half reduced. The constructor still calls
            // spline() afterwards, so getY() returns a number anyway and only Error() tells
            // whether it can be used.
            if (singular!=0) {
                System.out.println("Spline (tridiagonal): Matrix is singular");
                error=true;
                return;
            } else { // resubstitution :
                // Back substitution, running from the last interior point toward the first.
                moments[n2-1] = moments[n2-1]/diagonal[n2-1];
                for (int k=n2-2; k>=0; k--)
                    moments[k] = (moments[k]-upper[k]*moments[k+1]) /
                            diagonal[k];
            }
        }
        
        private void spline() {
            // computes cubic spline
            // search right interval
            int indi=-1;
            // Only intervals from x[1] upward are searched, so [x[0], x[1]] is never interpolated
            // here. When xi sits on a shared knot, the later interval overwrites the earlier one.
            for (int i=1; i<n-1; i++) {
                if (xi>=x[i] && xi<=x[i+1])  indi=i;
            }
            if ( indi!=-1 ) {
                // interpolation
                double xp, xm;
                xm=xi-x[indi];
                xp=x[indi+1]-xi;
                // moments[indi-1] and moments[indi] are the second derivatives at x[indi] and
                // x[indi+1] (interior offset of one), and spacing[indi+1] is the width of that
                // interval. xm and xp are the distances from xi to the left and right knot.
                yi=    moments[indi-1]*xp*xp*xp/(6.*spacing[indi+1])
                      + moments[indi]*xm*xm*xm/(6.*spacing[indi+1])
                      + ( y[indi+1]/spacing[indi+1] -
                        moments[indi]*spacing[indi+1]/6. ) * xm
                      + ( y[indi]/spacing[indi+1] -
                        moments[indi-1]*spacing[indi+1]/6. ) * xp;
            }
            else {
                System.out.println("Spline (spline): x(interpol) is"
                        + " outside of allowed range");
                error=true;
                return;
            }
        }
        
        /**
         * Meaningful only while Error() is false.
         */
        public double getY() {
            // returns y(interpolated)
            return yi;
        }
        
        public boolean Error() {
            return error;
        }
    }
    
    /**********************************
     * Constructors of the GraphPanel * 
     **********************************/
    
    public GraphPanel() {
        // Maximum number of spectra that can be added
        Smax = 20;
        // Enable double buffering and set panel background colour to white
        setDoubleBuffered(true);
        // Opaque, so Swing does not paint what lies behind; super.paintComponent then fills the
        // white background before each paint.
        setOpaque(true);
        setBackground(new Color(255,255,255));
        // Set border layout
        setLayout(new BorderLayout());
        // Set preferred size of data panel, can be stretched if desirable
        super.setPreferredSize(new Dimension(510,380));
    }
    
    public GraphPanel(int width, int height) {
        // Maximum number of spectra that can be added
        Smax = 20;
        // Enable double buffering and set panel background colour to white
        setDoubleBuffered(true);
        setOpaque(true);
        setBackground(new Color(255,255,255));
        // Set border layout
        setLayout(new BorderLayout());
        // Set preferred size of data panel, can be stretched if desirable
        super.setPreferredSize(new Dimension(width,height));
    }
    
    /**************************************
     * Paints the GraphPanel when called  *
     * This function calls the paintGraph * 
     * method (public so that it can also render to SVG)
     **************************************/
    @Override
    protected void paintComponent(Graphics g) {
        // Paint background
        super.paintComponent(g);
        // paintGraph dereferences the fonts and title strings, which stay null until initialise()
        // has run, so initialise() must precede the first paint.
        paintGraph((Graphics2D) g);
    }
    
    /**
     * Renders the whole plot onto any Graphics2D; both paintComponent and SVGGen call it. Insets,
     * plot limits and scales are recomputed from the current panel size on every call, so the
     * order below matters: limits first, then frame, ticks and axis titles, then data and
     * overlays, then legend and plot titles on top. It leaves the stroke at 1 px but changes the
     * paint and font of g.
     */
    public void paintGraph(Graphics2D g) {
        
      /***********************************
       * Load default fonts and settings * 
       ***********************************/
        
        // Scaling of the plot area (currently fixed to 1)
        float scalePixWidth = 1;
        float scalePixHeight = 1;
        
        // Apply the scaling to the fonts
        Font labelFontScaled = new Font(labelFont.getFontName(),labelFont.getStyle(), (int) (labelFont.getSize() * scalePixWidth));
        Font titleFontScaled = new Font(titleFont.getFontName(),titleFont.getStyle(), titleFont.getSize());
        Font subtitleFontScaled = new Font(subtitleFont.getFontName(),subtitleFont.getStyle(), subtitleFont.getSize());
        
        /*************************************************************
         * Set the axis offset from the number of characters of the  *
         * longest y label                                           *
         *************************************************************/
        
        int maxYLabelLength = 0;
        // This first pass over the y tick values only counts label characters; nothing is drawn.
        // The widest label sets the inset on the side carrying the y labels, which must be known
        // before the plot limits are derived from the insets.
        double yFirstTick = yStart;
        
        // If autoscaling of y axis is set to false
        if (! yAutoScale) {
            // If y-axis linear:
            if (!yLog)
                yFirstTick = ((int)(yStart/yTickInterval + 0)) * yTickInterval;
            else
                yFirstTick = Math.pow(10,Math.rint((Math.log10(yStart))));
        }
        double yValue = yFirstTick;
        
        // Counter
        int tickCount=0;
        // Loop over all axis intervals from min to max
        while (yValue <= yEnd) {
            // Set all the values below 1E-6 to 0
            if (!yLog)
                yValue = SnapToZero(yValue, 1E-6);
            // Determine the number of post decimals from space of yTicks
            if (yTickInterval < 1f)
                yPostdec = (int) Math.abs((Math.log10(yTickInterval)));
            // Log labels below 1 get as many decimals as their decade needs, so 0.01 gets 2.
            if (yLog && yValue < 1f)
                yPostdec = (int) Math.rint(Math.abs((Math.log10(yValue))));
            
                // Prepare label for y axis
                yLabel = Formatdouble(yValue, 0, yPostdec,"y");
                
                int labelLength = yLabel.length();
                // Get largest value
                if (labelLength > maxYLabelLength)
                    maxYLabelLength = labelLength;
                tickCount++;
                // Each value is rebuilt from the tick count instead of adding the interval
                // repeatedly, so rounding does not accumulate over many ticks.
                yValue = yTickInterval*tickCount + yFirstTick;
                
                // On a log axis the count steps in decades: starting at 0.01 with interval 1, the
                // values are 0.01, 0.1, 1.
                if (yLog)
                    yValue = Math.pow(10,yTickInterval*tickCount+sign(yFirstTick)*Math.log10(Math.abs(yFirstTick)));
        }
        
        // Return axis offset based on the actual length of number
        // (i.e. 5 characters 5*10 pixels)
        if (! xReverse) {
            // Allows 10 px per character plus three label-font sizes: 5 characters at 16 pt give
            // 50 + 48 + 5 = 103 px. A reversed x axis puts the y labels at the right edge, so the
            // right inset takes this value instead.
            leftInset = (int) ( 10.0 * maxYLabelLength + 3 * labelFontScaled.getSize() + 5 );
        } else {
            rightInset = (int) ( 10.0 * maxYLabelLength + 3 * labelFontScaled.getSize() + 5 );
        }
        
        /**************************
         * Lower and upper offset *
         **************************/
        lowerInset = (int) ( 35 + 2.5 * labelFontScaled.getSize() );
        
        // Set upper inset
        if (title.length()!= 0 && subtitle.length()!=0)
            upperInset = (int) ( 35 + 2.5 * titleFontScaled.getSize() + 2.5 * subtitleFontScaled.getSize() );
        else if (title.length()!= 0)
            upperInset = (int) ( 35 + 2.5 * titleFontScaled.getSize() );
        else if (subtitle.length()!=0)
            upperInset = (int) ( 35 + 2.5 * subtitleFontScaled.getSize() );
        
        // Set panel margins if entire canvas to be used for the plot
        if (autoLowerLimit) lowerLimit = (int) ((getSize().height - lowerInset) * scalePixHeight);
        // Limits follow the insets only while the matching auto flag is set; setPos* pins them.
        // With a 20 pt title and an 18 pt subtitle the upper inset is 35 + 50 + 45 = 130 px; a
        // title alone gives 85 px. With neither, upperInset keeps its previous value (40 at
        // first). The lower inset for a 16 pt label font is 35 + 40 = 75 px.
        if (autoUpperLimit) upperLimit = (int) (upperInset * scalePixHeight);
        if (autoLeftLimit) leftLimit = (int) (leftInset * scalePixWidth);
        if (autoRightLimit) rightLimit = (int) (( getSize().width - rightInset ) * scalePixWidth);
        
        // Middle point of the plot area
        int mid = leftLimit + (rightLimit-leftLimit)/2;
        int midy = upperLimit + (lowerLimit-upperLimit)/2;
        
        // Initialize the limits
        if (! xAutoScale) {
            // With x autoscale off, the plotted range is exactly xMinAll..xMaxAll as set by
            // setXmin/setXmax or a zoom, without rounding to ticks.
            xStart=xMinAll;
            xEnd=xMaxAll;
        }
        
        // A log y axis keeps the yStart/yEnd from autoscaleYLog. The scales below are pixels per
        // data unit, or per decade on log axes: 400 px across -0.5..0.5 give 400 px/unit, and 300
        // px across 1..1000 give 100 px/decade.
        if (! yAutoScale) {
            if (!yLog) {
                yStart=yMinAll;
                yEnd=yMaxAll;
            }
        }
        
        // Scale pixels to graph units (pixels per unit)
        if (! xLog)
            xScale = (rightLimit - leftLimit) / (xEnd - xStart);
        else
            xScale = (rightLimit - leftLimit) / (Math.log10(Math.abs(xEnd)) - Math.log10(Math.abs(xStart)));
        // Do the same for y unit
        if (! yLog)
            yScale = (lowerLimit - upperLimit) / (yEnd - yStart);
        else
            yScale = (lowerLimit - upperLimit) / (Math.log10(Math.abs(yEnd)) - Math.log10(Math.abs(yStart)));
        
        /*********************************
          * Draw the frame of the plot area
          *********************************/
        
        g.setPaint(Color.black);
        g.setStroke(normalStroke);
        // Bottom x line
        g.draw(new Line2D.Float(leftLimit, lowerLimit, rightLimit, lowerLimit));
        // Left y line
        g.draw(new Line2D.Float(leftLimit, lowerLimit, leftLimit, upperLimit));
        // Top x line
        g.draw(new Line2D.Float(leftLimit, upperLimit, rightLimit, upperLimit));
        // Right y line
        g.draw(new Line2D.Float(rightLimit, lowerLimit, rightLimit, upperLimit));
        
        /****************************
         * Draw ticks on the x-axis *
         ****************************/
        // Set the text size for the tick labels
        g.setFont(labelFontScaled);
        
        // Get tick position
        FontMetrics m1 = g.getFontMetrics();
        // With autoscale off the range need not start on a tick. The first tick goes at the next
        // multiple of the tick interval (linear) or the nearest decade (log), and xoffset is its
        // pixel distance from the left edge. Example: xStart -0.25 with interval 0.1 at 400
        // px/unit puts the first tick at -0.2 with an offset of 20 px. On a log axis the nearest
        // decade can lie left of xStart, which gives a negative offset.
        double xoffset = 0;
        double xStart1 = xStart;
        // If given ranges
        if (! xAutoScale) {
            // If linear
            if (!xLog) {
                // Next point to the x start
            // The small allowance keeps float residue (0.2/0.1 is 2.0000000000000004) on the tick.
            xStart1 = Math.ceil(xStart / xTickInterval - 1E-6) * xTickInterval;
            // Pixel shift from left
            xoffset = (xStart1 - xStart) * xScale;
            }
            else {
            xStart1 = Math.pow(10,Math.rint(Math.log10(xStart)));
            xoffset = (Math.log10(Math.abs(xStart1)) - Math.log10(Math.abs(xStart))) * xScale;
            }
        }
        
        // Initialize the counter and x
        int xT=0;
        // The loop compares in float precision, so a last tick within float rounding of xEnd still
        // counts as inside.
        float xValue=(float) xStart1;
        
        while ( xValue <= (float) xEnd ) {
            
            if (! xLog) {
                // Rounding residue such as 1e-17 is set to exactly 0 so the label prints as 0.
                xValue = (float) SnapToZero(xValue, 1E-6);
            }
            
            // Decimals follow the interval: 0.05 gives ceil(1.30) = 2 and 0.1 gives 1; intervals
            // above 10 get none. The value stays in xPostdec and later sets the snapping tolerance
            // in getCursorXValueY.
            if (xTickInterval < 1f)
                xPostdec = (int) Math.ceil((Math.abs(Math.log10(xTickInterval))));
            if (xTickInterval > 10f) xPostdec = 0;
            
            if (xLog && xValue < 1f)
                xPostdec = (int) Math.rint(Math.abs(Math.log10(xValue)));
            
            xLabel = Formatdouble(xValue, 0, xPostdec,"x");
            
            // Pixel positions come from the tick count xT times the interval plus xoffset, not
            // from xValue, so rounding in the label value never moves the tick.
            int xPixPos1;
            int xPixPos2;
            
            // If x axis will be drawn reversed
            if (! xReverse)
                xPixPos1 = (int) (leftLimit + (xT * xTickInterval) * xScale + xoffset);
            else
                xPixPos1 = (int) (rightLimit - (xT * xTickInterval) * xScale - xoffset);
            
            xPixPos2 = xPixPos1;
            
            // Plot the ticks along x-axis
            g.draw(new Line2D.Float(xPixPos1, lowerLimit, xPixPos2, lowerLimit+xTickLength));

            // Dotted line forming a grid
            if (showGrid && xPixPos1 > leftLimit && xPixPos1 < rightLimit) {
                // Grid lines are drawn only strictly inside the frame, so they never cover its
                // edges.
                g.setStroke(grid);
                g.drawLine(xPixPos1, lowerLimit, xPixPos2, upperLimit);
                // Go back to normal stroke size -> important
                g.setStroke(normalStroke);
            }
            
            // A tick within 1e-6 of zero gets a solid line across the full plot height, continuing
            // down through the tick mark.
            if (xValue < 1E-6 && xValue > -1E-6) {
                // Line across the whole plot area at x = 0
                int ytop=upperLimit;
                g.draw(new Line2D.Float(xPixPos1, ytop,xPixPos2, lowerLimit+xTickLength));
                // Dotted line forming a grid
                if (showGrid && xPixPos1 > leftLimit && xPixPos1 < rightLimit) {
                    g.setStroke(grid);
                    g.drawLine(xPixPos1, lowerLimit, xPixPos2, upperLimit);
                    // Go back to normal stroke size -> important
                    g.setStroke(normalStroke);
                }
            }
            
            // Writing x values into a label
            int xLabelPos;
            int xLabelPos1;
            
            // Calculate string length in pixels and the half of this value is subtracted from the x value to center the value
            double fontOffset = 0.5 * m1.stringWidth(xLabel);
            // The label baseline sits 2 + 1.1 × 16 = 19.6 px below the 5 px tick for the default
            // font.
            double fontshiftFromTick = 2 + ( 1.1 * labelFontScaled.getSize() );

            
            if ( ! xReverse ) {
                xLabelPos = (int) (leftLimit + (xT * xTickInterval) * xScale - fontOffset + xoffset);
            } else {
                xLabelPos = (int) (rightLimit - (xT * xTickInterval) * xScale - fontOffset - xoffset);
            }
            
            xLabelPos1 = (int) ( lowerLimit + xTickLength + fontshiftFromTick);
            
            // Labels starting more than 20 px left of the frame, or left of the canvas, are not
            // drawn.
            if ( xLabelPos >= Math.max(leftLimit - 20,0) ) {
                g.drawString(xLabel, xLabelPos, xLabelPos1);
            }
            
            // Prepare minor ticks
            
            if (xMinorTickFrequency > 0) {
                // Major tick separation
                double xdel1 = xMinorTickFrequency+1;
                // xMinorTickFrequency minor ticks split each major interval into frequency + 1
                // parts; 4 minor ticks between majors 100 px apart land every 20 px.
                double xS1 = (xTickInterval*(xT) + xStart1);
                double xS2 = (xTickInterval*(xT+1) + xStart1);
                if (xLog) {
                // A log axis always uses 8 minor ticks, at 2 to 9 times the decade start
                // (xS1·(i+1) for i = 1..8), whatever positive frequency is set.
                xdel1 = 9.;
                xS1 = Math.pow(10,xTickInterval*(xT)+sign(xStart1)*Math.log10(Math.abs(xStart1)));
                xS2 = Math.pow(10,xTickInterval*(xT+1)+sign(xStart1)*Math.log10(Math.abs(xStart1)));
                }
                
                // Only intervals whose right major tick lies within xEnd are filled here. The
                // partial intervals before the first and after the last major tick are handled
                // after the loop, where minor ticks are clipped to the frame.
                if (xS2 <= xEnd) {
                int xminorPixPos1 = (int) (leftLimit + (xT*xTickInterval)*xScale + xoffset);
                int xminorPixPos2 = (int) (leftLimit + ((xT+1)*xTickInterval)*xScale + xoffset);
                if (xReverse) {
                xminorPixPos1 = (int) (rightLimit - ((xT)*xTickInterval)*xScale - xoffset);
                xminorPixPos2 = (int) (rightLimit - ((xT+1)*xTickInterval)*xScale - xoffset);                    
                }
                
                for (int i = 1; i < xdel1; i++) {
                    // Integer pixel ends divided as double, so 4 parts of 100 px give offsets of
                    // 20, 40, 60 and 80.
                    int xMinorPixPosition = (int) (xminorPixPos1 + (xminorPixPos2-xminorPixPos1)/xdel1*i);
                    if (xLog)
                        xMinorPixPosition = (int) (leftLimit + ((Math.log10(Math.abs(xS1*(i+1)))) - Math.log10(Math.abs(xStart)))*xScale);                        
                    if (xLog && (xReverse))
                        xMinorPixPosition = (int) (rightLimit - ((Math.log10(Math.abs(xS1*(i+1)))) - Math.log10(Math.abs(xStart)))*xScale);                        
                    g.draw(new Line2D.Float(xMinorPixPosition, lowerLimit, xMinorPixPosition, lowerLimit + xMinorTickLength));
                }
            }
            }
            // The next value comes from the count, not by accumulation, as in the label-width
            // pass.
            xValue = (float) ( xTickInterval * (xT + 1) + xStart1 );
            
            if (xLog) {
                xValue = (float) Math.pow(10,xTickInterval*(xT+1)+sign(xStart1)*Math.log10(Math.abs(xStart1)));
            }
            
            // Increase x tick factor
            xT ++;
        }
        
        // Minor ticks before the first and after the last major tick
        if (xMinorTickFrequency > 0) {
                // Major tick separation
                double xdel1 = xMinorTickFrequency+1;
                // The interval to the left of the first major tick (index -1); only minor ticks at
                // or right of leftLimit are drawn.
                double xS1 = (xStart1);
                double xS2 = (xTickInterval*(-1.) + xStart1);
                if (xLog) {
                xdel1 = 9.;
                xS1 = Math.pow(10,sign(xStart1)*Math.log10(Math.abs(xStart1)));
                xS2 = Math.pow(10,xTickInterval*(-1.)+sign(xStart1)*Math.log10(Math.abs(xStart1)));
                }
                
                int xminorPixPos1 = (int) (leftLimit + (0*xTickInterval)*xScale + xoffset);
                int xminorPixPos2 = (int) (leftLimit + (-1*xTickInterval)*xScale + xoffset);
                
                if (xReverse) {
                xminorPixPos1 = (int) (rightLimit - (0*xTickInterval)*xScale - xoffset);
                xminorPixPos2 = (int) (rightLimit - (-1*xTickInterval)*xScale - xoffset);                
                }
                
                for (int i = 1; i < xdel1; i++) {
                    int xMinorPixPosition = (int) (xminorPixPos1 + (xminorPixPos2-xminorPixPos1)/xdel1*i);
                    if (xLog)
                        xMinorPixPosition = (int) (leftLimit + ((Math.log10(xS2*(i+1))) - Math.log10(xStart))*xScale);
                    if (xLog && xReverse)
                        xMinorPixPosition = (int) (rightLimit - ((Math.log10(xS2*(i+1))) - Math.log10(xStart))*xScale);
                        
                    // Only draw the tick if it lies within the plot area
                        if ((! xReverse) ? xMinorPixPosition >= leftLimit : xMinorPixPosition <= rightLimit)
                            g.draw(new Line2D.Float(xMinorPixPosition, lowerLimit, xMinorPixPosition, lowerLimit + xMinorTickLength));
                    }
            // Between the last major tick and the one after it
            xminorPixPos1 = (int) (leftLimit + ((xT-1)*xTickInterval)*xScale + xoffset);
            // At loop exit xT is one past the last major tick drawn, so xT-1 is the last tick
            // inside and xT the first beyond xEnd. Minor ticks here are drawn only up to
            // rightLimit.
            if (xReverse) xminorPixPos1 = (int) (rightLimit - ((xT-1)*xTickInterval)*xScale - xoffset);
            if (xLog) xS1 = Math.pow(10,xTickInterval*(xT-1)+sign(xStart1)*Math.log10(Math.abs(xStart1)));            
            xminorPixPos2 = (int) (leftLimit + ((xT)*xTickInterval)*xScale + xoffset);
            if (xReverse) xminorPixPos2 = (int) (rightLimit - ((xT)*xTickInterval)*xScale - xoffset);
            
            for (int i = 1; i < xdel1; i++) {
                int xMinorPixPosition = (int) (xminorPixPos1 + (xminorPixPos2-xminorPixPos1)/xdel1*i);
                if (xLog)
                    xMinorPixPosition = (int) (leftLimit + ((Math.log10(xS1*(i+1))) - Math.log10(xStart))*xScale);
                if (xLog && xReverse)
                    xMinorPixPosition = (int) (rightLimit - ((Math.log10(xS1*(i+1))) - Math.log10(xStart))*xScale);

                    if ((! xReverse) ? xMinorPixPosition <= rightLimit : xMinorPixPosition >= leftLimit)
                        g.draw(new Line2D.Float(xMinorPixPosition, lowerLimit, xMinorPixPosition, lowerLimit + xMinorTickLength));
            }
        }
        /*******************************
         * Write the x-axis title text *
         *******************************/
        if (xTitle.length()>0){
            
            g.setPaint(Color.black);
            AttributedString xl = new HtmlParser().fromHtml(xTitle,labelFontScaled);
            AttributedCharacterIterator xalabel = xl.getIterator();
            FontRenderContext frc = g.getFontRenderContext();
            // The axis title is centred on the plot, with its baseline three label-font sizes
            // below the tick marks: 5 + 48 = 53 px at 16 pt, inside the 75 px lower inset.
            TextLayout tl = new TextLayout(xalabel,frc);
            tl.draw(g,(int)(mid-tl.getBounds().getWidth()/2),((lowerLimit + xTickLength + 3*labelFontScaled.getSize())));
        }
        
        
        /*******************************
         * Draw ticks on the y axis    *
         *******************************/
        // First set to the lowest value
        double yStart1 = yStart;
        double yoffset = 0;
        double maxYLabelWidth = 0;
        
        // If autoscaling of y axis is set to false
        if (! yAutoScale) {
            // If y-axis linear:
            if (!yLog) {
                // The int cast truncates toward zero, so the first tick need not be below yStart.
                // With interval 1, yStart -2.7 gives -2, 0.7 units above the bottom edge; yStart
                // 2.7 gives 2, below the frame, and that tick is skipped by the lowerLimit check.
                yStart1 = ((int)(yStart/yTickInterval + 0)) * yTickInterval;
                // A positive offset moves the ticks up from the bottom edge.
                yoffset = (yStart1 - yStart) * yScale;
            } else {
                yStart1 = Math.pow(10,Math.rint((Math.log10(yStart))));
                yoffset = (Math.log10(Math.abs(yStart1)) - Math.log10(Math.abs(yStart))) * yScale;
            }
        }
        yValue = yStart1;
        
        // Loop over all axis intervals from min to max
        int p=0;
        // Get size of the last value
        FontMetrics m = g.getFontMetrics();
        
        while (yValue <= (float) yEnd) {
            // Set all the values below 1E-6 to 0
            yValue = SnapToZero(yValue, 1E-6);
            // Determine the number of post decimals from space of yTicks
            if (yTickInterval < 1f)
                yPostdec = (int) Math.ceil((Math.abs(Math.log10(yTickInterval))));
            if (yLog && yValue < 1)
                yPostdec = (int) Math.rint(Math.abs((Math.log10(yValue))));
                        
            // Prepare label for y axis
            yLabel = Formatdouble(yValue, 0, yPostdec,"y");
            
            // Get label size with a font metrics and save the largest value in the string width
            if (m.stringWidth(yLabel) > maxYLabelWidth)
                maxYLabelWidth = m.stringWidth(yLabel);
            
            int yPixPos=0;
            int yPixPos1=0;
            
            if (! xReverse) {
                yPixPos = leftLimit;
                yPixPos1 = leftLimit - yTickLength;
            }
            else {
                yPixPos = rightLimit;
                yPixPos1 = rightLimit + yTickLength;
            }
            
            int yTickPos;
            if (! yReverse) {
                yTickPos = (int) (lowerLimit - (p * yTickInterval) * yScale - yoffset);
            } else {
                yTickPos = (int) (upperLimit + (p * yTickInterval) * yScale + yoffset);
            }
            
            // Ticks outside the frame (below it, or above it on a reversed axis), such as the one
            // from truncating a positive yStart, are not drawn; the labels follow the same rule.
            if ((! yReverse) ? yTickPos <= lowerLimit : yTickPos >= upperLimit) {
                // Draw y tick markings
                g.draw(new Line2D.Float(yPixPos, yTickPos, yPixPos1, yTickPos));
                
                // Draw the grid
                if (showGrid && yTickPos < lowerLimit && yTickPos > upperLimit) {
                    g.setStroke(grid);
                    g.drawLine(leftLimit, yTickPos, rightLimit, yTickPos);
                    // Go back to normal stroke size -> important
                    g.setStroke(normalStroke);
                }
            }
            
            // Line across the whole plot area at y = 0
            if (yValue < 1E-6 && yValue > -1E-6) {
                // At y = 0 the tick mark is extended across to the opposite edge of the frame.
                yPixPos1 = (! xReverse) ? rightLimit : leftLimit;
                if ((! yReverse) ? yTickPos <= lowerLimit : yTickPos >= upperLimit) {
                    g.draw(new Line2D.Float(yPixPos, yTickPos, yPixPos1, yTickPos));
                    // Draw the grid
                    if (showGrid && yTickPos < lowerLimit && yTickPos > upperLimit) {
                        g.setStroke(grid);
                        g.drawLine(leftLimit, yTickPos, rightLimit, yTickPos);
                        // Go back to normal stroke size -> important
                        g.setStroke(normalStroke);
                    }
                }
            }
            
            // Horizontal offset of the label from the axis
            double fontOffset = m.stringWidth(yLabel) + 5;
            // For a reversed x axis the labels sit right of the frame, right-aligned within a 35
            // px column.
            if (xReverse)
                fontOffset = (35 - m.stringWidth(yLabel));
            // Moves the baseline down by 0.4 font sizes, 6.4 px at 16 pt, to centre the digits on
            // the tick.
            double fontshiftFromTick = .4 * labelFontScaled.getSize();
            
            int yLabelPos;
            if (! yReverse)
                yLabelPos = (int) (lowerLimit - ((p * yTickInterval) * yScale) + fontshiftFromTick - yoffset);
            else
                yLabelPos = (int) (upperLimit + ((p * yTickInterval) * yScale) + fontshiftFromTick + yoffset);
            
            // Make sure labels are within the plot area
            if ((! yReverse) ? yLabelPos-fontshiftFromTick <= lowerLimit : yLabelPos-fontshiftFromTick >= upperLimit) {
                if (! xReverse)
                    g.drawString(yLabel, (int) (leftLimit - yTickLength - fontOffset), yLabelPos);
                else
                    g.drawString(yLabel, (int) (rightLimit + yTickLength + fontOffset), yLabelPos);
            }
            
            // Prepare minor ticks
            
            if (yMinorTickFrequency > 0) {
                // Major tick separation
                double ydel1 = yMinorTickFrequency+1;
                double yS1 = (yTickInterval*(p) + yStart1);
                double yS2 = (yTickInterval*(p+1) + yStart1);
                if (yLog) {
                ydel1 = 9.;
                yS1 = Math.pow(10,yTickInterval*(p)+sign(yStart1)*Math.log10(Math.abs(yStart1)));
                yS2 = Math.pow(10,yTickInterval*(p+1)+sign(yStart1)*Math.log10(Math.abs(yStart1)));
                }
                
                if (yS2 <= yEnd) {
                int yminorPixPos1 = (int) (lowerLimit - (p*yTickInterval)*yScale - yoffset);
                int yminorPixPos2 = (int) (lowerLimit - ((p+1)*yTickInterval)*yScale - yoffset);
                if (yReverse) {
                yminorPixPos1 = (int) (upperLimit + ((p)*yTickInterval)*yScale + yoffset);
                yminorPixPos2 = (int) (upperLimit + ((p+1)*yTickInterval)*yScale + yoffset);                    
                }
                
                for (int i = 1; i < ydel1; i++) {
                    int yMinorPixPosition = (int) (yminorPixPos1 + (yminorPixPos2-yminorPixPos1)/ydel1*i);
                    if (yLog)
                        yMinorPixPosition = (int) (lowerLimit - ((Math.log10(yS1*(i+1))) - Math.log10(yStart))*yScale);                        
                    if (yLog && (yReverse))
                        yMinorPixPosition = (int) (upperLimit + ((Math.log10(yS1*(i+1))) - Math.log10(yStart))*yScale);                        
                    g.draw(new Line2D.Float(leftLimit, yMinorPixPosition, leftLimit - yMinorTickLength, yMinorPixPosition));
                }
            }
            }
            
            p ++;
            // The next value comes from the count p. The step after it rounds values below 1 in
            // magnitude to the interval's decimals: interval 0.1 and p = 3 give
            // 0.30000000000000004, which is rounded to 0.3.
            yValue = yTickInterval*p + yStart1;
            // Avoid small numbers caused by rounding errors
            if (Math.abs(yValue)<1) yValue = Math.round(Math.pow(10,Math.ceil((Math.abs(Math.log10(yTickInterval))))) * yValue) * Math.pow(10,-1*Math.ceil((Math.abs(Math.log10(yTickInterval)))));
            if (yLog) yValue = Math.pow(10,yTickInterval*p+sign(yStart1)*Math.log10(Math.abs(yStart1)));
        }
        // Minor ticks before the first and after the last major tick
        if (yMinorTickFrequency > 0) {
                // Major tick separation
                double ydel1 = yMinorTickFrequency+1;
                double yS1 = (yStart1);
                double yS2 = (yTickInterval*(-1.) + yStart1);
                if (yLog) {
                ydel1 = 9.;
                yS1 = Math.pow(10,sign(yStart1)*Math.log10(Math.abs(yStart1)));
                yS2 = Math.pow(10,yTickInterval*(-1.)+sign(yStart1)*Math.log10(Math.abs(yStart1)));
                }
                
                int yminorPixPos1 = (int) (lowerLimit - (0*yTickInterval)*yScale - yoffset);
                int yminorPixPos2 = (int) (lowerLimit - (-1*yTickInterval)*yScale - yoffset);
                if (yReverse) {
                yminorPixPos1 = (int) (upperLimit + (0*yTickInterval)*yScale + yoffset);
                yminorPixPos2 = (int) (upperLimit + (-1*yTickInterval)*yScale + yoffset);                    
                }
                
                for (int i = 1; i < ydel1; i++) {
                    int yMinorPixPosition = (int) (yminorPixPos1 + (yminorPixPos2-yminorPixPos1)/ydel1*i);
                    if (yLog)
                        yMinorPixPosition = (int) (lowerLimit - ((Math.log10(yS2*(i+1))) - Math.log10(yStart))*yScale);                        
                    if (yLog && (yReverse))
                        yMinorPixPosition = (int) (upperLimit + ((Math.log10(yS2*(i+1))) - Math.log10(yStart))*yScale);                        

                        if ((! yReverse) ? yMinorPixPosition <= lowerLimit : yMinorPixPosition >= upperLimit)
                            g.draw(new Line2D.Float(leftLimit, yMinorPixPosition, leftLimit - yMinorTickLength, yMinorPixPosition));
            }
            
            /**************************************************************************************    
              * Between the last major tick and the one after it 
              **************************************************************************************/
                    if (! yReverse) {
                yminorPixPos1 = (int) (lowerLimit - ((p-1)*yTickInterval)*yScale - yoffset);
                    } else {
                yminorPixPos1 = (int) (upperLimit + ((p-1)*yTickInterval)*yScale + yoffset);
                    }

            if (yLog) yS1 = Math.pow(10,yTickInterval*(p-1)+sign(yStart1)*Math.log10(Math.abs(yStart1)));            
            yminorPixPos2 = (int) (lowerLimit - (p*yTickInterval)*yScale - yoffset);
            if (yReverse) {
            yminorPixPos2 = (int) (upperLimit + (p*yTickInterval)*yScale + yoffset);
            }
            
            for (int i = 1; i < ydel1; i++) {
                int yMinorPixPosition = (int) (yminorPixPos1 + (yminorPixPos2-yminorPixPos1)/ydel1*i);
                if (yLog)
                    yMinorPixPosition = (int) (lowerLimit - ((Math.log10(yS1*(i+1))) - Math.log10(yStart))*yScale);                        
                if (yLog && (yReverse))
                    yMinorPixPosition = (int) (upperLimit + ((Math.log10(yS1*(i+1))) - Math.log10(yStart))*yScale);                        

                    if ((! yReverse) ? yMinorPixPosition >= upperLimit : yMinorPixPosition <= lowerLimit)
                        g.draw(new Line2D.Float(leftLimit, yMinorPixPosition, leftLimit - yMinorTickLength, yMinorPixPosition));
            }
            }
            
         /*************************************************************************************
          * Write the y axis title text 
          *************************************************************************************/
                /* The graphics are rotated by -90 degrees to draw the title
                 * vertically and rotated back afterwards.
                 */
        if (yTitle.length()>0){
            
            // After rotating by -90°, user coordinates (u, v) land on screen at (v, -u). Drawing
            // at u = -(midy + width/2) starts the text below midy and runs it upward, centred on
            // the plot height.
            g.setPaint(Color.black);
            // Title
            g.rotate(-Math.PI/2);
            AttributedString yl = new HtmlParser().fromHtml(yTitle,labelFontScaled);
            AttributedCharacterIterator yalabel = yl.getIterator();
            FontRenderContext frc = g.getFontRenderContext();
            TextLayout tl = new TextLayout(yalabel,frc);
            // The baseline column sits 20 px left of the widest tick label found by the tick loop;
            // the glyphs extend further left.
            int yTitlePos = ((leftLimit - yTickLength - (int)maxYLabelWidth - 20));
            tl.draw(g,-(int)(midy+tl.getBounds().getWidth()/2),yTitlePos);
            // The rotation must be undone before anything else is drawn, otherwise all following
            // output would appear turned.
            g.rotate(Math.PI/2);
        }
        
  /**************************************
   * Draws a copy of the data to screen * 
   **************************************/
        
        if (nSpectra > 0) {
            // For each spectrum (array with index,colour, data)
            for (int q=0; q<nSpectra; q++) {
                // draw only spectra that are to be shown
                if (G[q].show) {
                // Each shown spectrum draws with its own line width; the 1 px stroke is restored
                // after the loop.
                g.setStroke( new BasicStroke(G[q].linewidth) );
                if (G[q].type == 0) {
                    // Segments join point pt-1 to pt, so a one-point line spectrum draws nothing.
                    // The mask of the endpoint pt decides the colour of the segment.
                    for (int pt=1; pt<G[q].n; pt++) {
                        Color maskColour;
                        g.setPaint(G[q].colour);
                        // If masked
                        if (G[q].masked[pt] == true) {
                            // Lighter colour for masked data points
                            Color maskcolor1 = Color.WHITE;
                            // Masked points use the colour halved toward white: blue (0, 0, 255)
                            // becomes (127, 127, 255).
                            int rmix = (G[q].colour.getRed() + maskcolor1.getRed()) / 2;
                            int gmix = (G[q].colour.getGreen() + maskcolor1.getGreen()) / 2;
                            int bmix = (G[q].colour.getBlue() + maskcolor1.getBlue()) / 2;
                            maskColour = new Color(rmix,gmix,bmix);
                            g.setPaint(maskColour);
                        }
                        
                        // select valid data points with respect to zoom level
                        int xPixPos1 = 0;
                        int xPixPos2 = 0;
                        int yPixPos1 = 0;
                        int yPixPos2 = 0;
                        
                        // Both endpoints must lie within the plotted range. A segment crossing an
                        // edge is dropped whole, not clipped.
                        if (pointInBox(pt,q) && pointInBox(pt-1,q)) {
                            
                            if (! xReverse) {
                                xPixPos1 = (int) (leftLimit + ((G[q].x[pt - 1] - xStart) * xScale));
                                xPixPos2 = (int) (leftLimit + ((G[q].x[pt] - xStart) * xScale));
                            } else {
                                // Reverse x axis
                                xPixPos1 = (int) (rightLimit - ((G[q].x[pt - 1] - xStart) * xScale));
                                xPixPos2 = (int) (rightLimit - ((G[q].x[pt] - xStart) * xScale));
                            }
                            
                            if (! yReverse) {
                                yPixPos1 = (int) (lowerLimit - ((G[q].y[pt - 1] - yStart) * yScale));
                                yPixPos2 = (int) (lowerLimit - ((G[q].y[pt] - yStart) * yScale));
                            } else {
                                // Reverse y axis
                                yPixPos1 = (int) (upperLimit + ((G[q].y[pt - 1] - yStart) * yScale));
                                yPixPos2 = (int) (upperLimit + ((G[q].y[pt] - yStart) * yScale));
                            }
                            
                            
                            // The log mapping replaces the linear pixel computed above. Data must
                            // be positive, since log10 of zero or a negative value gives infinite
                            // or NaN pixels.
                            if (xLog) {
                                if (! xReverse) {
                                    xPixPos1 = (int) (leftLimit + ((Math.log10(G[q].x[pt - 1])) - Math.log10(xStart)) * xScale);
                                    xPixPos2 = (int) (leftLimit + ((Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale);
                                } else {
                                    xPixPos1 = (int) (rightLimit - ((Math.log10(G[q].x[pt - 1])) - Math.log10(xStart)) * xScale);
                                    xPixPos2 = (int) (rightLimit - ((Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale);
                                }
                            }
                            
                            if (yLog)    {
                                if (! yReverse) {
                                    yPixPos1 = (int) (lowerLimit - ((Math.log10(G[q].y[pt - 1])) - Math.log10(yStart)) * yScale);
                                    yPixPos2 = (int) (lowerLimit - ((Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale);
                                } else {
                                    yPixPos1 = (int) (upperLimit + ((Math.log10(G[q].y[pt - 1])) - Math.log10(yStart)) * yScale);
                                    yPixPos2 = (int) (upperLimit + ((Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale);
                                }
                            }
                            
                            // Draw a straight line between previous point and given point: (pt-1 and pt)
                            g.draw(new Line2D.Float(xPixPos1, yPixPos1, xPixPos2, yPixPos2));
                        }
                    }
                } else if (G[q].type==1) {
                    // If type symbol
                    int size = G[q].symbolSize;
                    // create a symbol for each point
                    for (int pt=0; pt <G[q].n; pt++) {
                        g.setPaint(G[q].colour);
                        // If masked
                        if ( G[q].masked[pt] == true ) {
                            // Lighter colour for masked data points
                            Color maskcolor2 = Color.WHITE;
                            int rmix = (G[q].colour.getRed() + maskcolor2.getRed()) / 2;
                            int gmix = (G[q].colour.getGreen() + maskcolor2.getGreen()) / 2;
                            int bmix = (G[q].colour.getBlue() + maskcolor2.getBlue()) / 2;
                            Color maskColour = new Color(rmix,gmix,bmix);
                            g.setPaint(maskColour);
                        }
                        
                        // Draw only data points that current (zoom) frame can provide
                        
                        if (pointInBox(pt, q)) {
                            int xPixPos1 = 0;
                            int yPixPos1 = 0;
                            
                            if (! xReverse) {
                                // Offset by half the symbol size so the symbol is centred on the
                                // point; size 8 shifts it 4 px left and 4 px up.
                                xPixPos1 = (int) (leftLimit + ((G[q].x[pt] - xStart) * xScale - 0.5 * size));
                            } else {
                                // Reverse x axis
                                xPixPos1 = (int) (rightLimit - ((G[q].x[pt] - xStart) * xScale) - 0.5 * size);
                            }
                            
                            if (! yReverse) {
                                yPixPos1 = (int) (lowerLimit - ((G[q].y[pt] - yStart) * yScale) - 0.5 * size);
                            } else {
                                // Reverse y axis
                                yPixPos1 = (int) (upperLimit + ((G[q].y[pt] - yStart) * yScale) - 0.5 * size);
                                
                            }
                            
                            if (xLog)
                                xPixPos1 = (int) (leftLimit + ((Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale - 0.5 * size);
                            if (xLog && xReverse)
                                xPixPos1 = (int) (rightLimit - ((Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale - 0.5 * size);
                            if (yLog)
                                yPixPos1 = (int) (lowerLimit - ((Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale - 0.5 * size);
                            if (yLog && yReverse)
                                yPixPos1 = (int) (upperLimit + ((Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale - 0.5 * size);
                            
                            
                            
                            // If symbol 0 circle: draw a circle for each discretised point
                            if (G[q].symbol == 0) {
                                Ellipse2D.Double circle = new Ellipse2D.Double(xPixPos1, yPixPos1, size, size);
                                if (G[q].symbolFilled == true)
                                    g.fill(circle);
                                else
                                    g.draw(circle);
                            } else if (G[q].symbol == 1) {
                                // If symbol is set to square, draw a square
                                Rectangle2D.Double square = new Rectangle2D.Double(xPixPos1, yPixPos1, size, size);
                                if (G[q].symbolFilled == true)
                                    g.fill(square);
                                else
                                    g.draw(square);
                            }  else if (G[q].symbol == 2) {
                                
                                // Corner points of the diamond
                                int[] xPoly = new int [4];
                                int[] yPoly = new int [4];
                                
                                // Corners in the order left, top, right, bottom around the point's
                                // pixel.
                                if (! xReverse) {
                                    xPoly[0] = (int) (leftLimit + ((G[q].x[pt] - xStart) * xScale - 0.5 * size));
                                    xPoly[1] = (int) (leftLimit + ((G[q].x[pt] - xStart) * xScale));
                                    xPoly[2] = (int) (leftLimit + ((G[q].x[pt] - xStart) * xScale + 0.5 * size));
                                } else {
                                    xPoly[0] = (int) (rightLimit - ((G[q].x[pt] - xStart) * xScale) - 0.5 * size);
                                    xPoly[1] = (int) (rightLimit - ((G[q].x[pt] - xStart) * xScale));
                                    xPoly[2] = (int) (rightLimit - ((G[q].x[pt] - xStart) * xScale) + 0.5 * size);
                                }
                                
                                xPoly[3] = xPoly[1];
                                
                                if (! yReverse) {
                                    yPoly[0] = (int) (lowerLimit - ((G[q].y[pt] - yStart) * yScale));
                                    yPoly[1] = (int) (lowerLimit - ((G[q].y[pt] - yStart) * yScale) - 0.5 * size);
                                    yPoly[3] =  (int) (lowerLimit - ((G[q].y[pt] - yStart) * yScale) + 0.5 * size);
                                } else {
                                    yPoly[0] = (int) (upperLimit + ((G[q].y[pt] - yStart) * yScale));
                                    yPoly[1] = (int) (upperLimit + ((G[q].y[pt] - yStart) * yScale - 0.5 * size));
                                    yPoly[3] = (int) (upperLimit + ((G[q].y[pt] - yStart) * yScale + 0.5 * size));
                                }
                                
                                yPoly[2] = yPoly[0];
                                
                                Polygon poly = new Polygon(xPoly, yPoly, 4);
                                if (G[q].symbolFilled == true)
                                    g.fillPolygon(poly);
                                else
                                    g.drawPolygon(poly);
                                
                                
                                // If symbol 3: draw a plus (+) for each discretised point
                            } else if (G[q].symbol == 3) {
                        
                                int xLine1=0;
                                int xLine2=0;
                                if (! xReverse) xLine1 = (int) (leftLimit + (((G[q].x[pt] - xStart) * xScale)));
                                else xLine1 = (int) (rightLimit - (((G[q].x[pt] - xStart) * xScale)));
                                
                                if (xLog) {
                                    if (! xReverse) xLine1 = (int) (leftLimit + ( (Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale);
                                    else xLine1 = (int) (rightLimit - ( (Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale);
                                }
                                
                                xLine2 = xLine1;
                                int yLine1=0;
                                int yLine2=0;
                                
                                if (! yReverse) {
                                    // size/2 is integer division, so size 7 gives arms of 3 px on
                                    // each side.
                                    yLine1 = (int) (lowerLimit - ((G[q].y[pt] - yStart) * yScale) + (size / 2)); // top of y-line
                                    yLine2 = (int) (lowerLimit - ((G[q].y[pt] - yStart) * yScale) - (size / 2)); // bottom of y-line
                                } else {
                                    yLine1 = (int) (upperLimit + ((G[q].y[pt] - yStart) * yScale) + (size / 2)); // top of y-line
                                    yLine2 = (int) (upperLimit + ((G[q].y[pt] - yStart) * yScale) - (size / 2)); // bottom of y-line
                                }
                                
                                if (yLog) {
                                    if (! yReverse) {
                                        yLine1 = (int) (lowerLimit - ((Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale + (size / 2)); // top of y-line
                                        yLine2 = (int) (lowerLimit - ((Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale - (size / 2)); // bottom of y-line
                                    } else {
                                        yLine1 = (int) (upperLimit + ((Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale + (size / 2)); // top of y-line
                                        yLine2 = (int) (upperLimit + ((Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale - (size / 2)); // bottom of y-line
                                    }
                                }
                                
                                // Draw the y line
                                g.draw(new Line2D.Float(xLine1, yLine1, xLine2, yLine2));
                                
                                //x tops
                                
                                if (! xReverse) xLine1 = (int) (leftLimit + (((G[q].x[pt] - xStart) * xScale) + (size / 2)));
                                else    xLine1 = (int) (rightLimit - ((G[q].x[pt] - xStart) * xScale) + (size / 2));
                                
                                if (xLog) {
                                    if (! xReverse) xLine1 = (int) (leftLimit + ((Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale + (size / 2));
                                    else xLine1 = (int) (rightLimit - ((Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale + (size / 2));
                                }
                                
                                if (! xReverse) xLine2 = (int) (leftLimit + (((G[q].x[pt] - xStart) * xScale) - (size / 2)));
                                else    xLine2 = (int) (rightLimit - ((G[q].x[pt] - xStart) * xScale) - (size / 2));
                                
                                if (xLog) {
                                    if (! xReverse) xLine2 = (int) (leftLimit + ( (Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale - (size / 2));
                                    else xLine2 = (int) (rightLimit - ( (Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale - (size / 2));
                                }
                                
                                if (! yReverse) {
                                    yLine1 = (int) (lowerLimit - ((G[q].y[pt] - yStart) * yScale));
                                }
                                else {
                                    yLine1 = (int) (upperLimit + ((G[q].y[pt] - yStart) * yScale));
                                }
                                
                                if (yLog)  {
                                    if (! yReverse) yLine1 = (int) (lowerLimit - ((Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale);
                                    else yLine1 = (int) (upperLimit + ((Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale);
                                }
                                
                                yLine2 = yLine1;
                                g.draw(new Line2D.Float(xLine1, yLine1, xLine2, yLine2));
                            }
                            
                            // Draw the error bars
                            if (G[q].showErrorBars) {
                                
                                int yPixPos2 = 0;
                                int yPixPos3 = 0;
                                
                                if (! xReverse)
                                    xPixPos1 = (int) (leftLimit + ( (G[q].x[pt] - xStart) * xScale ));
                                else
                                    xPixPos1 = (int) (rightLimit - ( (G[q].x[pt] - xStart) * xScale ));
                                
                                if (xLog) {
                                    xPixPos1 = (int) (leftLimit + ( (Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale);
                                }
                                
                                if (xLog && xReverse) {
                                    xPixPos1 = (int) (rightLimit - ( (Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale);
                                }
                                
                                if (! yReverse)  {
                                    yPixPos1 = (int) (lowerLimit - ( (G[q].y[pt] - yStart) * yScale ));
                                
                                // Error bars span y - s to y + s; s is zero unless setSigma has
                                // filled it.
                                yPixPos2 = (int) (lowerLimit - ( (G[q].y[pt] - yStart + G[q].s[pt]) * yScale ));
                                yPixPos3 = (int) (lowerLimit - ( (G[q].y[pt] - yStart - G[q].s[pt]) * yScale ));
                                } else {
                                    yPixPos1 = (int) (upperLimit + ( (G[q].y[pt] - yStart) * yScale ));
                                    
                                    yPixPos2 = (int) (upperLimit + ( (G[q].y[pt] - yStart + G[q].s[pt]) * yScale ));
                                    yPixPos3 = (int) (upperLimit + ( (G[q].y[pt] - yStart - G[q].s[pt]) * yScale ));
                                }
                                
                                if (yLog) {
                                    if (! yReverse) {
                                        yPixPos1 = (int) (lowerLimit - ( (Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale);
                                    
                                    yPixPos2 = (int) (lowerLimit - ( (Math.log10(G[q].y[pt] + G[q].s[pt])) - Math.log10(yStart)) * yScale);
                                    // A negative y - s has no logarithm. The NaN casts to pixel 0,
                                    // which the check below takes as the cue to end the lower bar
                                    // at the frame edge.
                                    yPixPos3 = (int) (lowerLimit - ( (Math.log10(G[q].y[pt] - G[q].s[pt])) - Math.log10(yStart)) * yScale);
                                    
                                    // Making sure, that y stays within the graph area
                                    if (yPixPos3==0) yPixPos3 = lowerLimit;
                                    } else {
                                    yPixPos1 = (int) (upperLimit + ( (Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale);
                                    
                                    yPixPos2 = (int) (upperLimit + ( (Math.log10(G[q].y[pt] + G[q].s[pt])) - Math.log10(yStart)) * yScale);
                                    yPixPos3 = (int) (upperLimit + ( (Math.log10(G[q].y[pt] - G[q].s[pt])) - Math.log10(yStart)) * yScale);
                                    
                                    // Making sure, that y stays within the graph area
                                    if (yPixPos3==0) yPixPos3 = upperLimit;                                        
                                    }
                                }
                                
                                // Line for error of size I
                                Line2D.Float errorBar = new Line2D.Float(xPixPos1, yPixPos1, xPixPos1, yPixPos2);
                                Line2D.Float errorBar1 = new Line2D.Float(xPixPos1, yPixPos1, xPixPos1, yPixPos3);
                                // End caps are 6 px wide, 3 px on each side of the bar.
                                Line2D.Float errorLimits = new Line2D.Float(xPixPos1 - 3, yPixPos2, xPixPos1 + 3, yPixPos2);
                                Line2D.Float errorLimits1 = new Line2D.Float(xPixPos1 - 3, yPixPos3, xPixPos1 + 3, yPixPos3);
                                g.draw(errorBar);
                                g.draw(errorBar1);
                                g.draw(errorLimits);
                                g.draw(errorLimits1);
                            }
                            
                        }
                    }
                } else if (G[q].type==2) {
                    // If type bar
                    int bw = G[q].barWidth;
                    // Bar spectra draw one vertical line, or an outlined bar, per point, from y =
                    // 0 to the value.
                    for (int pt=0; pt<G[q].n; pt++) {
                        
                        g.setPaint( G[q].colour );
                        // If masked
                        if (G[q].masked[pt] == true) {
                            // Lighter colour for masked data points
                            Color maskcolor3 = Color.WHITE;
                            int rmix = (G[q].colour.getRed() + maskcolor3.getRed()) / 2;
                            int gmix = (G[q].colour.getGreen() + maskcolor3.getGreen()) / 2;
                            int bmix = (G[q].colour.getBlue() + maskcolor3.getBlue()) / 2;
                            Color maskColour = new Color(rmix,gmix,bmix);
                            g.setPaint(maskColour);
                        }
                        
                        int xPixPos1 = 0;
                        int yPixPos1 = 0;
                        int yPixPos11 = 0;
                        
                        // Select valid data points
                        if (pointInBox(pt,q)) {
                            
                            if (! xReverse) {
                                xPixPos1 = (int) (leftLimit + ( (G[q].x[pt] - xStart) * xScale ));
                            } else {
                                // Reverse x axis
                                xPixPos1 = (int) (rightLimit - ( (G[q].x[pt] - xStart) * xScale ));
                            }
                            
                            
                            if (! yReverse) {
                                // Bars grow from the pixel of y = 0, which is lowerLimit +
                                // yStart·yScale. Example: yStart -10 at 15 px/unit puts the base
                                // 150 px above the bottom edge.
                                yPixPos11 = (int) (lowerLimit + ( (yStart) * yScale ));
                                yPixPos1 = (int) (lowerLimit - ( (G[q].y[pt] - yStart) * yScale ));
                            } else {
                                // Reverse y axis
                                yPixPos11 = (int) (upperLimit - ( (yStart) * yScale ));
                                yPixPos1 = (int) (upperLimit + ( (G[q].y[pt] - yStart) * yScale ));
                                
                            }
                            
                            if (xLog)
                                xPixPos1 = (int) (leftLimit + ( (Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale);
                            if (xLog && xReverse)
                                xPixPos1 = (int) (rightLimit - ( (Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale);
                            if (yLog) {
                                yPixPos11 = (int) (lowerLimit + ( (yStart) * yScale ));
                                yPixPos1 = (int) (lowerLimit - ( (Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale);
                            }
                            if (yLog && yReverse) {
                                yPixPos11 = (int) (upperLimit - ( (yStart) * yScale ));
                                yPixPos1 = (int) (upperLimit + ( (Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale);
                            }
                            
                            
                            // create a bar (just a line) for each point
                            if (G[q].barWidth == 1) {
                                g.draw(new Line2D.Float(xPixPos1, yPixPos11, xPixPos1, yPixPos1));
                            } else {
                                // Half width excluding the centre column: width 5 gives outline
                                // lines 2 px left and right, and the fill covers 4 px.
                                int bw2=(bw-1)/2;
                                // Draw the outline of the bar
                                g.draw(new Line2D.Float(xPixPos1 - bw2, yPixPos11, xPixPos1 - bw2, yPixPos1));
                                g.draw(new Line2D.Float(xPixPos1 + bw2, yPixPos11, xPixPos1 + bw2, yPixPos1));
                                g.draw(new Line2D.Float(xPixPos1 - bw2, yPixPos1, xPixPos1 + bw2, yPixPos1));
                                if (G[q].barFilled) {
                                    g.fillRect(xPixPos1 - bw2, yPixPos1, 2*bw2, yPixPos11-yPixPos1);
                                }
                            }
                            
                            // Draw the error bars
                            if (G[q].showErrorBars) {
                                
                                int xPixPos = 0;
                                int yPixPos = 0;
                                int yPixPos2 = 0;
                                int yPixPos3 = 0;
                                
                                if (! xReverse)
                                    xPixPos = (int) (leftLimit + ( (G[q].x[pt] - xStart) * xScale ));
                                else
                                    xPixPos = (int) (rightLimit - ( (G[q].x[pt] - xStart) * xScale ));
                                
                                if (xLog) {
                                    xPixPos = (int) (leftLimit + ( (Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale);
                                }
                                
                                if (xLog && xReverse) {
                                    xPixPos = (int) (rightLimit - ( (Math.log10(G[q].x[pt])) - Math.log10(xStart)) * xScale);
                                }
                                
                                if (! yReverse) {
                                    yPixPos = (int) (lowerLimit - ( (G[q].y[pt] - yStart) * yScale ));
                                
                                yPixPos2 = (int) (lowerLimit - ( (G[q].y[pt] - yStart + G[q].s[pt]) * yScale ));
                                yPixPos3 = (int) (lowerLimit - ( (G[q].y[pt] - yStart - G[q].s[pt]) * yScale ));
                                } else {
                                yPixPos = (int) (upperLimit + ( (G[q].y[pt] - yStart) * yScale ));
                                
                                yPixPos2 = (int) (upperLimit + ( (G[q].y[pt] - yStart + G[q].s[pt]) * yScale ));
                                yPixPos3 = (int) (upperLimit + ( (G[q].y[pt] - yStart - G[q].s[pt]) * yScale ));
                                }
                                
                                
                                if (yLog) {
                                    if (! yReverse) {
                                    yPixPos = (int) (lowerLimit - ( (Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale);
                                    
                                    yPixPos2 = (int) (lowerLimit - ( (Math.log10(G[q].y[pt] + G[q].s[pt])) - Math.log10(yStart)) * yScale);
                                    yPixPos3 = (int) (lowerLimit - ( (Math.log10(G[q].y[pt] - G[q].s[pt])) - Math.log10(yStart)) * yScale);
                                    
                                    // Making sure, that y stays within the graph area
                                    if (yPixPos3==0) yPixPos3 = lowerLimit;
                                    } else {
                                    yPixPos = (int) (upperLimit + ( (Math.log10(G[q].y[pt])) - Math.log10(yStart)) * yScale);
                                    
                                    yPixPos2 = (int) (upperLimit + ( (Math.log10(G[q].y[pt] + G[q].s[pt])) - Math.log10(yStart)) * yScale);
                                    yPixPos3 = (int) (upperLimit + ( (Math.log10(G[q].y[pt] - G[q].s[pt])) - Math.log10(yStart)) * yScale);
                                    
                                    // Making sure, that y stays within the graph area
                                    if (yPixPos3==0) yPixPos3 = upperLimit;
                                    }
                                }
                                
                                // Line for error of size I
                                Line2D.Float errorBar = new Line2D.Float(xPixPos, yPixPos, xPixPos, yPixPos2);
                                Line2D.Float errorBar1 = new Line2D.Float(xPixPos, yPixPos, xPixPos, yPixPos3);
                                Line2D.Float errorLimits = new Line2D.Float(xPixPos - 3, yPixPos2, xPixPos + 3, yPixPos2);
                                Line2D.Float errorLimits1 = new Line2D.Float(xPixPos - 3, yPixPos3, xPixPos + 3, yPixPos3);
                                g.draw(errorBar);
                                g.draw(errorBar1);
                                g.draw(errorLimits);
                                g.draw(errorLimits1);
                            }
                        }
                    }
                } else if (G[q].type==3) {
                    // if Type is a function: draw this function
                    g.setPaint( G[q].colour );
                    
                    // Draw a line between two successive pixels:
                    
                    for (int pt=1; pt<rightLimit-leftLimit+1; pt++) {
                        int xPixPos1 = 0;
                        int xPixPos2 = 0;
                        int yPixPos1 = 0;
                        int yPixPos2 = 0;
                        
                        if (! xReverse) {
                            xPixPos1 = leftLimit + (pt - 1);
                            xPixPos2 = leftLimit + pt;
                        } else {
                            // Reverse x axis
                            xPixPos1 = rightLimit - (pt - 1);
                            xPixPos2 = rightLimit - pt;
                        }
                        
                        // The function is evaluated once per pixel column. x advances by 1/xScale
                        // units per pixel, 0.0025 at 400 px/unit, and neighbouring samples are
                        // joined by a line.
                        double x1 = ( (pt - 1) * 1 / xScale) + xStart;
                        double x2 = (pt * 1 / xScale) + xStart;
                        
                        if (xLog) {
                            // On a log axis each pixel multiplies x by the fixed factor
                            // 10^(1/xScale).
                            x1 = Math.pow(10,( (pt - 1) * 1 / xScale) + Math.log10(xStart));
                            x2 = Math.pow(10,(pt * 1 / xScale) + Math.log10(xStart));
                        }
                        
                        // Segments are drawn only where both ends lie within the function's own
                        // range fx, even when the axis extends beyond it.
                        if (x1 >= G[q].fx[0] && x1<=G[q].fx[1] && x2>=G[q].fx[0] && x2<=G[q].fx[1]) {
                            double y1 = G[q].f.val(x1,G[q].p);
                            double y2 = G[q].f.val(x2,G[q].p);
                            if (yLog) {
                                if (! yReverse) {
                                    yPixPos1 = (int) (lowerLimit - ( (Math.log10(y1)) - Math.log10(yStart) ) * yScale);
                                    yPixPos2 = (int) (lowerLimit - ( (Math.log10(y2)) - Math.log10(yStart) ) * yScale);
                                } else {
                                    yPixPos1 = (int) (upperLimit + ( (Math.log10(y1)) - Math.log10(yStart) ) * yScale);
                                    yPixPos2 = (int) (upperLimit + ( (Math.log10(y2)) - Math.log10(yStart) ) * yScale);
                                }
                            } else {
                                if (! yReverse) {
                                    yPixPos1 = (int) (lowerLimit - ( (y1 - yStart) * yScale ));
                                    yPixPos2 = (int) (lowerLimit - ( (y2 - yStart) * yScale ));
                                } else {
                                    yPixPos1 = (int) (upperLimit + ( (y1 - yStart) * yScale ));
                                    yPixPos2 = (int) (upperLimit + ( (y2 - yStart) * yScale ));
                                }
                            }
                            g.draw(new Line2D.Float(xPixPos1,yPixPos1,xPixPos2,yPixPos2));
                        }
                    }
                }
                }
                // Draw the vertical marker position
                if (G[q].showVerticalMarker)    {
                    // Prevent plotting out of the graphics
                    if ( leftLimit + (G[q].verticalMarker-xStart)*xScale >= leftLimit &&
                    leftLimit + (G[q].verticalMarker-xStart)*xScale <= rightLimit ) {
                        g.draw(new Line2D.Float((int)(leftLimit + (G[q].verticalMarker-xStart)*xScale), lowerLimit, (int)(leftLimit + (G[q].verticalMarker-xStart)*xScale), upperLimit));
                    }
                }
            }
            g.setStroke(normalStroke);
        }
        
  /**********************
   * Paint cursor line  * 
   **********************/
        if (lineCursorX) {
            
            g.setPaint(Color.green);
            
            if ( !xReverse ) {
                g.draw(new Line2D.Float((int)(leftLimit + (cursorXPosition - xStart) * xScale), lowerLimit, (int)(leftLimit + (cursorXPosition - xStart) * xScale), upperLimit));
            } else {
                g.draw(new Line2D.Float((int)(rightLimit - (cursorXPosition - xStart) * xScale), lowerLimit, (int)(rightLimit - (cursorXPosition - xStart) * xScale), upperLimit));
            }
            
        }
        
        if (lineCursorY) {
            
            g.setPaint(Color.green);
            
            if ( !yReverse ) {
                g.draw(new Line2D.Float(leftLimit, (int)(lowerLimit - (cursorYPosition - yStart) * yScale), rightLimit, (int)(lowerLimit - (cursorYPosition - yStart) * yScale) ));
            } else {
                g.draw(new Line2D.Float(leftLimit, (int)(upperLimit + (cursorYPosition - yStart) * yScale), rightLimit, (int)(upperLimit + (cursorYPosition - yStart) * yScale) ));
            }
        }
        
  /**************
   * Paint boxes*
   **************/
        if (zoomBox) {
            g.setPaint(Color.green);
            g.drawRect(zoomBoxLeft, zoomBoxTop, zoomBoxWidth, zoomBoxHeight);
            // The zoom box appears on one paint only. The flag is cleared here, so the next
            // repaint removes the box unless setZoomBox is called again.
            zoomBox = false;
        }
        
        if (xAreaBox) {
            // A fill alpha of 50 out of 255 keeps the data under the selected area visible.
            g.setPaint( new Color(200,200,200,50) );
            g.fillRect(xAreaBoxLimits[0],upperLimit,xAreaBoxLimits[1]-xAreaBoxLimits[0],lowerLimit-upperLimit);
            g.setPaint( new Color(100,200,100) );
            g.drawLine(xAreaBoxLimits[0],lowerLimit,xAreaBoxLimits[0],upperLimit);
            g.drawLine(xAreaBoxLimits[1],lowerLimit,xAreaBoxLimits[1],upperLimit);
        }
        
        if (baselineLinear) {
            // Linear Background draw
            g.setColor(Color.green);
            // 6 × 6 px handles centred on the line ends at the left and right frame edges.
            g.drawRect(leftLimit-3,(int)(lowerLimit - (baselineLinY(xStart)-yStart) * yScale)-3,6,6);
            g.drawRect(rightLimit-3,(int)(lowerLimit - (baselineLinY(xEnd)-yStart) * yScale)-3,6,6);
            g.drawLine(leftLimit,(int)(lowerLimit - (baselineLinY(xStart)-yStart) * yScale),rightLimit,(int)(lowerLimit - (baselineLinY(xEnd)-yStart) * yScale));
        }
        
      /********************
       *  Draw x - isoline*
       ********************/
        if (showXLine) {
            g.setColor(xLineColour);
            for (int i=0; i<xLine.length; i++) {
                g.drawLine( (int)(leftLimit + (xLine[i] - xStart) * xScale),lowerLimit,(int)(leftLimit + (xLine[i] - xStart) * xScale),upperLimit);
            }
        }
        
      /********************
       *  Draw x - drop*
       ********************/
        if (showXDrop){
            g.setColor(xDropColour);
            for (int i=0; i<xDrop.length; i++) {
                // Drop line from the bottom edge up to yDrop[i]; yDrop needs at least as many
                // entries as xDrop.
                g.drawLine( (int)(leftLimit + (xDrop[i] - xStart) * xScale),lowerLimit,(int)(leftLimit + (xDrop[i] - xStart) * xScale),(int)(lowerLimit - (yDrop[i] - yStart) * yScale));
            }
        }
        
      /***********************************
       * Draw the curve marker (rectangle)*
       ***********************************/
        if (showCurveMarker) {
            g.setColor(curveMarkerColour);
            for (int i=0; i<curveMarker.length; i++) {
                // Centres a 4 × 4 px square on the marked point.
                int xC = (int)(leftLimit + (curveMarker[i][0] - xStart) * xScale-2.0);
                int yC = (int)(lowerLimit - (curveMarker[i][1] - yStart) * yScale-2.0);
                g.draw( new Rectangle2D.Double(xC,yC,4,4) );
            }
        }
        
   /******************************************
    * Show/create legend for shown data sets * 
    ******************************************/
           
           if (showLegend) {
               
               // Set legend font
               g.setFont(legendFont);
               HtmlParser parser= new HtmlParser();
               // Determine the string pixel length
               AttributedString[] le = new AttributedString[nSpectra];
               int maxS=0;
               int rows=0;
               float thin=0.5f;
               // A 40 px column at the left of the legend box holds the line or symbol sample.
               int length=40;
               // Get maximum height of spectra, at least the one of the font
               int height1=legendFont.getSize();
               // Only spectra with non-empty legend text get a row, hidden ones included. The row
               // height is the legend font size, or the largest symbol size of any symbol spectrum
               // if that is bigger.
               for (int i=0; i<nSpectra; i++) {
                   // Prepare the legend text
                   if (G[i].legend.length()>0) {
                       le[i] = parser.fromHtml(G[i].legend,legendFont);
                       AttributedCharacterIterator leg = le[i].getIterator();
                       FontRenderContext frc = g.getFontRenderContext();
                       TextLayout tl = new TextLayout(leg,frc);
                       int textWidth = (int)tl.getBounds().getWidth();
                       // Find, which entry is the longest
                       if (textWidth>maxS) {
                           maxS=textWidth;
                       }
                       rows++;
                   }
                   
                   if (G[i].type==1 && G[i].symbolSize>height1)
                       height1=G[i].symbolSize;
               }
               
               // If no label: skip the legend
               if (rows!=0) {
                   // Box width is the sample column plus the widest text plus 5 px.
                   int rectSize=length+maxS+5;
                   // Height is rows + 1 row heights plus 1 px: 3 rows at 18 pt give 4 × 18 + 1 =
                   // 73 px.
                   int rectHeight=(int)((rows+2*thin)*height1+2*thin);
                   // If legend positioning was not set, determine the position here
                   if (! lBoxSet) {
                        // The position is recomputed from legendPosition unless setLegendBox or
                        // moveLegendBox has pinned it. An unrecognised position string keeps the
                        // previous corner.
                        if (legendPosition.equals("topRight")) {
                           lBox[0]=rightLimit-rectSize-10;
                           lBox[1]=upperLimit+10;                           
                        }
                        else if (legendPosition.equals("topLeft")) {
                           lBox[0]=leftLimit+10;
                           lBox[1]=upperLimit+10;            
                        }
                        else if (legendPosition.equals("bottomRight")) {
                           lBox[0]=rightLimit-rectSize-10;
                           lBox[1]=lowerLimit-10-rectHeight;           
                        }
                        else if (legendPosition.equals("bottomLeft")) {
                           lBox[0]=leftLimit+10;
                           lBox[1]=lowerLimit-10-rectHeight;            
                        }                                         
                   }
                   
                   // Right and bottom of the legend box
                   lBox[2]=lBox[0]+rectSize;
                   // Right and bottom are refreshed on every paint, so getLegendBox returns the
                   // extent that was last drawn.
                   lBox[3]=lBox[1]+rectHeight;
                   
                   int x=lBox[0];
                   int y=lBox[1];
                    
                    
                   // Draw a rectangle black
                   g.setColor(Color.black);
                   g.drawRect(x,y,rectSize,rectHeight);
                   
                   // Prepare to draw each spectrum
                   int k=0;
                   for (int i=0; i<nSpectra; i++) {
                       if (G[i].legend.length() > 0) {
                       int lPos=x+length;
                       // Row k's baseline lies 0.5 + (k + 1.5) row heights below the box top. k
                       // counts rows, not spectrum indices.
                       int lHeight=(int)(y+thin+(k+1+thin)*height1);
                       g.setColor(Color.black);
                       AttributedCharacterIterator leg = le[i].getIterator();
                       FontRenderContext frc = g.getFontRenderContext();
                       TextLayout tl = new TextLayout(leg,frc);                       
                       tl.draw(g,lPos,lHeight);
                       g.setColor(G[i].colour);
                           // Draw a line sample, or a symbol sample for symbol graphs
                           if (G[i].type!=1) {
                       // The line sample spans 20 % to 80 % of the sample column, 8 to 32 px, half
                       // a row above the baseline.
                       int posGraph1=(int)(x+0.2*length);
                       int posGraph2=(int)(x+0.8*length);
                       int posgraphYaxis=(int)(y+thin+(k+1+thin)*height1-.5*height1);
                       g.drawLine(posGraph1,posgraphYaxis,posGraph2,posgraphYaxis);
                           }
                           else {
                           int posGraph3=(int)(x+.5*length-.5*G[i].symbolSize);
                           int posgraphYaxis=(int)(y+thin+(k+1+thin)*height1-G[i].symbolSize);
                           if (G[i].symbol==0 && G[i].symbolFilled)
                               g.fillOval(posGraph3,posgraphYaxis,G[i].symbolSize,G[i].symbolSize);
                           else if (G[i].symbol==0 && ! G[i].symbolFilled)
                               g.drawOval(posGraph3,posgraphYaxis,G[i].symbolSize,G[i].symbolSize);
                           else if (G[i].symbol==1 && G[i].symbolFilled)
                               g.fillRect(posGraph3,posgraphYaxis,G[i].symbolSize,G[i].symbolSize);
                           else if (G[i].symbol==1 && ! G[i].symbolFilled)
                               g.drawRect(posGraph3,posgraphYaxis,G[i].symbolSize,G[i].symbolSize);
                           else if (G[i].symbol==2) {
                              // draw a diamond, as the plot does
                              int xC = (int)(x+.5*length);
                              int yC = (int)(y+thin+(k+1+thin)*height1-.5*height1);
                              Polygon poly = new Polygon(new int[]{(int)(xC-.5*G[i].symbolSize), xC, (int)(xC+.5*G[i].symbolSize), xC},
                                      new int[]{yC, (int)(yC-.5*G[i].symbolSize), yC, (int)(yC+.5*G[i].symbolSize)}, 4);
                              if (G[i].symbolFilled) g.fillPolygon(poly);
                              else g.drawPolygon(poly);
                           }
                           else if (G[i].symbol==3) {
                          // draw a plus (+)
                              int xLine1 = (int)(x+.5*length);
                              g.drawLine(xLine1,(int)(y+thin+(k+1+thin)*height1-.5*height1-.5*G[i].symbolSize),xLine1,(int)(y+thin+(k+1+thin)*height1-.5*height1+.5*G[i].symbolSize));
                              xLine1 = (int)(x+.5*length-.5*G[i].symbolSize);
                              int xLine2 = (int)(x+.5*length+.5*G[i].symbolSize);
                              g.drawLine(xLine1,(int)(y+thin+(k+1+thin)*height1-.5*height1),xLine2,(int)(y+thin+(k+1+thin)*height1-.5*height1));
                           }
                         }
                   k++;
                   
                   }
                   }
              }
           }
                      
  /**********
   * Title  *
   **********/
        if (title.length()>0) {
            g.setFont(titleFontScaled);
            g.setPaint(Color.black);
            AttributedString styledTitle = new HtmlParser().fromHtml(title,titleFontScaled);
            AttributedCharacterIterator titleChars = styledTitle.getIterator();
            FontRenderContext frc = g.getFontRenderContext();
            TextLayout tl = new TextLayout(titleChars,frc);
            
            int titPos=(int)(mid-tl.getBounds().getWidth()/2);
            // With a subtitle, the title baseline sits 0.75 font sizes above the middle of the
            // upper inset: upperLimit 130 and 20 pt give 65 - 15 = 50. A title alone sits at the
            // middle.
            int titPos1=(int)(upperLimit/2-0.75*titleFontScaled.getSize());
            if (subtitle.length()==0) titPos1=upperLimit/2;
            tl.draw(g,titPos,titPos1);
        }
                             
  /**********
   * Subtitle
   **********/
        if (subtitle.length()>0) {
            g.setFont(subtitleFontScaled);
            g.setPaint(Color.black);
            AttributedString styledTitle = new HtmlParser().fromHtml(subtitle,subtitleFontScaled);
            AttributedCharacterIterator titleChars = styledTitle.getIterator();
            FontRenderContext frc = g.getFontRenderContext();
            TextLayout tl = new TextLayout(titleChars,frc);
            
            int titPos=(int)(mid-tl.getBounds().getWidth()/2);
            // The subtitle sits 0.75 of its size below the middle: 65 + 13.5 = 78 for 18 pt.
            int titPos1=(int)(upperLimit/2+0.75*subtitleFontScaled.getSize());
            if (title.length()==0) titPos1=upperLimit/2;
            tl.draw(g,titPos,titPos1);
        }            
    }
    
    /*********************************
     * Initialize storage parameters *
     *********************************/
    
    /** Initialise/reset the data (storage for spectra)
     */
    public void initialise() {
        // Allocates Smax empty slots and resets the defaults through applyDefaults; calling it
        // again discards all spectra.
        G = new Graph[Smax];
        nSpectra = 0;
        applyDefaults();
    }
    
    /** Redraw the data panel */
    public void update() {
        // Only schedules a repaint; all drawing happens in paintGraph.
        repaint();
    }
    
    /** Add a spectrum to data panel
     * @param x data
     * @param y data
     * @param s index of the first data point to be used
     * @param c colour
     * @param number to be used as reference
     * @param tpe graph type */
    public void addSpectrum(double x[],double y[],int s, Color c, int number, int tpe) {
        // Length of the array
        int r = x.length - s;
        // Reassign the arrays
        double[] xR = new double[r];
        // Copies x[s..] and y[s..] into fresh arrays, so later changes to the caller's arrays do
        // not affect the plot. s must be below x.length, and y at least as long as x. number
        // selects the slot: nSpectra appends, a smaller index replaces that spectrum, and it must
        // stay below Smax.
        double[] yR = new double[r];
        // Masking string: default all false
        boolean[] M = new boolean[r];
        // Copy all the array entries from s onwards
        for (int k=s; k<x.length; k++) {
            xR[k-s] = x[k];
            yR[k-s] = y[k];
            // Initialize all masks to false
            M[k-s] = false;
        }
        // Add the spectrum to the array G[arraysize]
        G[number] = new Graph(xR,yR,M,c,tpe);
        // Add to the number of spectra
        if (number == nSpectra)    nSpectra++;
        // Find the maximum and minimum x and y values
        xExtremes(); yExtremes();
        // Rescale the axis
        if (xAutoScale) autoscaleX(true);
        if (yAutoScale) autoscaleY(true);
        // If the number is zero start from the beginning again
        if (number==0) {
            // Scaling factors
            xScale = (rightLimit - leftLimit) / (xEnd-xStart);
            // Scales are taken from the last computed limits; paintGraph recomputes them on every
            // paint. currentX is set to the last data point.
            yScale = (lowerLimit - upperLimit) / (yEnd-yStart);
            currentX = xR.length - 1;
        }
        // Repaint the graph panel
        update();
    }
    
    /** Add a spectrum to data panel
     * @param x data
     * @param y data
     * @param M masks
     * @param s index of the first data point to be used
     * @param c colour
     * @param number to be used as reference
     * @param tpe graph type */
    public void addSpectrum(double x[],double y[], boolean[] M, int s, Color c, int number, int tpe) {
        // Length of the array
        int r = x.length - s;
        // Reassign the arrays
        double[] xR = new double[r];
        // Same as the other overload, but also copies the masks M[s..], so M must be as long as x.
        double[] yR = new double[r];
        // Masking string
        boolean[] mR = new boolean[r];
        // Copy all the array entries from s onwards
        for (int k=s; k<x.length; k++) {
            xR[k-s] = x[k];
            yR[k-s] = y[k];
            // Copy the masks
            mR[k-s] = M[k];
        }
        // Add the spectrum to the array G[arraysize]
        G[number] = new Graph(xR,yR,mR,c,tpe);
        // Add to the number of spectra
        if (number == nSpectra)    nSpectra++;
        // Find the maximum and minimum x and y values
        xExtremes(); yExtremes();
        // Rescale the axis
         if (xAutoScale) autoscaleX(true);
        if (yAutoScale) autoscaleY(true);
        // If the number is zero start from the beginning again
        if (number==0) {
            // Scaling factors
            xScale = (rightLimit - leftLimit) / (xEnd-xStart);
            yScale = (lowerLimit - upperLimit) / (yEnd-yStart);
            currentX = xR.length - 1;
        }
        // Repaint the graph panel
        update();
    }
    
    /** Add a function to data panel
     * @param f function
     * @param param function parameters
     * @param fx range in x
     * @param c colour
     * @param number to be used as reference */
    public void addFunction(Function f, double param[], double fx[], Color c, int number) {
        // Keeps references to f, param and fx; fx[0] must differ from fx[1]. number follows the
        // same slot rules as addSpectrum.
        G[number] = new Graph(f,param,fx,c);
        // Add to the number of spectra
        if (number == nSpectra)    nSpectra++;
        // Find the maximum and minimum x and y values
        xExtremes(); yExtremes();
        // Rescale the axis
        if (xAutoScale) autoscaleX(true);
        if (yAutoScale) autoscaleY(true);
        // If the number is zero start from the beginning again
        if (number==0) {
            // Scaling factors
            xScale = (rightLimit - leftLimit) / (xEnd-xStart);
            yScale = (lowerLimit - upperLimit) / (yEnd-yStart);
        }
        // Repaint the graph panel
        update();
    }
    
    /** Display a spectrum
     * @param k array index */
    public void displaySpectrum(int k) {
        G[k].show=true;
        update();
    }
    
    /** Hide a spectrum
     * @param k index */
    public void hideSpectrum(int k) {
        G[k].show=false;
        update();
    }
    
    /** Check that spectrum is to be displayed */
    public boolean isSpectrumShown(int k) {
        return G[k].show;
    }
    
    /** Check whether the error bars of a spectrum are shown */
    public boolean errorBarsShown(int k) {
        return G[k].showErrorBars;
    }    
    
    /** Remove a spectrum at index k
     * @param k index */
    public void removeSpectrum(int k) {
        // If there is more than one spectrum
        if (nSpectra > 1) {
            // Shift the following spectra down by one
            for (int i=k; i<nSpectra-1; i++) {
                // Slots above k move down by one. The old last slot still holds a reference but
                // lies outside nSpectra.
                G[i] = G[i+1];
            }
            nSpectra--;
            update();
        } else {
            // Removing the only spectrum goes through initialise(), which also resets axes, titles
            // and fonts to their defaults.
            initialise();
        }
    }
    
    /** Remove all spectra
     */
    @Override
    public void removeAll() {
        // Removes from the highest index so nothing shifts; the final call resets the defaults.
        for (int i=nSpectra-1;i>=0;i--) {
            removeSpectrum(i);
        }
    }
    
    /** Adjust x and y range 
     */
    public void rescale() {
        // Only if spectra are present
        if (nSpectra > 0) {
            // Reevaluate min and max again
            if (! xLog)
                xExtremes();
            else
                xExtremesLog();
            if (! yLog)
                yExtremes();
            else
                yExtremesLog();
            if (xAutoScale)
                if (! xLog) autoscaleX(true);
                else autoscaleXLog(true);
            if (yAutoScale)
                if (! yLog) autoscaleY(true);
                else autoscaleYLog(true);
            update();
        }
    }
    
    /** Rescale to a new range
     * @param x1 left pixel
     * @param y1 top pixel
     * @param x2 right pixel
     * @param y2 bottom pixel */
    public void rescale(int x1,int y1, int x2,int y2) {
        // Reset range
        xMinAll=getXof(x1);
        // Maps zoom-box pixels to data units as getXof/getYof do, on linear or log axes; x1 and x2
        // are the left and right edges.
        xMaxAll=getXof(x2);
        if (xAutoScale)
            if (! xLog) autoscaleX(false);
            else autoscaleXLog(false);
        yMinAll=getYof(y2);
        // Pixel y grows downward, so the top pixel y1 gives the maximum and y2 the minimum. With
        // autoscale on, the new range is then rounded out to whole ticks.
        yMaxAll=getYof(y1);
        if (yAutoScale)
            if (! yLog) autoscaleY(false);
            else autoscaleYLog(false);
        update();
    }
    
    /** Rescale x-axis only */
    public void rescaleX() {
        if (nSpectra > 0) {
            if (! xLog)
                xExtremes();
            else
                xExtremesLog();
            if (xAutoScale)
                if (! xLog) autoscaleX(true);
                else autoscaleXLog(true);
            update();
        }
    }
    
    /** Rescale y-axis only */
    public void rescaleY() {
        if (nSpectra > 0) {
            if (! yLog)
                yExtremes();
            else
                yExtremesLog();
            if (yAutoScale)
                if (! yLog) autoscaleY(true);
                else autoscaleYLog(true);
            update();
        }
    }
    
    /** Autoscale the x axis (tick interval, start and end) */
    private void autoscaleX(boolean b) {
        // Picks a tick interval of 5 or 10 times a power of ten, then widens xMinAll..xMaxAll
        // outward to whole ticks. With b true the data extremes are re-read first; with false the
        // range set by setXmin/setXmax or a zoom is kept. A zero range (xMaxAll equal to xMinAll,
        // as for flat data) counts as a range of 1, and xEnd then lies one interval above xStart.
        if (b) xExtremes();
        double x;
        int i=0,w=1;
        x = Math.abs(xMaxAll - xMinAll);
        if (x == 0) x = 1;
        // Worked values: a range of 37 becomes 3.7 after one division, which is below 5, so the
        // interval is 5. A range of 73 becomes 7.3, interval 10. A range of 100 becomes 10,
        // interval 10.
        if (x > 10) {
            // Count the number of digits in 'x'
            while (x > 10) {
                x = x / 10;
                i++;
            }
            if (x < 5) {
                xTickInterval = 5*Math.pow(10,i-1);
            } else {
                xTickInterval = 10*Math.pow(10,i-1);
            }
        } else {
            // Count number of decimals in 'x'
            while (x < 10) {
                x = x * 10;
                i++;
            }
            if (x < 50) {
                // A range of 0.37 becomes 37 after two multiplications, below 50, so the interval
                // is 0.05. A range of 0.73 becomes 73, interval 0.1. A range of 4 becomes 40,
                // interval 0.5. Both branches give between about 2 and 10 major intervals across
                // the range.
                xTickInterval = 5*Math.pow(10,-1*i);
            } else {
                xTickInterval = 10*Math.pow(10,-1*i);
            }
        }
        // Find the tick-aligned start value at or below xMinAll
        xStart=0f;
        if (xMinAll<0) {
            w=-1;
        }
        // Walks from 0 toward xMinAll in whole intervals until it reaches or passes it. For a
        // positive xMinAll this overshoots by one step, which the next check takes back. With
        // interval 0.5, xMinAll 3.2 stops at 3.5 and drops to 3.0, while xMinAll -3.2 stops at
        // -3.5 and keeps it. The result is the largest multiple at or below xMinAll, built by
        // repeated addition, so it can carry float residue.
        while (Math.abs(xStart) < w*xMinAll ) {
            xStart = xStart + w*xTickInterval;
        }
        if (xStart > xMinAll){
            xStart-=xTickInterval;
        }
        // xEnd
        xEnd=xStart;
        // xEnd is the first multiple at or above xMaxAll, e.g. 3.0 stepped by 0.5 up to 7.5 for
        // xMaxAll 7.3.
        while (xEnd < xMaxAll || xEnd == xStart) {
            xEnd = xEnd + xTickInterval;
        }
    }
    
    /** Autoscale the y axis (tick interval, start and end) */
    private void autoscaleY(boolean b) {
        // Same rules as autoscaleX, applied to yMinAll..yMaxAll, which already include the error
        // bars of spectra that show them.
        if (b) yExtremes();
        double y;
        int w=1;
        int j=1,i=0;
        y = Math.abs(yMaxAll - yMinAll);
        if (y == 0) y = 1;
        if (y > 10) {
            // Count the number of digits in 'y'
            while (y > 10) {
                y = y / 10;
                i++;
            }
            if (y < 5) {
                yTickInterval = 5*Math.pow(10,i-1);
            } else {
                yTickInterval = 10*Math.pow(10,i-1);
            }
        } else {
            // Count number of decimals in 'y'
            while (y < 10) {
                y = y * 10;
                i++;
            }
            if (y < 50) {
                yTickInterval = 5*Math.pow(10,-1*i);
            } else {
                yTickInterval = 10*Math.pow(10,-1*i);
            }
        }
        // Find the tick-aligned start value at or below yMinAll
        yStart=0f;
        if (yMinAll<0) {
            w=-1;
        }
        while (Math.abs(yStart) < w*yMinAll ) {
            yStart = yStart + w*yTickInterval;
        }
        if (yStart > yMinAll) {
            yStart-=yTickInterval;
        }
        yEnd=yStart;
        while (yEnd < yMaxAll || yEnd == yStart) {
            yEnd = yEnd + yTickInterval;
        }
        
    }
    
    /** Rescale x to Log scale */
    private void autoscaleXLog(boolean b) {
        // if requested recalculate the min/max
        if (b) xExtremesLog();
        // Round to full decades
        xStart=Math.pow(10,(int) Math.floor(Math.log10(xMinAll)));
        // Rounds out to whole decades, e.g. data from 3 to 250 gives 1..1000, one decade per major
        // tick. xMinAll must be positive, because zero or a negative value has no decade.
        xEnd=Math.pow(10,(int) Math.ceil(Math.log10(xMaxAll)));
        xTickInterval = 1.;
    }
    
    /** Rescale y to Log scale */
    private void autoscaleYLog(boolean b) {
        // if requested recalculate the min/max
        if (b) yExtremesLog();
        // Find the minimum among all (positive) data points
        double a = Math.abs(yMinAll);
        // With b true, searches the shown spectra for the smallest positive value (y - s when
        // error bars are shown), starting from |yMinAll|. Non-positive points never lower it.
        if (b) for (int k = 0; k < nSpectra; k++) {
            if (G[k].show == true) {
                for (int i = 0; i < G[k].n; i++) {
                    // Case of error bars :
                    double low = G[k].y[i];
                    if (G[k].showErrorBars == true) low = G[k].y[i] - G[k].s[i];
                    if (low < a && low > 0) a = low;
                }
            }
        }
        // Now round the Log scale number to a value rounded down:
        yStart=(double)sign(a)*Math.pow(10,(int) Math.floor(Math.log10(Math.abs(a))));
        // When a stays 0 (yMinAll 0), the floor of log10(0) casts to Integer.MIN_VALUE and 10 to
        // that power underflows to 0, so 0.1 is used instead. Otherwise, e.g., a = 0.03 gives
        // yStart 0.01.
        if (yStart==0) yStart=0.1;
        // Get limit
        a = yMaxAll;
        if (yEnd==0 && yMaxAll!=0)
            a=yMaxAll;
        if (b) for (int k = 0; k < nSpectra; k++) {
            if (G[k].show == true) {
                for (int i = 0; i < G[k].n; i++) {
                    double high = G[k].y[i];
                    // case of error bars :
                    if (G[k].showErrorBars == true) high = G[k].y[i] + G[k].s[i];
                    // Largest y, or y + s with error bars, over the shown spectra; never below
                    // yMaxAll.
                    if (high >  a && high!=0) a = high;
                }
            }
        }
        // Rounded up to a decade, so 450 gives 1000. A zero maximum underflows to 0 in the same
        // way as above and is replaced by 100.
        yEnd=(double)sign(a)*Math.pow(10,(int) Math.ceil(Math.log10(Math.abs(a))));
        if (yEnd==0) yEnd=100;
        yTickInterval = 1.;
    }
    
    /** If point(s) is within boundary
     * @param k the k'th data point
     * @param s the s'th spectrum
     * @return boolean*/
    private boolean pointsInBox(int k, int s) {
        // Pixel positions of the two points
        int xPix1=0, xPix2=0, yPix1=0, yPix2=0;
        // No reverse axis/no log scale conversion:
        if (! xReverse) {
            xPix1 = (int) (leftLimit + ((G[s].x[k - 1] - xStart) * xScale));
            xPix2 = (int) (leftLimit + ((G[s].x[k] - xStart) * xScale));
        } else {
            xPix1 = (int) (rightLimit - ((G[s].x[k - 1] - xStart) * xScale));
            xPix2 = (int) (rightLimit - ((G[s].x[k] - xStart) * xScale));
        }
        if (! yReverse) {
            yPix1 = (int) (lowerLimit - ((G[s].y[k - 1] - yStart) * yScale));
            yPix2 = (int) (lowerLimit - ((G[s].y[k] - yStart) * yScale));
        } else {
            yPix1 = (int) (upperLimit + ((G[s].y[k - 1] - yStart) * yScale));
            yPix2 = (int) (upperLimit + ((G[s].y[k] - yStart) * yScale));
        }
        
        // Consider conversions to Log
        
        if (xLog) {
            xPix1 = (int) (leftLimit + ((Math.log10(G[s].x[k - 1]) - Math.log10(xStart)) * xScale) );
            xPix2 = (int) (leftLimit + ((Math.log10(G[s].x[k]) - Math.log10(xStart)) * xScale) );
        }
        // Reversion in addition to log conversion
        if (xLog && xReverse) {
            xPix1 = (int) (rightLimit - ((Math.log10(G[s].x[k - 1])) - Math.log10(xStart)) * xScale);
            xPix2 = (int) (rightLimit - ((Math.log10(G[s].x[k])) - Math.log10(xStart)) * xScale);
        }
        // Y axis
        if (yLog)   {
            
            yPix1 = (int) (lowerLimit - ((Math.log10(G[s].y[k - 1]) - Math.log10(yStart)) * yScale) );
            yPix2 = (int) (lowerLimit - ((Math.log10(G[s].y[k]) - Math.log10(yStart)) * yScale) );
            
        }
        if (yLog && yReverse) {
            yPix1 = (int) (upperLimit + ((Math.log10(G[s].y[k - 1]) - Math.log10(yStart)) * yScale));
            yPix2 = (int) (upperLimit + ((Math.log10(G[s].y[k]) - Math.log10(yStart)) * yScale));
        }
        
        boolean inside = true;
        
        // If either x value is below xStart
        if ((G[s].x[k - 1] < xStart) || (G[s].x[k] < xStart)) {
            inside = false;
        }
        // If right limit out of box
        if ((xPix1 > rightLimit) || (xPix2 > rightLimit)) {
            inside = false;
        }
        // If either y value is below yStart
        if ((G[s].y[k - 1] < yStart) || (G[s].y[k] < yStart)) {
            inside = false;
        }
        // If TOP limit out of box
        if ((yPix1 < upperLimit) || (yPix2 < upperLimit)) {
            inside = false;
        }
        return inside;
    }
    
    /** If point is within boundary
     * @param k the k'th data point
     * @param s the s'th spectrum
     * @return boolean*/
    private boolean pointInBox(int k, int s) {
        // Tests one point against the plotted range. The low ends are tested by data value (x ≥
        // xStart, y ≥ yStart) and the high ends by pixel (not right of rightLimit, not above
        // upperLimit, or not left of leftLimit and not below lowerLimit on reversed axes).
        int xPix = 0;
        int yPix = 0;
        
        // No reverse axis/no log scale conversion:
        if (! xReverse) {
            xPix = (int) (leftLimit + ((G[s].x[k] - xStart) * xScale));
        } else {
            xPix = (int) (rightLimit - ((G[s].x[k] - xStart) * xScale));
        }
        if (! yReverse) {
            yPix = (int) (lowerLimit - ((G[s].y[k] - yStart) * yScale));
        } else {
            yPix = (int) (upperLimit + ((G[s].y[k] - yStart) * yScale));
        }
        
        // Consider conversions to Log
        if (xLog) {
            xPix = (int) (leftLimit + ((Math.log10(G[s].x[k]) - Math.log10(xStart)) * xScale) );
        }
        
        // Reversion in addition to log conversion
        if (xLog && xReverse) {
            xPix = (int) (rightLimit - ((Math.log10(G[s].x[k])) - Math.log10(xStart)) * xScale);
        }
        // Y axis
        if (yLog)   {
            yPix = (int) (lowerLimit - ((Math.log10(G[s].y[k]) - Math.log10(yStart)) * yScale) );
        }
        if (yLog && yReverse) {
            yPix = (int) (upperLimit + ((Math.log10(G[s].y[k])) - Math.log10(yStart)) * yScale);
        }
        
        boolean inside = true;
        // If x value is below xStart
        if ((G[s].x[k] < xStart)) {
            inside = false;
        }
        // If right limit out of box (the left one on a reversed axis)
        if ((! xReverse) ? xPix > rightLimit : xPix < leftLimit) {
            inside = false;
        }
        
        // If y value is below yStart
        if ((G[s].y[k] < yStart)) {
            inside = false;
        }
        // If TOP limit out of box (the bottom one on a reversed axis)
        if ((! yReverse) ? yPix < upperLimit : yPix > lowerLimit) {
            inside = false;
        }
        return inside;
    }
    
    /** Move a set cursor
     * @param xPixValue the new pixel position */
    public void setCursorX(int xPixValue) {
        
        // Snapping uses only the most recently counted spectrum, slot nSpectra-1.
        int spectrumNo=nSpectra-1;
        
        // If cursorXPos is out of bounds change its value to the limits of the plot
        if (xPixValue < leftLimit) {
            xPixValue = leftLimit;
        } else if (xPixValue > rightLimit) {
            xPixValue = rightLimit;
        }
        // Converts pixel to data value with the linear mapping after clamping to the frame.
        cursorXPosition = (double)(xPixValue - leftLimit) / xScale + xStart;
        if (spectrumNo > -1) {
            // Loop over all points and remember a data point within snapping distance
            for (int i = 0; i < G[spectrumNo].n; i++) {
                if (! xLog) {
                    // xSnap is in data units, and the last point within it wins.
                    if (Math.abs( G[spectrumNo].x[i] - cursorXPosition) < xSnap) {
                        currentX = i;
                    }
                } else {
                    if (Math.abs( (Math.pow(10,G[spectrumNo].x[i]) - cursorXPosition)) < xSnap) {
                        currentX = i;
                    }
                }
            }
        }
        update();
    }
    /**
     * Clamps to xStart or xEnd when the value falls outside the plotted range.
     */
    public void setCursorX(double value) {
        cursorXPosition=value;
        // If cursorXPos is out of bounds change its value to the limits of the plot
        if ( (leftLimit + (value - xStart) * xScale) < leftLimit) {
            cursorXPosition = xStart;
        } else if ( (leftLimit + (value - xStart) * xScale) > rightLimit )
            cursorXPosition= xEnd;
        update();
    }
    public void setCursorY(int yPixValue) {
        // If cursorYPos is out of bounds change its value to the limits of the plot
        if (yPixValue > lowerLimit) {
            yPixValue = lowerLimit;
        } else if (yPixValue < upperLimit) {
            yPixValue = upperLimit;
        }
        cursorYPosition =  (double) (lowerLimit - yPixValue) / yScale + yStart;
        
        update();
    }
    /**
     * Clamps to yStart or yEnd; screen y grows downward, so a pixel above upperLimit means a value
     * above yEnd.
     */
    public void setCursorY(double value) {
        cursorYPosition = value;
        // If cursorYPos is out of bounds change its value to the limits of the plot
        if ( (lowerLimit - (value - yStart) * yScale) > lowerLimit ) {
            cursorYPosition = yStart;
        } else if ( (lowerLimit - (value - yStart) * yScale) < upperLimit ) {
            cursorYPosition = yEnd;
        }
        update();
    }
    /** Move a set cursor
     * @param xPixValue the pixel offset */
    public void moveCursorX(int xPixValue) {
        // Converts the pixel offset to data units: 10 px at 50 px/unit moves 0.2. A reversed axis
        // subtracts instead, so the cursor follows the screen direction.
        if (! xReverse)
            setCursorX(cursorXPosition + xPixValue / xScale);
        else
            setCursorX(cursorXPosition - xPixValue / xScale);
    }
    public void moveCursorY(int yPixValue) {
        // Converts the cursor back to its pixel row, adds the offset, and lets setCursorY(int)
        // clamp and convert. A positive offset moves down, toward smaller values.
        setCursorY((int)(lowerLimit + (yStart - cursorYPosition) * yScale) + yPixValue);
    }
    
    /** Get the number of data points in a spectrum k
     * @param k array index
     * @return the number of data points */
    public int getNoDatapoints(int k) {
        return G[k].n;
    }
    
    /** Get y-value corresponding to x in a spectrum
     * @param d x value
     * @param index spectrum index
     * @return the corresponding datapoint */
    public double getY(double d, int index) {
        // Returns the y of the right-hand point of the first bracketing segment, without
        // interpolation. Descending segments (x[i-1] > d ≥ x[i]) are searched first, then
        // ascending ones (x[i-1] < d ≤ x[i]); NaN if none matches. For ascending data, d equal to
        // x[0] gives NaN.
        int match=0;
        boolean found=false;
        for (int i=1; i<G[index].n; i++) {
            if (! found) {
                if (G[index].x[i-1]>d && d>=G[index].x[i]) {
                    match=i;
                    found=true;
                }
            }
        }
        for (int i=1; i<G[index].n; i++) {
            if (! found) {
                if (G[index].x[i-1]<d && d<=G[index].x[i]) {
                    match=i;
                    found=true;
                }
            }
        }
        if (found) return G[index].y[match];
        else return Double.NaN;
    }
    
    /** Get y-value corresponding to the current x-cursor position
     * @param k index
     * @return the corresponding datapoint */
    public double getCursorXValueY(int k) {
        // For data spectra (types 0 to 2), returns the y of a point within 10^-xPostdec of the
        // cursor (0.01 for 2 decimals). Failing that, it uses a spline between x[1] and x[n-2],
        // else linear interpolation in the first or last interval. x must be ascending. Function
        // graphs are evaluated directly.
        if (G[k].type<3) {
            double[] xdata = new double[G[k].n];
            double[] ydata = new double[G[k].n];
            // find the point value under the cursor
            for (int i=0; i<G[k].n; i++) {
                xdata[i] = G[k].x[i];
                ydata[i] = G[k].y[i];
                if ( Math.abs(cursorXPosition - G[k].x[i]) < Math.pow(10,-xPostdec) ) {
                    return G[k].y[i];
                }
            }
            // interpolation between data points
            if (cursorXPosition > G[k].x[1] && cursorXPosition < G[k].x[G[k].n-2]) {
                // if the current cursor x-position is in range of the array size (>1 && < n-2)
                Spline spline = new Spline(xdata,ydata,cursorXPosition);
                // Spline needs the full copies, which are complete once the loop above has run to
                // its end without returning.
                if (! spline.Error())
                    return spline.getY();
                else
                    return Double.NaN;
            } else if (cursorXPosition >= G[k].x[0] && cursorXPosition < G[k].x[1]){
                // Case of the first point:
                double slope =  (G[k].y[1] - G[k].y[0] ) / (G[k].x[1] - G[k].x[0] );
                // The first interval uses the straight line through the first two points, because
                // Spline does not search [x[0], x[1]].
                return (cursorXPosition - G[k].x[0] ) * slope + G[k].y[0];
            } else if (cursorXPosition > G[k].x[G[k].n-2] && cursorXPosition < G[k].x[G[k].n-1]){
                // Case of the last point:
                double slope =  (G[k].y[G[k].n-1] - G[k].y[G[k].n-2] ) / (G[k].x[G[k].n-1] - G[k].x[G[k].n-2] );
                return (cursorXPosition - G[k].x[G[k].n-2] ) * slope + G[k].y[G[k].n-2];
            } else {
                // A cursor exactly on x[1] or x[n-2], or at or beyond x[n-1], ends here unless the
                // tolerance test above matched.
                return Double.NaN;
            }
        } else if (G[k].type==3) {
            return G[k].f.val(cursorXPosition,G[k].p);
        } else {
            return Double.NaN;
        }
    }
    
    /** Get x-values corresponding to the current y-cursor position
     * @param k index
     * @return the corresponding datapoints */
    public double[] getCursorYValueX(int k) {
        // find the point values under the cursor
        double[] xdata = new double[G[k].n];
        int count=0;
        for (int i=0; i<G[k].n; i++) {
            // ySnap is in pixels; dividing by yScale gives data units, so 0.5 px at 20 px/unit is
            // 0.025.
            if (Math.abs(G[k].y[i] - cursorYPosition) < ySnap / yScale ) {
                xdata[count] = G[k].x[i];
                count++;
            }
        }
        // Returns an exact-length array, which is empty when no point matches.
        double[] xr = new double[count];
        for (int i=0; i<xr.length; i++) xr[i] = xdata[i];
        return xr;
    }
    
    /** Use to mask the data points
     * @param pv array of boolean
     * @param k spectrum: index */
    public void maskDatapoints(boolean pv[], int k) {
        G[k].setMasked(pv);
        update();
    }
    
    /** Get the value of the cursor in X-direction */
    public double getCursorXPosition() {
        return cursorXPosition;
    }
    
    /** Get the value of the cursor in Y-direction */
    public double getCursorYPosition() {
        return cursorYPosition;
    }
    
    /** Retrieve the x-start value
     * @return x-start value */
    public double getXmin() {
        return xStart;
    }
    
    /** Retrieve the x-end value
     * @return x-end value */
    public double getXmax() {
        return xEnd;
    }
    
    /** Retrieve the y-start value
     * @return y-start value */
    public double getYmin() {
        return yStart;
    }
    
    /** Retrieve the y-end value
     * @return y-end value */
    public double getYmax() {
        return yEnd;
    }
    
    /** Set the x-start value
     * @param w minimum value */
    public void setXmin(double w) {
        // With autoscale on, the value is rounded out to a whole tick without re-reading the data.
        // With it off, the value is used as given, and paintGraph plots from xMinAll directly.
        xMinAll = w;
        if (xAutoScale) {
            if (! xLog)
                autoscaleX(false);
            else
                autoscaleXLog(false);
        } else {
            xStart=w;
        }
        update();
    }
    
    /** Set the x-end value
     * @param w maximum value */
    public void setXmax(double w) {
        xMaxAll=w;
        if (xAutoScale) {
            if (! xLog)
                autoscaleX(false);
            else
                autoscaleXLog(false);
        } else
            xEnd=w;
        update();
    }
    
    /** Set the y-start value
     * @param w minimum value */
    public void setYmin(double w) {
        yMinAll = w;
        if (yAutoScale)
            if (! yLog)
                autoscaleY(false);
            else
                autoscaleYLog(false);
        else
            yStart=w;
        update();
    }
    
    /** Set the y-end value
     * @param w maximum value */
    public void setYmax(double w) {
        yMaxAll=w;
        if (yAutoScale)
            if (! yLog)
                autoscaleY(false);
            else
                autoscaleYLog(false);
        else
            yEnd=w;
        update();
    }
    
    /** Get the x-tick interval
     * @return x-tick value */
    public double getXMajorTickInterval() {
        return xTickInterval;
    }
    
    /** Set the x-tick interval
     * @param w tick value */
    public void setXMajorTickInterval(double w) {
        // Resets the range to the raw extremes xMinAll..xMaxAll, without tick rounding.
        xTickInterval=w;
        xStart=xMinAll;
        xEnd=xMaxAll;
        update();
    }
    
    /** Get the y-tick interval
     * @return y-tick value */
    public double getYMajorTickInterval() {
        return yTickInterval;
    }
    
    /** Set the y-tick interval
     * @param w tick value */
    public void setYMajorTickInterval(double w) {
        yTickInterval=w;
        yStart=yMinAll;
        yEnd=yMaxAll;
        update();
    }        
    
    /** Get the x minor tick frequency
     * @return number of minor ticks */
    public int getXMinorTickFrequency() {
        return xMinorTickFrequency;
    }
    
    /** Set the x minor tick frequency
     * @param w number of minor ticks */
    public void setXMinorTickFrequency(int w) {
        // 0 turns minor ticks off. On log axes any positive value gives the fixed ticks at 2 to 9
        // times the decade.
        xMinorTickFrequency=w;
        update();
    }

    /** Get the y minor tick frequency
     * @return number of minor ticks */
    public int getYMinorTickFrequency() {
        return yMinorTickFrequency;
    }
    
    /** Set the y minor tick frequency
     * @param w number of minor ticks */
    public void setYMinorTickFrequency(int w) {
        yMinorTickFrequency=w;
        update();
    }    
    
    /** Set the x axis reversion
     * @param w boolean */
    public void setXReverse(boolean w) {
        xReverse=w;
        update();
    }    
    
    public boolean getXReverse() {
        return xReverse;
    }
    
    public void setYReverse(boolean w) {
        yReverse=w;
        update();
    }        
    
    public boolean getYReverse() {
        return yReverse;
    }    
    /** Set the number of post decimal places of the x axis
     * @param w number of post decimal places */
    public void setXPostdec(int w) {
        xPostdec=w;
    }
    
    /** Set the title of the x axis 
     * @param arg String  */
    public void setXTitle(String arg) {
        xTitle=arg;
        update();
    }
    
    /** Set the title of the y axis 
     * @param arg String  */
    public void setYTitle(String arg) {
        yTitle=arg;
        update();
    }
    
    /** Set the title of the graph 
     * @param arg String  */
    public void setTitle(String arg) {
        title=arg;
        update();
    }
    
    /** Set the subtitle of the graph 
     * @param arg String  */
    public void setSubtitle(String arg) {
        subtitle=arg;
        update();
    }        
    
    public String getXTitle() {
        return xTitle;
    }    
    
    public String getYTitle() {
        return yTitle;
    }        
    
    public String getTitle() {
        return title;
    }
    
    public String getSubtitle() {
        return subtitle;
    }        
    /** Set the zoom box
     * @param d1 left
     * @param d2 top
     * @param d3 width
     * @param d4 height  */
    public void setZoomBox(int d1, int d2, int d3, int d4) {
        // Drawn on the next paint only; paintGraph clears the flag.
        zoomBox = true;
        zoomBoxLeft = d1;
        zoomBoxTop = d2;
        zoomBoxWidth = d3;
        zoomBoxHeight = d4;
        update();
    }
    
    /** Set the area limits (box) 
     * @param d1 first limit
     * @param d2 second limit*/
    public void setXAreaBoxLimits(int d1, int d2) {
        // Pixel columns. The fill runs from d1 to d2, so d1 is the left edge.
        xAreaBox = true;
        xAreaBoxLimits[0] = d1;
        xAreaBoxLimits[1] = d2;
        update();
    }
    
    /** Get the area limits (box) in x units
     * @return first and second limit*/
    public double[] getXAreaBox() {
        double[] y = new double [2];
        // Converted with getXof, which uses the current range and scale.
        y[0] = getXof(xAreaBoxLimits[0]);
        y[1] = getXof(xAreaBoxLimits[1]);
        return y;
    }
    
    /** Hide the xAreaBox */
    public void hideXAreaBox() {
        xAreaBox = false;
        update();
    }
    
    /** Show the linear background */
    public void showBaselineLinear() {
        baselineLinear = true;
        // The baseline starts flat at the bottom of the plotted range.
        baselineY0 = yStart;
        baselineY1 = yStart;
        baselineM = 0.;
        baselineT = yStart;
        update();
    }
    
    /** Hide the linear background */
    public void hideBaselineLinear() {
        baselineLinear = false;
        update();
    }
    
    /** Shift the linear background to the given pixel position
     * @param d1 x pixel
     * @param d2 y pixel */
    public void setBaselineLinear( int d1 , int d2) {
        // Background value at the clicked x position
        double mouseClicked = baselineM * ( (d1 - leftLimit) / xScale + xStart) + baselineT;
        // The vertical distance in data units between the click and the line at the click's x;
        // both ends move by it. Example: a flat line at 2 and a click at y = 5 put both ends at 5.
        double dM = ( (lowerLimit - d2) / (yScale) + yStart) - mouseClicked;
        baselineY0 += dM;
        baselineY1+=dM;
        // Compute the new baseline variables
        baselineM = ( baselineY1 - baselineY0 ) / (xEnd - xStart);
        // Slope and intercept of the line through (xStart, baselineY0) and (xEnd, baselineY1).
        baselineT = baselineY0 - baselineM * xStart;
        update();
    }
    
    /** Update the linear background (moves an end point near the edges, otherwise shifts it)
     * @param d1 x pixel
     * @param d2 y pixel */
    public void setBaselineLinearY(int d1, int d2) {
        // Clicks in the left quarter of the panel move the left end, the right quarter the right
        // end, and anything between shifts the whole line. On a 600 px panel the thresholds are
        // 150 px and 450 px.
        if (d1<getSize().width*0.25) {
            // Move the left end point
            baselineY0=(lowerLimit - d2) / yScale + yStart;
            baselineM = ( baselineY1 - baselineY0 ) / (xEnd - xStart);
            // The intercept comes from the right end here and from the left end below; both give
            // the same line.
            baselineT = baselineY1 - baselineM * xEnd;
            update();
        } else if (d1>getSize().width*0.75) {
            // Move the right end point
            baselineY1=(lowerLimit - d2) / yScale + yStart;
            // Compute the new baseline variables
            baselineM = ( baselineY1 - baselineY0 ) / (xEnd - xStart);
            baselineT = baselineY0 - baselineM * xStart;
            update();
        } else { // Otherwise shift the whole background
            setBaselineLinear(d1,d2);
        }
        
    }
    
    /** Get the baseline linear parameters
     * @return m,t */
    public double[] getBaselineLinParams() {
        double[] y = new double[2];
        y[0]=baselineM; y[1] = baselineT;
        return y;
    }
    
    /** Get the baseline linear at given x
     * @return y*/
    public double baselineLinY(double x) {
        return baselineM*x+baselineT;
    }
    
    /** Show the cursor at x-position */
    public void showCursorX() {
        lineCursorX = true;
        // If cursorPos is out of bounds change its value to the limits of the plot
        if ( (leftLimit + (cursorXPosition - xStart) * xScale) < leftLimit)  {
            cursorXPosition = xStart;
        }
        if ( (leftLimit + (cursorXPosition - xStart) * xScale) > rightLimit )    {
            cursorXPosition = xEnd;
        }
        update();
    }
    /** Hide the cursor x-line */
    public void hideCursorX() {
        lineCursorX = false;
        update();
    }
    /** Show the cursor at y-position*/
    public void showCursorY() {
        lineCursorY=true;
        
        if ( (lowerLimit - (cursorYPosition - yStart) * yScale) > lowerLimit)  {
            cursorYPosition = yStart;
        }
        if ( (lowerLimit - (cursorYPosition - yStart) * yScale) < upperLimit )    {
            cursorYPosition = yEnd;
        }
        update();
    }
    /** Hide the cursor y-line */
    public void hideCursorY() {
        lineCursorY = false;
        update();
    }
    
 /*****************************
  * Number of post dec places *
  *****************************/
    /** Get the number of post decimal places of the x tick interval */
    public int getXPostdec() {
        // Counts the characters after the '.' of Double.toString: 0.05 gives 2 and 5.0 gives 1.
        // Intervals that Java prints in E notation count the exponent too, so 1.0E-4 gives 4.
        int i = String.valueOf(xTickInterval).indexOf(".");
        int y = String.valueOf(xTickInterval).length() - i - 1;
        return y;
    }
    
    public int getYPostdec() {
        int i = String.valueOf(yTickInterval).indexOf(".");
        int y = String.valueOf(yTickInterval).length() - i - 1;
        return y;
    }
    
    /** Set the colour
     * @param c, k */
    public void setColour(Color c, int k) {
        G[k].colour = c;
        update();
    }
    
  /**********************
   *  Lines and labels *
   **********************/
    
    public void setXLine(double[] x) {
        xLine = x;
        update();
    }
    
    public void setXLineColour(Color C) {
        xLineColour = C;
        update();
    }
    
    public void showXLine() {
        showXLine = true;
        update();
    }
    
    public void hideXLine() {
        showXLine = false;
        update();
    }
    
    public void setDropLines(double[] x, double[] y) {
        xDrop = x;
        yDrop = y;
        update();
    }
    
    public void setDropColour(Color C) {
        xDropColour = C;
        update();
    }
    
    public void showXDrop() {
        showXDrop = true;
        // setDropLines must have been called first, because both arrays are read here.
        if (xDrop.length > 0 && yDrop.length > 0)
            update();
    }
    
    public void hideXDrop() {
        showXDrop = false;
        update();
    }
    
    /** Apply default parameters */
    public void applyDefaults() {
        // Restores ranges, ticks, titles, fonts, log flags and line colours. Autoscale, reversal,
        // grid, legend, insets and pinned limits stay as they are.
        xStart = xStartDefault;
        xEnd = xEndDefault;
        xTickInterval = xTickIntervalDefault;
        xMinorTickFrequency = xMinorTickFrequencyDefault;
        xTickStart = xStart;
        xPostdec = xPostdecDefault;
        yStart = yStartDefault;
        yEnd = yEndDefault;
        yTickInterval = yTickIntervalDefault;
        yTickStart = yStart;
        yPostdec = yPostdecDefault;
        xTitle = xTitleDefault; yTitle = yTitleDefault; title = titleDefault; subtitle = subtitleDefault;
        cursorXPosition = xStart;
        cursorYPosition = yStart;
        currentX = 0;
        // Uses the plot limits from the last paint. Before the first paint they are 0, so the
        // scales stay 0 until paintGraph recomputes them.
        xScale = (rightLimit - leftLimit) / (xEnd-xStart);
        yScale = (lowerLimit - upperLimit) / (yEnd-yStart);
        labelFont = labelFontDefault;
        titleFont = titleFontDefault;
        subtitleFont = subtitleFontDefault;
        legendFont = legendFontDefault;
        xLog = xLogDefault;
        yLog = yLogDefault;
        xLineColour = xLineColourDefault;
        xDropColour = xDropColourDefault;
        update();
    }
    
    /** Set the label font for the graph
     * @param arg font */
    public void setLabelFont(Font arg) {
        labelFont = arg;
        update();
    }
    
    /** Set the title font for the graph
     * @param arg font */
    public void setTitleFont(Font arg) {
        titleFont = arg;
        update();
    }
    
    /** Set the subtitle font for the graph
     * @param arg font */
    public void setSubtitleFont(Font arg) {
        subtitleFont = arg;
        update();
    }
    
    /** Set the legend font for the graph
     *    @param arg font */
    public void setLegendFont(Font arg) {
        legendFont = arg;
        update();
    }
    
    /** set the linewidth for given spectrum
     * @param arg linewidth
     * @param k spectrum */
    public void setLineWidth(float arg, int k) {
        G[k].linewidth = arg;
        update();
    }
    
    /** set the symbol type for the g[k]'th spectrum
     * @param arg symbol
     * @param k spectrum */
    public void setSymbol(int arg, int k) {
        G[k].symbol = arg;
        update();
    }
    
    public int getSymbol(int k) {
        return G[k].symbol;
    }    
    
    /** set the symbolSize size for the g[k]'th spectrum
     * @param arg symbolSize
     * @param k spectrum */
    public void setSymbolSize(int arg, int k) {
        G[k].symbolSize = arg;
        update();
    }    
    
    public int getSymbolSize(int k) {
        return G[k].symbolSize;
    }        
    
    /** is the symbol for datapoints filled?
     * @param k spectrum */
    public boolean isSymbolFilled(int k) {
        return G[k].symbolFilled;
    }
    
    /** set the symbol for datapoints filled?
     * @param arg boolean
     * @param k spectrum */
    public void setSymbolFilled(boolean arg, int k) {
        // No repaint here; the change shows at the next paint.
        G[k].symbolFilled = arg;
    }
    
    /** set the bar width for given spectrum
     * @param arg bar width
     * @param k spectrum */
    public void setBarWidth(int arg, int k) {
        G[k].barWidth = arg;
        update();
    }
    
    /** retrieve the bar width for given spectrum k
     * @param k index */
    public int getBarWidth(int k) {
        return G[k].barWidth;
    }    
    
    /** set whether the bars are filled
     * @param k spectrum */
    public void setBarFilled(boolean arg, int k) {
        // No repaint here; the change shows at the next paint.
        G[k].barFilled = arg;
    }
    /** are the bars filled?
     * @param k spectrum */
    public boolean isBarFilled(int k) {
        return G[k].barFilled;
    }
    
    /** Set the legend for the spectrum
     * @param legend string
     * @param k spectrum */
    public void setLegend(String legend, int k) {
        // No repaint here; the text shows at the next paint.
        G[k].legend = legend;
    }
    
    /** Get the legend of the spectrum
     * @param k spectrum */
    public String getLegend(int k) {
        return G[k].legend;
    }    
    
    /** Show the error bars
     * @param k spectrum */    
    public void showErrorBars(int k) {
        // Recomputes the spectrum's own y range including ±s, then widens the global range and
        // autoscales.
        G[k].showErrorBars = true;
        // Update the range of the spectra
        G[k].yMin=G[k].y[0];
        G[k].yMax=G[k].y[0];
        for (int i=0; i<G[k].n; i++) {
            if ( (G[k].y[i] - G[k].s[i]) < G[k].yMin )
                G[k].yMin = G[k].y[i]-G[k].s[i];
            if ( (G[k].y[i] + G[k].s[i]) > G[k].yMax )
                G[k].yMax = G[k].y[i]+G[k].s[i];
        }
        yExtremes();
        if (yAutoScale) {
            if (! yLog) autoscaleY(true);
            else autoscaleYLog(true);
        }
        update();
    }
    
        /** Hide the error bars
     * @param k spectrum */    
    public void hideErrorBars(int k) {
        // The spectrum's own range shrinks back to the data, and so does the global range.
        G[k].showErrorBars = false;
        // Update range of the spectra after hiding errors
        G[k].yMin=G[k].y[0];
        G[k].yMax=G[k].y[0];
        for (int i=0; i<G[k].n; i++) {
            if ( G[k].y[i] < G[k].yMin )
                G[k].yMin=G[k].y[i];
            if ( G[k].y[i] > G[k].yMax )
                G[k].yMax=G[k].y[i];
        }
        yExtremes();
        if (yAutoScale)
            if (! yLog) autoscaleY(true);
            else autoscaleYLog(true);
        update();
    }    
    
    /** Spectrum type
     * @param arg type
     * @param k spectrum */
    public void setGraphType(int arg, int k) {
        G[k].type = arg;
        update();
    }
    
    /** set error for given spectrum
     * @param k spectrum */
    public void setSigma(double[] x, int k) {
        // Copies x.length values, which must not exceed the point count. Ranges are not updated
        // here; showErrorBars recomputes them.
        for (int i=0; i<x.length; i++) {
            G[k].s[i] = x[i];
        }
    }
    
    /** Linear/logarithmic x axis
     * @param arg Integer.
     * 0 linear
     * 1 logarithmic */
    public void setXScaleType(int arg) {
        if (arg==0) {
            xLog=false;
            if (xAutoScale) autoscaleX(true);
        }
        else
        {
            xLog=true;
            // Log axes always step one decade per major tick, even with autoscale off.
            xTickInterval = 1.;
            if (xAutoScale)    autoscaleXLog(true);
        }
        update();
    }
    
    /** Linear/logarithmic x axis
     * @return arg Integer.
     * 0 linear
     * 1 logarithmic */
    public int getXScaleType() {
        if (! xLog) return 0 ;
        else return 1;
    }
    
    /** Linear/logarithmic y axis
     * @param arg Integer.
     * 0 linear
     * 1 logarithmic */
    public void setYScaleType(int arg) {
        if (arg==0) {
            yLog=false;
            if (yAutoScale) autoscaleY(true);
        }
        else
        {
            yLog=true;
            yTickInterval = 1.;
            if (yAutoScale) autoscaleYLog(true);
        }
        update();
    }
    
    /** Linear/logarithmic y axis
     * @return arg Integer.
     * 0 linear
     * 1 logarithmic */
    public int getYScaleType() {
        if (! yLog) return 0 ;
        else return 1;
    }
    
    /** Scientific notation x axis
     * @param arg true enables scientific notation */
    public void setScientificNotationX(boolean arg) {
        xSciNotation=arg;
    }
    
    /** Scientific notation y axis
     * @param arg true enables scientific notation */
    public void setScientificNotationY(boolean arg) {
        ySciNotation=arg;
    }
    
    /** Scientific notation x axis
     * @return true if scientific notation is enabled */
    public boolean getScientificNotationX() {
        return xSciNotation;
    }
    
    /** Scientific notation y axis
     * @return true if scientific notation is enabled */
    public boolean getScientificNotationY() {
        return ySciNotation;
    }    
    
    /** x value of pixel position */
    public double getXof(int d) {
        // Inverse of the plot mapping for a pixel column: at 400 px/unit, leftLimit 70 and xStart
        // -0.5, pixel 270 gives 0.0. Log axes invert through the decade exponent.
        if (! xLog)
            return (double) (d - leftLimit) / xScale + xStart;
        else
            return Math.pow(10,(d - leftLimit) / xScale + Math.log10(xStart));
    }
    
    /** y value of pixel position */
    public double getYof(int d) {
        // Screen y grows downward, hence lowerLimit - d.
        if (! yLog)
            return (double) (lowerLimit - d) / yScale + yStart;
        else
            return Math.pow(10,(lowerLimit - d) / yScale + Math.log10(yStart));
    }
    
    /** Autoscale switch (x)*/
    public void setXAutoScale(boolean arg) {
        xAutoScale = arg;
    }
    
    /** Autoscale switch (y)*/
    public void setYAutoScale(boolean arg) {
        yAutoScale = arg;
    }
    
    public boolean getXAutoScale() {
        return xAutoScale;
    }
    
    public boolean getYAutoScale() {
        return yAutoScale;
    }
    
    /** Get label font */
    public Font getLabelFont() {
        return labelFont;
    }
    
    /** Get title font */
    public Font getTitleFont() {
        return titleFont;
    }
    
    /** Get subtitle font */
    public Font getSubtitleFont() {
        return subtitleFont;
    }    
    
    /** Get legend font */
    public Font getLegendFont() {
        return legendFont;
    }
    
    /** Get dimensions */
    public Dimension getPanelSize() {
        return new Dimension(getSize().width,getSize().height);
    }
    
    /** Retrieve legend box position */
    public int[] getLegendBox() {
        // Returns the internal array itself, so changes made by the caller affect the next paint.
        return lBox;
    }
    
    /** Set legend box positions */
    public void setLegendBox(int[] b) {
        // Stores the given array, not a copy, and pins the position, so legendPosition no longer
        // applies.
        lBox=b;
        lBoxSet=true;
        update();
    }    
    
    /** Move the legend box */
    public void moveLegendBox(int dx, int dy) {
        // Moving also pins the position.
        lBox[0]=lBox[0]+dx;
        lBox[1]=lBox[1]+dy;
        lBoxSet=true;
        update();
    }        
    
    /** Show the legend */
    public void showLegend(boolean arg) {
        showLegend=arg;
        update();
    }
    
    /** Is legend to be shown?*/
    public boolean isLegendShown() {
        return showLegend;
    }
    
    /** Set the legend position */
    public void setLegendPosition(String pos) {
        legendPosition = pos;
        update();
    }        
    
    /** Show or hide the grid */
    public void showGrid(boolean arg) {
        showGrid = arg;
        update();
    }
    
    /** Is the grid shown? */
    public boolean isGridShown() {
        return showGrid;
    }    
    
    /** Get start X */
    public double getXstart() {
        return xStart;
    }
    
    /** Get end X */
    public double getXend() {
        return xEnd;
    }
    
    /** Get y start */
    public double getYstart() {
        return yStart;
    }

    /** Get y End */
    public double getYend() {
        return yEnd;
    }
    
    /** Set curve marker */
    public void setCurveMarker(double[][] vals, Color c) {
        curveMarker = vals;
        curveMarkerColour = c;
    }
    
    /** Show or hide the curve marker */
    public void showCurveMarker(boolean arg) {
        showCurveMarker = arg;
    }
    
    /** Get the position of the left vertical axis (y) in pixels */
    public int getPosLeftYaxis() {
        return leftLimit;
    }
    
    /** Get the position of the right vertical axis (y) in pixels */
    public int getPosRightYaxis() {
        return rightLimit;
    }
    
    /** Get the position of the upper boundary in pixels */
    public int getPosUpperXaxis() {
        return upperLimit;
    }
    
    /** Get the position of the lower boundary in pixels */
    public int getPosLowerXaxis() {
        return lowerLimit;
    }
    
    /** Set the position of the left vertical axis (y) in pixels */
    public void setPosLeftYaxis(int arg) {
        // Pins this edge, so paintGraph stops deriving it from the insets.
        leftLimit = arg;
        autoLeftLimit = false;
        update();
    }
    
    /** Set the position of the right vertical axis (y) in pixels */
    public void setPosRightYaxis(int arg) {
        rightLimit = arg;
        autoRightLimit = false;
        update();
    }
    
    /** Set the position of the upper boundary in pixels */
    public void setPosUpperXaxis(int arg) {
        upperLimit = arg;
        autoUpperLimit = false;
        update();
    }
    
    /** Set the position of the lower boundary in pixels */
    public void setPosLowerXaxis(int arg) {
        lowerLimit = arg;
        autoLowerLimit = false;
        update();
    }
    
    public void setVerticalMarker(double d, int k)  {
        // No repaint here; showVerticalMarker repaints.
        G[k].verticalMarker=d;
    }
    
    public void showVerticalMarker(boolean d, int k)  {
        G[k].showVerticalMarker=d;
        update();
    }
    
    /**
     * Starts with min and max swapped, so the result is min(old xMaxAll, shown minima) and max(old
     * xMinAll, shown maxima). With no shown spectrum the range comes out inverted.
     */
    private void xExtremes() {
        // First swap the values
        double x = xMinAll;
        xMinAll=xMaxAll;
        xMaxAll=x;
        for (int i=0; i<nSpectra; i++) {
            // If spectrum is shown:
            if (G[i].show == true) {
                if (G[i].xMin < xMinAll) xMinAll = G[i].xMin;
                if (G[i].xMax > xMaxAll) xMaxAll = G[i].xMax;
            }
        }
    }
    
    private void xExtremesLog() {
        // First swap the values
        double x = xMinAll;
        xMinAll=xMaxAll;
        xMaxAll=x;
        for (int i=0; i<nSpectra; i++) {
            // If spectrum is shown:
            if (G[i].show == true) {
                // Zero extremes are skipped for log axes; negative ones are not.
                if (G[i].xMin < xMinAll && G[i].xMin!=0) xMinAll = G[i].xMin;
                if (G[i].xMax > xMaxAll && G[i].xMax!=0) xMaxAll = G[i].xMax;
            }
        }
    }
    
    private void yExtremes() {
        // Starts with min and max swapped, as xExtremes does. Error bars of spectra that show
        // them count toward the range.
        double a, b, lower, upper;
        double y = yMinAll;
        yMinAll=yMaxAll;
        yMaxAll=y;
        for (int i=0; i<nSpectra; i++) {
            // If spectrum is shown:
            if (G[i].show == true) {
                a = G[i].yMin;
                b = G[i].yMax;
                // If show errorBars: include the errors in the range
                if (G[i].showErrorBars == true) {
                    for (int k=0; k<G[i].n; k++) {
                        lower = G[i].y[k] - G[i].s[k];
                        upper = G[i].y[k] + G[i].s[k];
                        if (lower < a) a = lower;
                        if (upper > b) b = upper;
                    }
                }
                if (   a < yMinAll) yMinAll = a;
                if (   b > yMaxAll) yMaxAll = b;
            }
        }
    }
    
    private void yExtremesLog() {
        double a, b, lower, upper;
        double y = yMinAll;
        yMinAll=yMaxAll;
        yMaxAll=y;
        for (int i=0; i<nSpectra; i++) {
            // If spectrum is shown:
            if (G[i].show == true) {
                a = G[i].yMin;
                b = G[i].yMax;
                // If show errorBars: include the errors in the range
                if (G[i].showErrorBars == true) {
                    for (int k=0; k<G[i].n; k++) {
                        lower = G[i].y[k] - G[i].s[k];
                        upper = G[i].y[k] + G[i].s[k];
                        if (lower < a) a = lower;
                        if (upper > b) b = upper;
                    }
                }
                if (   a < yMinAll) yMinAll = a;
                if (   b > yMaxAll) yMaxAll = b;
            }
        }
    }
    
    /** Return the sign of a double value: -1 for negative values, otherwise 1*/
    private int sign(double d) {
        // Zero counts as positive.
        if (d<0) return -1; else return 1;
    }
    
    /** Set a double to 0.0 if within tolerance
     * @param x input value, tolerance
     * @return snapped value*/
    private double SnapToZero(double x, double tolerance) {
        if (Math.abs(x) < tolerance)    x = 0;
        return x;
    }
    
    /** Convert an axis value to a string with p decimal places, or in scientific notation
     * @param x input value
     * @return converted string value*/
    private String Formatdouble(double x, int length, int p, String axis) {
        String st="";
        String d="";
        String str="";
        // If scientific notation is true for the given axis
        if (ySciNotation && axis.equals("y")) {
            // One mantissa digit and at least two exponent digits: 1200 prints as 1E03, then
            // 1E+03. 0.005 prints as 5E-03 and keeps its minus sign.
            d = "0E00";
            DecimalFormat df = new DecimalFormat(d);
            str = df.format(x);
            // Positive exponents get an explicit + sign
            if (! str.contains("E-")) {
                str = str.replace("E","E+");
            }
        }
        else if (xSciNotation && axis.equals("x")) {
            d = "0E00";
            DecimalFormat df = new DecimalFormat(d);
            str = df.format(x);
            // Positive exponents get an explicit + sign
            if (! str.contains("E-")) {
                str = str.replace("E","E+");
            }
        } else {
            // p decimal places
            String decimalPostdec="";
            String i = "";
            // p decimals through a pattern such as 0.00: p = 2 turns 3.14159 into 3.14, and p ≤ 0
            // gives whole numbers.
            if (p > 0) {
                for (int j=0; j < p; j++) {
                    decimalPostdec += "0";
                }
                i = "0.".concat(decimalPostdec);
            } else {
                i = "0";
            }
            d = i;
            DecimalFormat df = new DecimalFormat(d);
            // DecimalFormat rounds half-even, so 2.5 with p = 0 prints as 2.
            str = df.format(x);
        }
        
        return str;
    }
    
    /** Output an SVG representation of the graph window to a file*/
    public void SVGGen(File outputFile) {
        // get a DOMImplementation
        DOMImplementation domImpl =
                GenericDOMImplementation.getDOMImplementation();

        // Create an instance of org.w3c.dom.Document.
        String svgNS = "http://www.w3.org/2000/svg";

        // Create an instance of the SVG Generator.
        String info = "Generated by PCSB using Batik";
        
        Document document;
        
        // Batik records paintGraph's drawing calls into this document, so the SVG shows the panel
        // at its current size.
        document = domImpl.createDocument(svgNS, "svg", null);
        SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
        ctx.setComment(info);
        // Embeds the fonts used into the SVG, so the text keeps its look where those fonts are not
        // installed.
        ctx.setEmbeddedFontsOn(true);
        SVGGraphics2D svgGenerator1 = new SVGGraphics2D(ctx, true);

        // Render the graph into the SVG Graphics2D implementation.
        paintGraph(svgGenerator1);
        // Finally, stream out the SVG to the file
        // Overwrites any existing file, since append is false; the file is closed afterwards.
        try (FileWriter svgFileWriter = new FileWriter(outputFile.toString(),false)) {
            boolean useCSS = true; // we want to use CSS style attributes
            // Writes CSS style attributes instead of separate presentation attributes.
            svgGenerator1.stream(svgFileWriter, useCSS);
        } catch (IOException ex) {
            // Print nothing
        }
    }
    
    /** Get the SVG equivalent of the panel returned as Document object*/
    public Document getSVG() {
        // Round trip through a file named tmp.svg in the working directory, which is deleted
        // afterwards; returns null when the file cannot be read back.
        File tmpFile = new File("tmp.svg");
        SVGGen(tmpFile);
        Document svg;
        try {
            String uri = tmpFile.toURL().toString();
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            svg = new SAXSVGDocumentFactory(parser).createDocument(uri);
            tmpFile.delete(); 
        } catch (IOException e ) {
            svg = null;
            tmpFile.delete();
        }
        return svg;
    }

    /** Get the version number */
    public String getInfo() {
        return version;
    }


}
