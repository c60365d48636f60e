/*
 * Gives a bind-prefix element's use-prefix entries, which bind prefixes to namespace URIs.
 */
package oracle.xds.config;

import java.util.List;

public interface BindPrefixType
{
  List                  getUsePrefix();
}
