/*
 * Opens the URL's stream with URL.openStream and keeps it so closeConnection can close it,
 * ignoring close errors; each getInputStream call opens a new stream and replaces the stored one.
 */
package oracle.xds.function.document;

import java.io.InputStream;
import java.net.URL;

/** 
 * Reader to read from local file system
 *
 */
public class FileURLReader implements URLReader{

	private URL url;
	private InputStream is;
	
	public FileURLReader(URL url) {
		this.url = url;
	}
	
	@Override
	public InputStream getInputStream() throws Exception {
			is = url.openStream();
		return is;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL argUrl) {
		this.url = argUrl;
	}
	
	@Override
	public void closeConnection() {
		if (is != null) {
            try {
                is.close();
            } catch (Exception ex) {
                // NOP
            }
        }
	}

}
