// Stand-in for Oracle XDK's oracle.xml.parser.v2.XMLPrintDriver, written here from its callers.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DocumentType;

/** Writes a document as UTF-8 XML to a stream. */
public class XMLPrintDriver
{
  protected OutputStream out;

  public XMLPrintDriver(OutputStream out)
  {
    this.out = out;
  }

  public void printDocument(XMLDocument doc) throws IOException
  {
    out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
    try
    {
      Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      DocumentType dt = doc.getDoctype();
      if (dt != null && dt.getSystemId() != null)
      {
        t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dt.getSystemId());
        if (dt.getPublicId() != null)
          t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, dt.getPublicId());
      }
      t.transform(new DOMSource(doc), new StreamResult(out));
    }
    catch (TransformerException e)
    {
      throw new IOException(e.getMessage(), e);
    }
    out.flush();
  }
}
