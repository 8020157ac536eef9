package pcsb;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *  Filters images.
 */
public class ImageFileFilter extends FileFilter{

  private static final String version = "v1.1";

  /**
   * Type of image to be filtered
   */
  private String img = null;

  /**
   * Static list of filetypes
   */
  public static final String png  ="png";
  public static final String jpeg ="jpeg";
  public static final String jpg  ="jpg";
  public static final String gif  ="gif";
  public static final String tiff ="tiff";
  public static final String tif  ="tif";
  public static final String eps  ="eps";
  public static final String ps   ="ps";
  public static final String pdf  ="pdf";
  public static final String svg  ="svg";

  /**
   * Constructor
   * @param s String containing image type description
   */
  public ImageFileFilter (String s){
    // Matching is by prefix, so a description such as "png images" selects "png". "jpeg" is
    // normalised to "jpg" and "tiff" to "tif". With no match img stays null, and accept then
    // rejects every file except directories.
    if (s.startsWith("png")) {img="png";}
    else if (s.startsWith("jpg") || s.startsWith("jpeg")) {img="jpg";}
    else if (s.startsWith("gif")) {img="gif";}
    else if (s.startsWith("tif") || s.startsWith("tiff")) {img="tif";}
    else if (s.startsWith("ps")) {img="ps";}
    else if (s.startsWith("pdf")) {img="pdf";}
    else if (s.startsWith("eps")) {img="eps";}
    else if (s.startsWith("svg")) {img="svg";}
  }

  /**
   * Accept or reject files based on filter
   * @param f File to be tested for filtering
   * @return boolean pass or fail
   */
  public boolean accept(File f){
    // Directories are always accepted so the chooser can still navigate into them.
    if (f.isDirectory()){
      return true;
    }
    String ext = getExtension(f);
    if (ext != null){
      // Compare the normalised type so that e.g. "jpeg" matches a "jpg" filter
      if (img != null && img.equals(getType(f))){
        return true;
      }
      else{
        return false;
      }
    }
    else{
      return false;
    }
  }

  /**
   * Get file suffix
   * @param f File for extracting extension name
   * @return String extension
   */
  public String getExtension(File f){
    String ext = null;
    String s = f.getName();
    // Without a dot lastIndexOf gives -1, so the whole name is returned in lower case. For
    // example, "README" gives "readme" and "photo.JPEG" gives "jpeg".
    int dot = s.lastIndexOf(".");
    ext = s.substring(dot+1, s.length()).toLowerCase();
    return ext;
  }

  /**
   * Get descriptive name of filter
   * @return String description
   */
  public String getDescription(){
    // This is the normalised type, such as "jpg" for a "jpeg" filter, or null when the constructor
    // matched nothing.
    return img;
  }

  /**
   * Get type of file
   * @param f File for extracting extension name
   * @return String extension
   */
  public String getType(File f){
    // Returns null for any extension not listed, so such files never equal a filter type.
    String ext = getExtension(f);
    String type = null;

    if (ext != null){
      if (ext.equals(jpeg) || ext.equals(jpg)) {
        type ="jpg";
      }
      else if (ext.equals(gif)) {
        type ="gif";
      }
      else if (ext.equals("tiff") || ext.equals(tif)) {
        type ="tif";
      }
      else if (ext.equals(png)) {
        type ="png";
      }
      else if (ext.equals(ps)) {
        type ="ps";
      }
      else if (ext.equals(pdf)) {
        type ="pdf";
      }
      else if (ext.equals(eps)) {
        type ="eps";
      }
      else if (ext.equals(svg)) {
        type ="svg";
      }
    }
    return type;
  }
}
