package oracle.xqs.bpelclient;

import java.io.File;

/**
 * The host's context of the BPEL views: the folder that view paths are relative to.
 */
public class XQSViewContext {

  private File  fileRoot = null;

  public XQSViewContext( File root ) { 
    fileRoot = root;
  }

  public File getFileRoot() { 
    return( fileRoot );
  }

}
