// Stand-in for Oracle XDK's oracle.xml.parser.v2.DOMParser, written here from its callers.
package oracle.xml.parser.v2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.scalable.PageManager;

import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses with Xerces into an XMLDocument. With the PartialDOM and PageManager attributes set,
 * the document's bytes are first stored as pages of the PageManager and parsed as read back
 * from those pages.
 */
public class DOMParser
{
  public static final String PARTIAL_DOM = "oracle.xml.parser.DOMParser.PartialDOM";
  public static final String PAGE_MANAGER = "oracle.xml.parser.DOMParser.PageManager";
  static final int PAGE_SIZE = 8192;

  private final org.apache.xerces.parsers.DOMParser parser =
      new org.apache.xerces.parsers.DOMParser();
  private boolean partialDOM;
  private PageManager pageManager;
  private boolean preserveWhitespace = true;
  private boolean warnings = true;
  private PrintStream err = System.err;

  public DOMParser()
  {
    try
    {
      parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
          XMLDocument.class.getName());
    }
    catch (SAXException e)
    {
      throw new IllegalStateException(e);
    }
    parser.setErrorHandler(new ErrorHandler()
    {
      public void warning(SAXParseException e)
      {
        if (warnings)
          err.println("Warning: " + e.getMessage());
      }

      public void error(SAXParseException e)
      {
        err.println("Error: " + e.getMessage());
      }

      public void fatalError(SAXParseException e) throws SAXException
      {
        throw e;
      }
    });
  }

  /**
   * In this stub only the partial DOM and page manager names are accepted; any other attribute
   * name the XDK parser takes throws IllegalArgumentException here.
   */
  public void setAttribute(String name, Object value)
  {
    if (PARTIAL_DOM.equals(name))
      partialDOM = Boolean.TRUE.equals(value);
    else if (PAGE_MANAGER.equals(name))
      pageManager = (PageManager) value;
    else
      throw new IllegalArgumentException(name);
  }

  public void setErrorStream(OutputStream out)
  {
    err = (out instanceof PrintStream) ? (PrintStream) out : new PrintStream(out, true);
  }

  public void setEntityResolver(EntityResolver resolver)
  {
    parser.setEntityResolver(resolver);
  }

  public void setPreserveWhitespace(boolean flag)
  {
    preserveWhitespace = flag;
  }

  /** 0 parses without validation; any other mode validates. */
  public void setValidationMode(int mode)
  {
    try
    {
      // In this stub, any nonzero mode turns on only the SAX validation feature, which Xerces
      // checks against the DTD, so the XDK's schema validation mode validates nothing against an
      // XML Schema.
      parser.setFeature("http://xml.org/sax/features/validation", mode != 0);
    }
    catch (SAXException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public void showWarnings(boolean flag)
  {
    warnings = flag;
  }

  public void parse(InputStream in) throws SAXException, IOException
  {
    // With partial DOM set, this stub only copies the raw input bytes into pages and reads them
    // back, and still builds the whole tree in memory, unlike the XDK's scalable DOM, which
    // creates nodes as they are needed.
    parse(new InputSource(partialDOM && pageManager != null ? paged(in) : in));
  }

  public void parse(Reader in) throws SAXException, IOException
  {
    parse(new InputSource(in));
  }

  private void parse(InputSource in) throws SAXException, IOException
  {
    parser.parse(in);
    if (!preserveWhitespace)
      stripWhitespace(parser.getDocument());
  }

  public XMLDocument getDocument()
  {
    return (XMLDocument) parser.getDocument();
  }

  /** Writes the stream into pages and returns a stream reading the pages back. */
  private InputStream paged(InputStream in) throws IOException
  {
    final List ids = new ArrayList();
    byte[] buf = new byte[PAGE_SIZE];
    for (int n; (n = in.readNBytes(buf, 0, PAGE_SIZE)) > 0; )
      ids.add(pageManager.writePage(buf, 0, n));
    final Iterator it = ids.iterator();
    return new SequenceInputStream(new java.util.Enumeration()
    {
      public boolean hasMoreElements()
      {
        return it.hasNext();
      }

      public Object nextElement()
      {
        PageManager.PageId id = (PageManager.PageId) it.next();
        byte[] page = new byte[pageManager.pageLength(id)];
        pageManager.readPage(id, page, 0);
        return new ByteArrayInputStream(page);
      }
    });
  }

  private static void stripWhitespace(Node node)
  {
    for (Node n = node.getFirstChild(), next; n != null; n = next)
    {
      next = n.getNextSibling();
      if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().isBlank())
        node.removeChild(n);
      else
        stripWhitespace(n);
    }
  }
}
