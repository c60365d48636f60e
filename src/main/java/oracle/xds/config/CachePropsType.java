/*
 * Cache settings of a source: a time to live as an integer and an in-memory element with two
 * boolean switches, useDiskCache and useSpool.
 */
package oracle.xds.config;

import java.math.BigInteger;

public interface CachePropsType
{
  void                  setTimeToLive( BigInteger value );
  BigInteger            getTimeToLive();
  void                  setInMemory( CachePropsType.InMemory value );
  CachePropsType.InMemory getInMemory();

  /**
   * in-memory element
   */
  public interface InMemory
  {
    void                setUseDiskCache( boolean value );
    boolean             isUseDiskCache();
    void                setUseSpool( boolean value );
    boolean             isUseSpool();
  }
}
