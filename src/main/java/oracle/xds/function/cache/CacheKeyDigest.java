/*
 * Turns a cache key string of any length into a fixed 16-byte MD5 digest that serves as the entry
 * key. Equality and hash code depend on the digest bytes alone, so two instances built from the
 * same string match, and toString shows the bytes as hex.
 */
package oracle.xds.function.cache;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;

import oracle.xds.resources.XDSMessages;

/**
 * MD5 digest of a cache key string, used as the key of cached entries.
 */
public class CacheKeyDigest implements Serializable {
    /**
     * Transient, so only the digest bytes are serialized.
     */
    private transient MessageDigest md;
    private byte cacheKeyDigest[];
    
    /**
     * Constructor
     * 
     * @param key the cache key to digest
     */
    public CacheKeyDigest(String key){
        super();
        
        try {
            md = MessageDigest.getInstance("MD5");
            // The key's bytes are taken in the platform default charset.
            md.update(key.getBytes());
            cacheKeyDigest = md.digest();
        } catch (NoSuchAlgorithmException ex) {
            // When MD5 is unavailable the warning is logged and the digest stays null.
            XDSMessages.getInstance(null).warningErrorCacheKeyGen(ex.getMessage());
        }
    }
    
    /**
     * @return a clone of the underlying message digest
     */
    @Override
    public Object clone() {
        MessageDigest mdClone = null;
        try {
            mdClone = (MessageDigest)md.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mdClone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
    
        if(!(o instanceof CacheKeyDigest)) {  // Class cast error
            return false;
        }
    
        CacheKeyDigest cacheKeyDigest1 = (CacheKeyDigest) o;
        if(!MessageDigest.isEqual(cacheKeyDigest, cacheKeyDigest1.cacheKeyDigest)){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because both use only the digest bytes.
        return Arrays.hashCode(cacheKeyDigest);
    }

    @Override
    public String toString() {
        // Sixteen digest bytes print as 32 hex characters.
        return HexFormat.of().formatHex(cacheKeyDigest);
    }
}
