package oracle.xds.server;

import java.io.InputStream;

/**
 * Gives the service its configuration (xqs-config.xml) and the query files of
 * its repository.
 */
public interface ResourceManager {

  public InputStream getConfigInputStream();

  /**
   * Opens a query file of the repository by the name a view or query uses for it.
   */
  public InputStream getRepositoryResourceInputStream(String name);
}
