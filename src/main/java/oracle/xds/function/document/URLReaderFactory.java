package oracle.xds.function.document;

import java.net.URL;
import java.util.Map;

/**
 * Gives the URLReader for the protocol of a URL
 *
 */
public class URLReaderFactory {
	public static URLReader getURLReader(URL url, Map securityMap) {
		String protocol = url.getProtocol();
		if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")) {
			return new HTTPURLReader(url, securityMap);
		}
		return new FileURLReader(url);
	}
}
