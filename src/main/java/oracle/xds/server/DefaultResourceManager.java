/*
 * Finds the application's configuration file and query resources through a class loader, either
 * the one passed in or the thread's context loader captured at construction. The config file is
 * read as a class-path resource and, when it maps to a file, can be rewritten through a
 * FileOutputStream. Repository resources come from the APP-REPOSITORY folder unless the name is a
 * file: URL. Failures are reported through XDSMessages and give null rather than an exception.
 */
package oracle.xds.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;

import oracle.xds.resources.XDSMessages;

public class DefaultResourceManager implements ResourceManager {

  private static final String RESOURCE_SEP = "/";
  public static final String APP_REPOSITORY_PATH = "APP-REPOSITORY"; // Resource mgr path to application's xquery files
  public static final String SERVER_REPOSITORY_PATH = "REPOSITORY"; // Resource mgr path to server code
  public static final String APP_CONFIG_FILE = "xqs-config.xml"; 
  private ClassLoader classLoader = null;
        
  public DefaultResourceManager(ClassLoader cl) {
    classLoader = cl; 
  }

  public DefaultResourceManager() {
    this.classLoader = Thread.currentThread().getContextClassLoader();
  }
  
  public InputStream getConfigInputStream() {
    InputStream is = this.classLoader.getResourceAsStream(APP_CONFIG_FILE);
    return is;
  }
  
  public OutputStream getConfigOutputStream() {
    OutputStream os = null;
    // If the config file is absent, loc is null and the next line throws; that case and a URI that
    // is not a plain file are both caught, and null is returned.
    URL loc = classLoader.getResource(APP_CONFIG_FILE);
    try {
      File f = new File(new URI(loc.toString()));
      os = new FileOutputStream(f);
    } catch (Exception ex) {    
       XDSMessages.getInstance(null).infoNoAppConfigOutputStream(ex.getMessage());
    }    
    return os;
  }

  public InputStream getRepositoryResourceInputStream(String name) {
    // For example, name "q.xq" resolves to "APP-REPOSITORY/q.xq"; a name starting with file: skips
    // the class loader and is opened as a URL.
    String xqResource = APP_REPOSITORY_PATH + RESOURCE_SEP + name;
    InputStream is = null;    
    if (name.startsWith("file:")) {
      try {
        is = new URL(name).openStream();
      } catch (IOException e) {
        XDSMessages.getInstance(null).warningErrorGeneric(e.getLocalizedMessage());
      }
    }
    else
      is = classLoader.getResourceAsStream(xqResource);
    return is;      
  }
 
  @SuppressWarnings("unused")
  private String getXDSExtensionRootPath() {
    String sampleResource = "oracle/xds/XDSExtension.class";
    String tmp = classLoader.getResource(sampleResource).toString();
    int beginIdx = "code-source:".length();
    int endIdx = tmp.length() - ("lib/xds.jar!" + sampleResource).length();
    tmp = "file://" + tmp.substring(beginIdx, endIdx) + "config/";
    
    return tmp;    
  }
  
}
