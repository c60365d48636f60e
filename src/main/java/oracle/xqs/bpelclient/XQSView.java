/*
 * Loads an XQuery view from a URL or from a path under the context's file root, prepares it, and
 * records one ExternalVarDecl for each external variable. prepareView must run first since it sets
 * the inherited ctx, pxq and baseURI; callers then set variables through the declaration iterator
 * and optionally a context item before executeView stores the inherited result.
 */
package oracle.xqs.bpelclient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

import oracle.xds.client.AbstractFacade;
import oracle.xds.function.XQSExternalObject;
import oracle.xds.resources.XDSMessages;
import oracle.xds.server.BPELXQSViewNSResolver;
import oracle.xds.server.lazydom.JCachePageManagerPool;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xquery.Configuration;
import oracle.xquery.XQueryContext;

public class XQSView extends AbstractFacade {

  public final static String BPEL_VIEW_NS = "urn:oracle.bpel.xq";

  private XQSViewContext  bpelCtx = null;

  /**
   * Filled by prepareView; each call appends, so a second prepare keeps the earlier declarations.
   */
  Vector varDecls = new Vector();

  public XQSView( XQSViewContext ctx ) { 
    bpelCtx = ctx;
  }

  /**
   * Prepare the View.
   * @param   xqUrl  - URL or file path (relative to the file root) of the view
   */
  public void prepareView( String    xqUrl )  throws XQSViewException {
    InputStream   docStrm = null;
    XQSExternalObject externalObj = null;

    // Lower-casing first makes schemes such as "HTTP:" match; any other string is treated as a
    // path.
    if (  (xqUrl.toLowerCase().startsWith( "http:" ))  || 
          (xqUrl.toLowerCase().startsWith( "ftp:"  ))  || 
          (xqUrl.toLowerCase().startsWith( "file:" ))  || 
          (xqUrl.toLowerCase().startsWith( "https:" ))    ) {

      try { 
        URL url = new URL( xqUrl );
        docStrm = url.openStream();
        baseURI = url.toString();
      }
      catch( IOException  ioe ) {
        XDSMessages.getInstance(null).errorBPELNoView( xqUrl  );          
        throw new XQSViewException(errorMsg.getMessage1( "XQS-00154", xqUrl  ));
      }
    }
    else {

      // With a null root, new File(null, xqUrl) resolves xqUrl by itself.
      File  root = bpelCtx.getFileRoot();

      if ( root != null ) {
        try {
          baseURI = root.toURL().toString();
        }
        catch( MalformedURLException mue ) {
          // A root that cannot form a URL leaves baseURI null.
          baseURI = null;
        }
      }

      File  viewFile = new File( root, xqUrl );  

      try { 
        docStrm = new FileInputStream( viewFile );
      }
      catch( IOException  ioe ) {
        // retry with the default view extension
        viewFile = new File( root, xqUrl + ".xq" );
        try { 
          docStrm = new FileInputStream( viewFile );
        }
        catch( IOException  ioe1 ) {
          XDSMessages.getInstance(null).errorBPELNoView( xqUrl  );          
          throw new XQSViewException(errorMsg.getMessage1( "XQS-00154", xqUrl  ));
        }
      }

      // Only file-based views get an external object; URL views pass null.
      externalObj = new XQSExternalObject( null, root);
    }

    ctx = new XQueryContext();

    int option = 6;
    Configuration conf = prepareCtxAndConfig( ctx, new BPELXQSViewNSResolver(), true, baseURI, option, externalObj );
    pgMgrPool = (JCachePageManagerPool)ctx.getPageManagerPool(); 
    try { 
      pxq = ctx.prepareXQuery( new BufferedReader( new InputStreamReader( docStrm )), conf );
    }
    finally { 
      // The stream is closed even when preparation throws, and close errors are ignored.
      try { docStrm.close(); } catch( IOException  ioe ) { }
    }

    QName[] varQNames = pxq.getExternalVarNames();

    for ( int i = 0; i < varQNames.length; i++ ) { 
      // Whatever type is returned decides, in ExternalVarDecl.setValue, between direct setters and
      // typed items.
      OXMLSequenceType  type = pxq.getStaticExternalVarType( varQNames[i] );
      varDecls.add( new ExternalVarDecl( pxq, varQNames[i], type ) );
    }

  }

  /**
   * Needs prepareView to have set pxq; called earlier it throws NullPointerException.
   */
  public void setContextItem( XMLNode node ) { 
    OXMLItem  it = pxq.createItem();
    it.setNode( node );
    pxq.setContextItem( it );
  }

  /**
   * Get an iterator into external variable declarations.
   * @return iterator over the ExternalVarDecl objects
   */
  public Iterator getExternalVariableDeclarations() {
    // The iterator reads the shared Vector, so another prepareView during iteration changes what
    // it sees.
    return( varDecls.iterator() );
  }

  /**
   * Execute prepared XQuery.
   */
  public void executeView() { 
    result = pxq.executeQuery( true );
  }

}
