// Stand-in for the HTTPClient library's HttpURLConnection, written here from its callers, over java.net.
package HTTPClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request to a URL, sent through java.net with the settings of its HTTPConnection. A 401
 * (or a proxy's 407) Basic challenge is put to the connection's authorization prompter, and the
 * request sent again with the credentials it gives, until it gives none or the same again.
 */
public class HttpURLConnection extends java.net.HttpURLConnection {
    private final HTTPConnection connection;
    private java.net.HttpURLConnection current;

    public HttpURLConnection(URL url) {
        super(url);
        connection = new HTTPConnection(url);
    }

    public HTTPConnection getConnection() {
        return connection;
    }

    public void connect() throws IOException {
        if (connected)
            return;
        String auth = null;
        String proxyAuth = null;
        while (true) {
            java.net.HttpURLConnection c = connection.open(url);
            c.setRequestMethod(method);
            c.setDoOutput(doOutput);
            c.setDoInput(doInput);
            c.setUseCaches(useCaches);
            c.setInstanceFollowRedirects(instanceFollowRedirects);
            if (auth != null)
                c.setRequestProperty("Authorization", auth);
            if (proxyAuth != null)
                c.setRequestProperty("Proxy-Authorization", proxyAuth);
            CookieModule.sendCookies(c);
            current = c;
            responseCode = c.getResponseCode();
            responseMessage = c.getResponseMessage();
            CookieModule.keepCookies(c);
            connected = true;
            boolean forProxy = responseCode == HTTP_PROXY_AUTH;
            if (responseCode != HTTP_UNAUTHORIZED && !forProxy)
                return;
            List<String> challenges = new ArrayList<>();
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
                if ((forProxy ? "Proxy-Authenticate" : "WWW-Authenticate").equalsIgnoreCase(h.getKey()))
                    challenges.addAll(h.getValue());
            String answer = connection.answer(challenges, forProxy);
            if (answer == null || answer.equals(forProxy ? proxyAuth : auth))
                return;
            if (forProxy)
                proxyAuth = answer;
            else
                auth = answer;
            c.disconnect();
        }
    }

    public int getResponseCode() throws IOException {
        connect();
        return responseCode;
    }

    public String getResponseMessage() throws IOException {
        connect();
        return responseMessage;
    }

    /**
     * Only the response code, message and input stream come from the sent request. Header fields
     * and getOutputStream are not overridden and give URLConnection's null and
     * UnknownServiceException, unlike HTTPClient.
     */
    public InputStream getInputStream() throws IOException {
        connect();
        return current.getInputStream();
    }

    public void disconnect() {
        if (current != null)
            current.disconnect();
    }

    public boolean usingProxy() {
        return current != null && current.usingProxy();
    }
}
