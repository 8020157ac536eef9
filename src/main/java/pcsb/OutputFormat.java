package pcsb;

import java.math.BigDecimal;

/**
 *  Use for displaying formatted output in tables. Keeps the values shown in their proper columns.
 */
public class OutputFormat {

  private static final String version = "v1.0";

  /** Controls formatting for double primitives */
  public String ofdouble(double d, int w, int p){
    // Pad to specified field width, such as 5.fff.  '5' is the width field, 'f' are the
    // places holders for the decimal digits, e.g. "3.412345"

    // d = double to be formatted
    // w = whole number int value of the number of digits to pad
    // p = number of decimal places

    w--;    // Minus one takes into account of the decimal point.

    String out;
    String pad = "";

    // A non-negative d gets one space for the missing sign. Both signs then get one space per
    // power of ten in 1..w that the magnitude is below. For example, d=3.4 and w=3 gives w=2 and
    // three spaces.
    if (w > 0){
      if (d >= 0){
        pad = pad.concat(" ");
        for (int q=w; q > 0; q--){
          if (d < Math.pow(10.0, (double)q)) {
            pad = pad.concat(" ");
          }
        }
      }
      else{
        for (int q=w; q > 0; q--){
          if (d > -1 *Math.pow(10.0, (double)q)){
            pad = pad.concat(" ");
          }
        }
      }
    }

    out = String.valueOf(d);
    // Check for 'E'
    if (out.indexOf("E") != -1 || out.indexOf("e") != -1){
      // BigDecimal of a double gives its exact binary value, often with many digits. For example,
      // 1.0E10 becomes "10000000000", and ".0" is then added.
      out = String.valueOf(new BigDecimal(d));
      // Whole numbers come back without a decimal point
      if (out.indexOf(".") == -1){
        out = out.concat(".0");
      }
    }

    int length = out.length();
    int point = out.indexOf(".");
    // Digits are cut, never rounded. p=0 drops the point and the fraction, and 2.789 with p=2
    // gives "2.78".
    if (p==0){
      out = pad.concat(out.substring(0, point));
    }
    else if (length - point > p + 1){  // truncate
      out = pad.concat(out.substring(0, point+p+1));
    }
    else if (length - point == p + 1){
      out = pad.concat(out);
    }
    else if (length - point < p + 1){
      // Short fractions are filled with zeros, so 2.5 with p=3 gives "2.500".
      for (int x=length; x < point+p+1; x++){
        out = out.concat("0");
      }
      out = pad.concat(out);
    }

    return out;
  }

  /** Controls formatting for ints */
  public String ofint(int i, int w){
    // Pad to specified field width, such as 5. '5' is the width field.
    w++;    // plus one accounts for sign 
    String out = String.valueOf(i);
    // Add one to the field width to account for the place holder for positive sign
    if (i >= 0){out = " ".concat(out);}
    int length = out.length();

    // Values wider than w are returned in full, not cut.
    while (length < w){
      out = " ".concat(out);
      length = out.length();
    }
    return out;    
  }

    /** Aligns a string column */
    public String ofString(String s, int width){
        int initialLength = new StringBuffer().append(s).length();
        // Right-aligns s. A string longer than width makes deltaLength negative, so s is returned
        // unchanged.
        int deltaLength = width - initialLength;
        String out = "";
        for (int i=0; i<deltaLength; i++){
            out = out.concat(" ");
        }
        out = out.concat(s);
        return out;
    }

    /** Controls formatting for Integers */
    public String ofInt(Integer i, int w){
        // Pad to specified field width, such as 5. '5' is the width field.
        w++;    // plus one accounts for sign
        String out = String.valueOf(i);
        // Add one to the field width to account for the place holder for positive sign
        if (i.intValue() >= 0){out = " ".concat(out);}
        int length = out.length();

        while (length < w){
            out = " ".concat(out);
            length = out.length();
        }
        return out;
    }

    public String getInfo(){
    String info = "PCSB Utility OutputFormat ".concat(version);
    return info;
  }
}
