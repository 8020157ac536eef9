package pcsb;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 *  Takes a subset of HTML and sets the style of text. It can only change the <b>type 
 *  style</b>, the <b>size</b> and <b>position</b> of text. It cannot do other things HTML can.
 *  The following table defines what effects can be set via which HTML tags.
 *  <br>
 *  <table>
 *   <tr><td>sub</td><td> --> subscript</td></tr>
 *   <tr><td>sup</td><td> --> superscript</td></tr>
 *   <tr><td>u</td><td> --> underline</td></tr>
 *   <tr><td>b</td><td> --> bold</td></tr>
 *   <tr><td>i</td><td> --> italics or oblique</td></tr>
 *  </table>
 *  <br>
 *  Only the following tags are legal and they must not be nested. 
 *  <font color="red"><b>Tags with parameters are not recognised.</b></font>
 *  <em>Nested tags and incorrectly ordered tags will have unpredictable results.
 *  Always used correctly ordered tags with the appropriate close tag.</em>
 *  <br>
 * <pre>
 * &lt;i>Test string&lt;/i>
 * &lt;sub>Test string&lt;/sub>
 * </pre>
 *
 */
public class HtmlParser {

  /** Current version of the parser */
  private static final String version = "v1.0";

  /**
   * Creates a parser.
   */
  public HtmlParser(){}

