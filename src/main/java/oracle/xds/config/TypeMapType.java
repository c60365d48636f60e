/*
 * A type map: the list of its mapping entries.
 */
package oracle.xds.config;

import java.util.List;

public interface TypeMapType
{
  List                  getMapping();
}
