package oracle.xds.function.document;

import java.io.InputStream;

/**
 * Interface to get stream from a URL
 *
 */
public interface URLReader {
	 /**
	  * Implementations keep what they open so that closeConnection can release it.
	  */
	 public InputStream getInputStream() throws Exception;
	 public void closeConnection();
}
