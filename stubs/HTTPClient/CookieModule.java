// Stand-in for the HTTPClient library's CookieModule, written here from its callers, over java.net.
package HTTPClient;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/** Keeps the cookies servers set (in this process) and sends them back with later requests. */
public class CookieModule {
    private static final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    /** Sets which cookies are kept; null keeps them all. */
    public static void setCookiePolicyHandler(CookiePolicy policy) {
        cookies.setCookiePolicy(policy == null ? CookiePolicy.ACCEPT_ALL : policy);
    }

    static void sendCookies(URLConnection c) throws IOException {
        for (Map.Entry<String, List<String>> e : cookies.get(uri(c), Map.of()).entrySet())
            for (String value : e.getValue())
                c.addRequestProperty(e.getKey(), value);
    }

    static void keepCookies(URLConnection c) throws IOException {
        cookies.put(uri(c), c.getHeaderFields());
    }

    private static java.net.URI uri(URLConnection c) throws IOException {
        try {
            return c.getURL().toURI();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
