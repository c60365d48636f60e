/*
 * Performs an HTTP or HTTPS GET with the HTTPClient library and returns the response body.
 * getInputStream registers an SSL handler and provider for https, then createConnection and
 * setUpHTTPConnection apply JNDI proxy settings, a CSFPrompter built from securityEnv and, for
 * https, a socket factory keyed from the javax.net.ssl key store. Only a 2xx status yields a
 * stream; anything else disconnects and throws. The connection is kept in httpConnection for
 * closeConnection, and each getInputStream call replaces it.
 */
package oracle.xds.function.document;

import HTTPClient.AuthorizationPrompter;
import HTTPClient.CookieModule;
import HTTPClient.HTTPConnection;
import HTTPClient.HttpURLConnection;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Map;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

/** 
 * Reader for HTTP/HTTPS protocols
 *
 */
public class HTTPURLReader implements URLReader{
	private static Logger logger = Logger.getLogger(HTTPURLReader.class.getName(),
            "oracle.xds.resources.XDSMessageBundle");
	private URL url;
	/**
	 * Prepended to java.protocol.handler.pkgs by initHttps; SSL_PROVIDER names the provider class
	 * it loads through the context class loader.
	 */
	private static String SSL_PKG = "com.sun.net.ssl.internal.www.protocol";
	private static String SSL_PROVIDER = "com.sun.net.ssl.internal.ssl.Provider";
    /**
     * Holds String or null values under "credentialStore" and "credentialKey"; the key serves both
     * as the credential store key and as the client key alias for HTTPS.
     */
    private Map securityEnv;
    private InputStream is=null;
    private HttpURLConnection httpConnection=null;
	
	public HTTPURLReader(URL url,Map securityMap) {
		this.url = url;
		this.securityEnv = securityMap;
	}
	
	public URL getUrl() {
		return url;
	}

	public void setUrl(URL argUrl) {
		this.url = argUrl;
	}
	
	public InputStream getInputStream() throws Exception {
		   logger.fine("[HTTPURLReader] - getting inputstream from URL: "
                   + url.toString());
		   boolean isFailure = false;
           int responseCode = 0;
           String responseMessage = "";
		try {
			    if (url.getProtocol().equals("https")) {
			    	initHttps();
			    }
			    httpConnection = createConnection(url);
				httpConnection.connect();
				try {
					responseCode = httpConnection.getResponseCode();
					responseMessage = httpConnection.getResponseMessage();
					// Integer division keeps only the status class: 204/100 is 2 and passes, while
					// 302/100 is 3 and 404/100 is 4, and both throw.
					if (responseCode / 100 != 2) {
						throw new Exception("Bad response: " + responseCode
								+ " " + responseMessage);
					}
				} catch (IOException e) {
					// Re-reads the code so the wrapped message below can report it before the
					// IOException is rethrown.
					responseCode = httpConnection.getResponseCode();
					throw e;
				}        
		} catch (Exception ex) {
			ex.printStackTrace();
			// Every failure, including the bad-status exception above, disconnects a created
			// connection and rethrows with URL, cause, code and message; the code stays 0 when no
			// response was read.
			if (httpConnection != null) {
				try {
					httpConnection.disconnect();
				} catch (Exception e) {
					// NOP
				}
			}
			throw new Exception("getInputStream to URL " + url.toString()
               + " failed: " + ex + ". The responsecode was: "
               + responseCode + " & the responseMessage was: "
               + responseMessage, ex);
		}
		is = httpConnection.getInputStream();      
	       return is;
	}
	
	private HttpURLConnection createConnection(URL endpoint) throws IOException, GeneralSecurityException {
		HttpURLConnection urlConn = null;
		// Create connection
		urlConn = new HttpURLConnection(endpoint);
		// Set up proxy stuff
		HTTPConnection conn = urlConn.getConnection();
		// A connection still on the library's shared default context is moved to one keyed by this
		// reader, so per-context state stays apart from other connections.
		if (conn.getContext() == HTTPConnection.getDefaultContext()) {
			conn.setContext(this);
		}
		setUpHTTPConnection(conn);
		urlConn.setRequestMethod("GET");
		urlConn.setDoOutput(true);
		urlConn.setDoInput(true);
		urlConn.setUseCaches(false);
		// setFollowRedirects is static, so it applies to every HttpURLConnection of the library,
		// not just this one.
		HttpURLConnection.setFollowRedirects(true);

		return urlConn;
	}
	