  /**
   * Main method to parse any HTML string.  See HtmlParser class for details on
   * acceptable HTML.
   * @param s HTML string
   * @param f <code>Font</code> supplying the default name, size and style
   * @return AttributedString
   */
  public AttributedString fromHtml(String s, Font f) {

    // Break out defaults
    String font = f.getFontName();
    int size = f.getSize();
    int style = f.getStyle();

    // Create font styles off the default font
    Font boldFont = new Font(font, Font.BOLD, size);
    Font italicFont = new Font(font, Font.ITALIC, size);

    // Store tags
    String[] tagStack = {"sub", "sup", "i", "b","u"};

    // HTML converted to awkward AttributedString starts here.
    String html = s;

    // Where all the tag information is stored.
    TreeMap locations = new TreeMap();

    // Strip out all the tags.  Save tag info into TreeMap.
    for (int i=0; i < html.length()-2; i++){
      // Tag positions are saved in the coordinates of the stripped text, because every earlier tag
      // has already been cut out of html. The TreeMap keys are twice the position for a close tag
      // and one more for an open tag, so that a close tag and an open tag at the same position
      // both keep their entry; halved, they are AttributedString indices.
      if (html.substring(i, i+2).equals("</")){
        // Close tag found
        // Check each tag
        for (int j=0; j < tagStack.length; j++){
          String cTag = "</".concat(tagStack[j]).concat(">");
          int tagLength = cTag.length();
          // Bounds check so substring cannot run past the end when a "</" sits near the end of the
          // text.
          if (i + tagLength <= html.length()){
            String test = html.substring(i, i+tagLength);
            if (test.equals(cTag)){
              // The test above matched at i, so this indexOf returns i itself.
              int loc = html.indexOf(cTag, i);
              // Store the position of close tag
              locations.put(new Integer(2*loc), cTag);
              // Strip the tag out of the html string
              html = html.substring(0, loc).concat(html.substring(loc+tagLength, html.length()));
              // Step back so that the loop increment revisits position i, where the next character
              // has moved after the strip; no further tag is tested at the stepped-back position.
              --i;
              break;
            }
          }
        }
        // Skips the open-tag and entity checks for this position, since it began with "</".
        continue;
      }
      else if (html.substring(i, i+1).equals("<")){
        // Open tag found
        // Check each tag
        for (int j=0; j < tagStack.length; j++){
          String oTag = "<".concat(tagStack[j]).concat(">");
          int tagLength = oTag.length();
          if (i + tagLength < html.length()){
            String test = html.substring(i, i+tagLength);
            if (test.equals(oTag)){
              // The test above matched at i, so loc equals i, as it does for close tags.
              int loc = html.indexOf(oTag, i);
              // Store the position of the open tag.
              locations.put(new Integer(2*loc+1), oTag);
              // Strip the tag out of the html string
              html = html.substring(0, loc).concat(html.substring(loc+tagLength, html.length()));
              --i;
              break;
            }
          }
        }
      }
      else if (html.substring(i, i+1).equals("&")){
        // Found escaped unicode, most likely Greek.
        int c = i;
        // Look for the ';' that ends the entity. It must lie at most 8 characters after '&'; in
        // "&alpha;" it is at offset 6, in "&epsilon;" at offset 8.
        boolean endFound = false;
        while (c < html.length()){
          if (html.substring(c, c+1).equals(";") && c-i <= 8){
            endFound = true;
            break;
          }
          c++;
        }
        // Without an ending ';' the '&' and the text after it are left unchanged.
        if (endFound){
          // Unrecognised entities come back as "" and so vanish from the text. The replacement
          // happens before any later tag is found, so later tag positions already account for the
          // change in length.
          String unicode = getUnicode(html.substring(i, c+1));
          html = html.substring(0, i).concat(unicode).concat(html.substring(c+1, html.length()));
        }
      }
    }

    // Use the trimmed HTML to create the AttributedString
    AttributedString output = new AttributedString(html);
    // An empty text (or tags alone) takes no attributes.
    if (html.length() == 0){return output;}

    // Set defaults.
    output.addAttribute(TextAttribute.SIZE, new Integer(size));
    // The family is given as an attribute, so that sub and sup still apply to plain text; a
    // bold, italic or bold italic style sets a default font.
    output.addAttribute(TextAttribute.FAMILY, f.getFamily());
    if (style == Font.BOLD){
      output.addAttribute(TextAttribute.FONT, boldFont);
    }
    else if (style == Font.ITALIC){
      output.addAttribute(TextAttribute.FONT, italicFont);
    }
    else if (style == (Font.BOLD|Font.ITALIC)){
      output.addAttribute(TextAttribute.FONT, new Font(font, style, size));
    }

    // Go through the tags and apply the appropriate effects.
    Set items = locations.entrySet();
    // TreeMap iterates in ascending position order, so ranges are applied from left to right. A
    // later bold or italic range replaces the FONT of an earlier one where they overlap.
    Iterator i = items.iterator();
    Map.Entry entry = null;
    while (i.hasNext()){
      entry = (Map.Entry)i.next();

      Integer locBeg = (Integer)entry.getKey();
      String tag = (String)entry.getValue();

      // Only open tags start a range; close tags are looked up from their open tag.
      if (tag.startsWith("</")){continue;}
      String cTag = "</".concat(tag.substring(1, tag.length()-1)).concat(">");

      Integer locEnd = null;
      boolean found = false;

      // Scan from the start for the first matching close tag after the open tag. Close tags at or
      // before the open position are passed over.
      Set items2 = locations.entrySet();
      Iterator i2 = items2.iterator();
      while (i2.hasNext()){
        Map.Entry entry2 = (Map.Entry)i2.next();
        locEnd = (Integer)entry2.getKey();
        if (((String)entry2.getValue()).equals(cTag)){
          if (locEnd.intValue() > locBeg.intValue()){
            found = true;
            break;
          }
        }
      }
      // An open tag with no later close tag applies no style.
      if (!found){continue;}

      // An open tag with an associated close tag is found from this
      // point forward.  Apply appropriate style.

      String tagName = cTag.substring(2, cTag.length()-1);

      // The end index is exclusive, which matches the close tag's stripped position. For example,
      // "<b>ab</b>c" strips to "abc" with the open tag at 0 and the close tag at 2, so bold covers
      // "ab".
      int beg = locBeg.intValue()/2;
      int end = locEnd.intValue()/2;

      if (tagName.equals("sub")){
        // Subscript
        output.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB, beg, end);
      }
      else if (tagName.equals("sup")){
        // Superscript
        output.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, beg, end);
      }
      else if (tagName.equals("i")){
        // Italics or oblique
        output.addAttribute(TextAttribute.FONT, italicFont, beg, end);
      }
      else if (tagName.equals("b")){
        // Bold
        output.addAttribute(TextAttribute.FONT, boldFont, beg, end);
      }
      else if (tagName.equals("u")){
        // Underline
        output.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, beg, end);
      }
    }
    return output;
  }



  /**
   * Converts an HTML entity to its Unicode character. Converts
   * upper and lowercase Greek and a few accented Latin letters.
   * Called from: fromHtml().
   * Calls: nothing.
   * @param html HTML entity, e.g. "&amp;alpha;"
   * return String the unicode character.
   * <ul>
   * <li> Character search uses String.equals(); returns as soon as it finds a match.
   * </ul>
   */
  public String getUnicode(String html) {
    // Unrecognised entities become an empty string.

    String unicode = "";

    // Latin letters with diacritics
    if (html.equals("&Aring;"))     {unicode = "\u00C5";}
    else if (html.equals("&auml;")) {unicode = "\u00E4";}
    else if (html.equals("&ouml;")) {unicode = "\u00F6";}
    else if (html.equals("&uuml;")) {unicode = "\u00FC";}
    else if (html.equals("&oslash;")){unicode = "\u00F8";}

    // Greeks, simple
    else if (html.equals("&alpha;"))  {unicode = "\u03B1";}
    else if (html.equals("&beta;"))   {unicode = "\u03B2";}
    else if (html.equals("&gamma;"))  {unicode = "\u03B3";}
    else if (html.equals("&delta;"))  {unicode = "\u03B4";}
    else if (html.equals("&epsilon;")) {unicode = "\u03B5";}
    else if (html.equals("&zeta;"))    {unicode = "\u03B6";}
    else if (html.equals("&eta;"))     {unicode = "\u03B7";}
    else if (html.equals("&theta;"))   {unicode = "\u03B8";}
    else if (html.equals("&iota;"))    {unicode = "\u03B9";}
    else if (html.equals("&kappa;"))   {unicode = "\u03BA";}
    else if (html.equals("&lambda;"))  {unicode = "\u03BB";}
    else if (html.equals("&mu;"))      {unicode = "\u03BC";}
    else if (html.equals("&nu;"))      {unicode = "\u03BD";}
    else if (html.equals("&xi;"))      {unicode = "\u03BE";}
    else if (html.equals("&omicron;")) {unicode = "\u03BF";}
    else if (html.equals("&pi;"))      {unicode = "\u03C0";}
    else if (html.equals("&rho;"))     {unicode = "\u03C1";}
    else if (html.equals("&sigma;"))   {unicode = "\u03C3";}
    else if (html.equals("&tau;"))     {unicode = "\u03C4";}
    else if (html.equals("&upsilon;")) {unicode = "\u03C5";}
    else if (html.equals("&phi;"))     {unicode = "\u03C6";}
    else if (html.equals("&chi;"))     {unicode = "\u03C7";}
    else if (html.equals("&psi;"))     {unicode = "\u03C8";}
    else if (html.equals("&omega;"))   {unicode = "\u03C9";}

    // Greeks, CAPS
    else if (html.equals("&Alpha;"))  {unicode = "\u0391";}
    else if (html.equals("&Beta;"))   {unicode = "\u0392";}
    else if (html.equals("&Gamma;"))  {unicode = "\u0393";}
    else if (html.equals("&Delta;"))  {unicode = "\u0394";}
    else if (html.equals("&Epsilon;")) {unicode = "\u0395";}
    else if (html.equals("&Zeta;"))    {unicode = "\u0396";}
    else if (html.equals("&Eta;"))     {unicode = "\u0397";}
    else if (html.equals("&Theta;"))   {unicode = "\u0398";}
    else if (html.equals("&Iota;"))    {unicode = "\u0399";}
    else if (html.equals("&Kappa;"))   {unicode = "\u039A";}
    else if (html.equals("&Lambda;"))  {unicode = "\u039B";}
    else if (html.equals("&Mu;"))      {unicode = "\u039C";}
    else if (html.equals("&Nu;"))      {unicode = "\u039D";}
    else if (html.equals("&Xi;"))      {unicode = "\u039E";}
    else if (html.equals("&Omicron;")) {unicode = "\u039F";}
    else if (html.equals("&Pi;"))      {unicode = "\u03A0";}
    else if (html.equals("&Rho;"))     {unicode = "\u03A1";}
    else if (html.equals("&Sigma;"))   {unicode = "\u03A3";}
    else if (html.equals("&Tau;"))     {unicode = "\u03A4";}
    else if (html.equals("&Upsilon;")) {unicode = "\u03A5";}
    else if (html.equals("&Phi;"))     {unicode = "\u03A6";}
    else if (html.equals("&Chi;"))     {unicode = "\u03A7";}
    else if (html.equals("&Psi;"))     {unicode = "\u03A8";}
    else if (html.equals("&Omega;"))   {unicode = "\u03A9";}

    // Returns "" when no entity matches, which deletes the entity from the parsed text.
    return unicode;
  }

  /**
   * Returns information about the current version.
   * Calls: nothing.
   * @return String information
   */
  public String getInfo(){
    String info = "PCSB HtmlParser ".concat(version);
    return info;
  }
}
