// Stand-in for the old JDK's JSSE provider class com.sun.net.ssl.internal.ssl.Provider (gone from
// Java 17), written here from its caller: HTTPURLReader.initHttps loads it by name and adds it.
// JSSE is built into the JDK now as the provider SunJSSE; this one bears that name, so
// Security.addProvider keeps the JDK's, which does the work.
package com.sun.net.ssl.internal.ssl;

/**
 * Registers no services or algorithms, unlike the JSSE provider it imitates, which offered the TLS
 * implementations itself.
 */
public final class Provider extends java.security.Provider {
    public Provider() {
        super("SunJSSE", System.getProperty("java.specification.version"), "JSSE as built into the JDK");
    }
}