	/**
	 * Configures proxy, credential prompter and SSL for the connection.
	 */
	private void setUpHTTPConnection(HTTPConnection conn) throws IOException,
			GeneralSecurityException {
		Map proxyMap = null;
		// When either JNDI lookup throws NamingException, proxyMap stays null and no proxy is set.
		try {
			Context ctx = null;
			ctx = new InitialContext();
			Context appCtx = (Context) ctx
					.lookup("xds-application");
			proxyMap = (Map) appCtx.lookup("proxyInfo"); 
		} catch (NamingException ex) {
			logger.fine("[HTTPURLReader] - SERVER CONTEXT NOT FOUND.Cannot read proxy information.");
		}
		String proxyHost = null;
		int proxyPort = -1;
		String proxyCredentialKey = null;
		if (proxyMap != null && proxyMap.get("proxyHost") != null) {
			proxyHost = (String) proxyMap.get("proxyHost");
			// Once proxyHost is present, proxyPort must be a numeric String; otherwise parseInt
			// throws NumberFormatException, which getInputStream wraps.
			proxyPort = Integer.parseInt((String) proxyMap
					.get("proxyPort"));
			proxyCredentialKey = (String) proxyMap
					.get("proxyCredentialKey");

			conn.setCurrentProxy(proxyHost, proxyPort);
		}
		conn.setAllowUserInteraction(false);
		AuthorizationPrompter thisUpmt = new CSFPrompter(
				(String) securityEnv.get("credentialStore"),
				(String) securityEnv.get("credentialKey"),
				proxyCredentialKey);
		conn.setAuthorizationPrompter(thisUpmt);
		if (url.getProtocol().equals("https")) {
			conn
					.setSSLSocketFactory(getSSLSocketFactory((String) securityEnv
							.get("credentialKey")));

		}
		CookieModule.setCookiePolicyHandler(null);
	}

	protected SSLSocketFactory getSSLSocketFactory(String alias)
			throws IOException, GeneralSecurityException {
		KeyManager[] kms = getKeyManagers();
		// With a non-blank alias each X509KeyManager is wrapped in a SelectAliasKeyManager given
		// that alias; otherwise the array stays as loaded.
		if (alias != null && !alias.trim().equals("")) {
			for (int i = 0; i < kms.length; i++) {
				if (kms[i] instanceof X509KeyManager) {

					kms[i] = new SelectAliasKeyManager((X509KeyManager) kms[i],
							alias);

				}
			}
		}

		SSLContext context = SSLContext.getInstance("SSL");
		// Null trust managers and random source make JSSE use its installed defaults.
		context.init(kms, null, null);
		SSLSocketFactory ssf = context.getSocketFactory();
		return ssf;
	}

	protected TrustManager[] getTrustManagers() throws IOException,
			GeneralSecurityException {
		String alg = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmFact = TrustManagerFactory
				.getInstance(alg);

		String trustStorePass = System.getProperty("javax.net.ssl.trustStorePassword");
		String trustStore = System.getProperty("javax.net.ssl.trustStore");
		FileInputStream fis = new FileInputStream(trustStore);
		KeyStore ks = KeyStore.getInstance("jks");
		ks.load(fis, trustStorePass.toCharArray());
		fis.close();

		tmFact.init(ks);
		TrustManager[] tms = tmFact.getTrustManagers();
		return tms;
	}

	protected KeyManager[] getKeyManagers() throws IOException,
			GeneralSecurityException {
		String alg = KeyManagerFactory.getDefaultAlgorithm();
		KeyManagerFactory kmFact = KeyManagerFactory
				.getInstance(alg);
		if (getKeyStore() == null) {
			// no key store set: no client certificate to present
			return new KeyManager[0];
		}
		FileInputStream fis = new FileInputStream(getKeyStore());
		KeyStore ks = KeyStore.getInstance("jks");
		// The one keyStorePassword property both opens the store and unlocks its keys, so key
		// entries must share the store password.
		ks.load(fis, getKeyStorePassword().toCharArray());
		fis.close();
		kmFact.init(ks, getKeyStorePassword().toCharArray());
		KeyManager[] kms = kmFact.getKeyManagers();
		return kms;
	}

	protected String getKeyStorePassword() {
		String keyPass = System.getProperty("javax.net.ssl.keyStorePassword");
		return keyPass;
	}

	protected String getKeyStore() throws IOException {
		String keystoreFile = System.getProperty("javax.net.ssl.keyStore");
		return keystoreFile;
	}

	@Override
	public void closeConnection() {
		// Null before the first getInputStream; disconnect errors are swallowed.
		if (httpConnection != null) {
            try {
                httpConnection.disconnect();
            } catch (Exception ex) {
                // NOP
            }
        }
	}

	/**
	 * Registers the SSL protocol handler package and provider if not yet present.
	 */
	private void initHttps() throws Exception {
		String pkgs = System.getProperty("java.protocol.handler.pkgs");

		// Runs only when the package is not yet listed, so repeat calls do not prepend it again;
		// an existing value "a.b" becomes SSL_PKG + "|a.b".
		if ((pkgs == null) || (pkgs.indexOf(SSL_PKG) < 0)) {
			if (pkgs == null) {
				pkgs = SSL_PKG;
			} else {
				pkgs = SSL_PKG + "|" + pkgs;
			}
			System.setProperty("java.protocol.handler.pkgs", pkgs);
			try {
				Class c = Thread.currentThread().getContextClassLoader()
						.loadClass(SSL_PROVIDER);
				Provider p = (Provider) c.newInstance();
				Security.addProvider(p);
			} catch (Exception ex) {
				throw new Exception("Unable to initialize HTTPS", ex);
			}
		}
	}
	
}
