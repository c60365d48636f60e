package oracle.xds.server;

/**
 * Helper class to track the XML Query Service version.
 * Holds it as a global variable to be accessed by any entity needing
 * to report XDS library version.
 */
public class XDSVersion {
  
   /**
    * Fixed version string; nothing in this class changes it, and getVersion returns it as is.
    */
   private static String buildInfo = new String(
    "XML Query Service Version: 11g (11.1.1.0.0) - (build 150302.2135.55683)"
    );
  
  /**
   * Returns the XML Query Service Library version and build#
   * @return String
   */
  public static String getVersion() {
    return buildInfo;
  }

}
