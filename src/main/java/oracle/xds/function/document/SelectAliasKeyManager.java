/*
 * Wraps another X509KeyManager so that a TLS client offers the certificate stored under one fixed
 * alias; every other key-manager call is passed on unchanged.
 */
package oracle.xds.function.document;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * X509KeyManager that presents the client certificate stored under a given
 * alias, and hands everything else on to the key manager it wraps.
 */
class SelectAliasKeyManager implements X509KeyManager {
	private X509KeyManager keyManager;

	private String alias;

	SelectAliasKeyManager(X509KeyManager keyManager, String alias) {
		this.keyManager = keyManager;
		this.alias = alias;
	}

	public String chooseClientAlias(String[] keyType, Principal[] issuers,
			Socket socket) {
		// Key types, issuers and socket are ignored, so this alias is chosen even if its key does
		// not match what the server asked for; a null alias means no client certificate is sent.
		return alias;
	}

	public String chooseServerAlias(String keyType, Principal[] issuers,
			Socket socket) {
		return keyManager.chooseServerAlias(keyType, issuers, socket);
	}

	/**
	 * The parameter shadows the field: the chain is looked up for the alias the caller names.
	 */
	public X509Certificate[] getCertificateChain(String alias) {
		return keyManager.getCertificateChain(alias);
	}

	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return keyManager.getClientAliases(keyType, issuers);
	}

	public PrivateKey getPrivateKey(String alias) {
		return keyManager.getPrivateKey(alias);
	}

	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return keyManager.getServerAliases(keyType, issuers);
	}
}
