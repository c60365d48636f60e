/*
 * Bundles a Vector of errors and a root directory File into one mutable holder; the constructor
 * sets both, each setter replaces one, and the getters return the stored references, which may be
 * null.
 */
package oracle.xds.function;

import java.io.File;
import java.util.Vector;

public class XQSExternalObject {

  private Vector errors = null;
  private File viewDirRoot = null;

  public XQSExternalObject(Vector errors, File root) {
    this.errors = errors;
    this.viewDirRoot = root;
  }

  public void setErrors(Vector errors) {
    this.errors = errors;
  }

  public void setViewDirRoot(File root) {
    this.viewDirRoot = root;
  }

  public Vector getErrors() {
    return this.errors;
  }

  public File getViewDirRoot() {
    return this.viewDirRoot;
  }
}
