/*
 * Supplies HTTPClient with a user name and password from a JPS credential store when a server or
 * proxy asks for authorization. getUsernamePassword opens the configured JPS context, reads the
 * credential map named after the challenge's host, port and realm, picks one PasswordCredential
 * and returns its name and password as an NVPair, or null when none is found. equals and hashCode
 * compare the three configured names.
 */
package oracle.xds.function.document;

import HTTPClient.AuthorizationInfo;
import HTTPClient.AuthorizationPrompter;
import HTTPClient.NVPair;

import java.util.Iterator;
import java.util.Objects;
import java.util.logging.Logger;

import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.credstore.CredentialMap;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

class CSFPrompter implements AuthorizationPrompter {
  private static Logger logger = Logger.getLogger(CSFPrompter.class.getName(), "oracle.xds.resources.XDSMessageBundle");
  private final String credentialStore;
  /**
   * Used when a map holds several entries and the challenge is not for a proxy, or
   * proxyCredentialKey is null; when this is null too, the "default" key is used.
   */
  private final String credentialKey;
  private final String proxyCredentialKey;

  public CSFPrompter(String credentialStore, String credentialKey, String proxyCredentialKey) {
    this.credentialStore = credentialStore;
    this.credentialKey = credentialKey;
    this.proxyCredentialKey = proxyCredentialKey;
  }

  public NVPair getUsernamePassword(AuthorizationInfo challenge, boolean forProxy) {
    PasswordCredential result = null;
    String alias = null;
    try {
      JpsContextFactory ctxFactory = JpsContextFactory.getContextFactory();
      JpsContext ctx = null;
      // A null or blank store name selects the "default" JPS context.
      if (credentialStore == null || credentialStore.trim().equals("")) {
        ctx = ctxFactory.getContext("default");
      } else {
        ctx = ctxFactory.getContext(credentialStore);
      }
      CredentialStore store = (CredentialStore) ctx.getServiceInstance(CredentialStore.class);
      // credentials are stored per host:port:realm
      alias = challenge.getHost() + ":" + challenge.getPort() + ":" + challenge.getRealm();
      // For host h1, port 8080 and realm r the map name is "h1:8080:r".
      CredentialMap map = store.getCredentialMap(alias);
      // A single-entry map is returned whatever its key, so the configured keys only matter with
      // two or more entries; a null or empty map leaves result null.
      if ((map != null) && (!map.isEmpty()) && (map.size() == 1)) {
        Iterator iter = map.keySet().iterator();
        result = (PasswordCredential) map.getCredential((String) iter.next());
      } else if ((map != null) && (!map.isEmpty()) && (map.size() > 1)) {
        if (forProxy && proxyCredentialKey != null) {
          result = (PasswordCredential) map.getCredential(proxyCredentialKey);
        } else if (credentialKey != null) {
          result = (PasswordCredential) map.getCredential(credentialKey);
        } else {
          result = (PasswordCredential) map.getCredential("default");
        }
      }
    } catch (Exception e) {
      // Failures, such as a missing store or an entry that fails the PasswordCredential cast, are
      // logged at fine level and return null instead of throwing.
      logger.fine("[CSFPrompter] - Error while returning username password for alias : \"" + alias + "\" " + e);
    }
    if (result != null) {
      return new NVPair(result.getName(), String.valueOf(result.getPassword()));
    } else
      return null;
  }

  /**
   * A non-CSFPrompter argument throws ClassCastException and yields false; null casts cleanly and
   * is rejected next. Each field matches when both are null or both are equal strings.
   */
  @Override
  public boolean equals(Object usp) {
    CSFPrompter apt;
    try {
      apt = (CSFPrompter) usp;
    } catch (Exception e) {
      return false;
    }
    if (apt == null)
      return false;
    if (apt == this)
      return true;
    if ((credentialStore != null && apt.credentialStore == null)
        || credentialStore == null && apt.credentialStore != null
        || credentialStore != null && !credentialStore.equals(apt.credentialStore)) {
      return false;
    }
    if ((credentialKey != null && apt.credentialKey == null) ||
        credentialKey == null && apt.credentialKey != null ||
        credentialKey != null && !credentialKey.equals(apt.credentialKey)) {
      return false;
    }
    if ((proxyCredentialKey != null && apt.proxyCredentialKey == null) ||
        proxyCredentialKey == null && apt.proxyCredentialKey != null ||
        proxyCredentialKey != null && !proxyCredentialKey.equals(apt.proxyCredentialKey)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(credentialStore, credentialKey, proxyCredentialKey);
  }

}
