package oracle.xds;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Does the application server's part for a test class: the application's own
 * class path (its xqs-config.xml, APP-REPOSITORY/ and data) is the folder
 * src/test/resources/<i>name</i>, seen through the thread's context class loader
 * as the server shows an application its class path. Surefire gives each test
 * class a JVM of its own, so each one is an application with its own naming.
 */
public final class TestHost {
  private TestHost() {}

  /** Makes src/test/resources/<i>name</i> the application's class path; returns that folder. */
  public static File useApplication(String name) throws Exception {
    // getResource gives null for a folder that is not under src/test/resources, and toURI then
    // throws a NullPointerException.
    File dir = new File(TestHost.class.getClassLoader().getResource(name).toURI());
    // The test class loader stays the parent, so its classes and resources are still found through
    // the new loader.
    Thread.currentThread().setContextClassLoader(
      new URLClassLoader(new URL[] { dir.toURI().toURL() }, TestHost.class.getClassLoader()));
    return dir;
  }
}
