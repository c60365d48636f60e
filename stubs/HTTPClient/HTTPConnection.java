// Stand-in for the HTTPClient library's HTTPConnection, written here from its callers, over java.net.
package HTTPClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The settings for requests to one server (the host and port of an HttpURLConnection's URL):
 * proxy, authorization prompter, SSL socket factory, user interaction, and a context object
 * the caller may tag it with.
 */
public class HTTPConnection {
    private static final Object defaultContext = new Object();
    private static final Pattern REALM = Pattern.compile("realm=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final URL url;
    private Object context = defaultContext;
    private String proxyHost;
    private int proxyPort;
    private boolean allowUserInteraction;
    private AuthorizationPrompter prompter;
    private SSLSocketFactory sslSocketFactory;

    HTTPConnection(URL url) {
        this.url = url;
    }

    public static Object getDefaultContext() {
        return defaultContext;
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    /** Sends requests through the HTTP proxy at host:port (directly when host is null). */
    public void setCurrentProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }

    public void setAllowUserInteraction(boolean allow) {
        allowUserInteraction = allow;
    }

    public void setAuthorizationPrompter(AuthorizationPrompter prompter) {
        this.prompter = prompter;
    }

    /** Socket factory for https requests. */
    public void setSSLSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    /** A java.net connection to the URL with these settings. */
    java.net.HttpURLConnection open(URL target) throws IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) (proxyHost == null ? target.openConnection()
            : target.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort))));
        if (sslSocketFactory != null && c instanceof HttpsURLConnection)
            ((HttpsURLConnection) c).setSSLSocketFactory(sslSocketFactory);
        c.setAllowUserInteraction(allowUserInteraction);
        return c;
    }

    /**
     * The Authorization (or Proxy-Authorization) value answering the Basic challenge among the
     * given ones, from the prompter; null when there is no Basic challenge, prompter or answer.
     */
    String answer(List<String> challenges, boolean forProxy) {
        if (prompter == null)
            return null;
        for (String challenge : challenges) {
            if (!challenge.regionMatches(true, 0, "Basic", 0, 5))
                continue;
            Matcher m = REALM.matcher(challenge);
            String realm = m.find() ? m.group(1) : "";
            AuthorizationInfo info = forProxy ? new AuthorizationInfo(proxyHost, proxyPort, realm)
                : new AuthorizationInfo(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort(), realm);
            NVPair user = prompter.getUsernamePassword(info, forProxy);
            if (user == null)
                return null;
            String pair = user.getName() + ":" + user.getValue();
            return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }
}
