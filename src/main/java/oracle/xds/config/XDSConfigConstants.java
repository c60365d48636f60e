package oracle.xds.config;

import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * Resolves the qualified names of a configuration: a name's namespace is
 * its namespace attribute or, failing that, the URI its prefix attribute
 * is bound to by the configuration's bind-prefix.
 */
public class XDSConfigConstants
{
  public static QName makeQName(QN qn, BindPrefixType prefixes)
  {
    return new QName(namespaceOf(qn.getNamespace(), qn.getPrefix(), prefixes),
                     qn.getValue().trim());
  }

  /**
   * The type of an output element: its type attribute, as prefix:name with
   * the prefix bound by bind-prefix or as a name in the element's namespace;
   * without a type attribute, the element's own name.
   */
  public static QName makeTypeQName(TypeQN tqn, BindPrefixType prefixes)
  {
    String type = tqn.getType();
    if (type == null)
      return makeQName(tqn, prefixes);
    type = type.trim();
    int colon = type.indexOf(':');
    if (colon > 0)
      return new QName(namespaceOf(null, type.substring(0, colon), prefixes),
                       type.substring(colon + 1));
    return new QName(namespaceOf(tqn.getNamespace(), tqn.getPrefix(), prefixes), type);
  }

  private static String namespaceOf(String ns, String prefix, BindPrefixType prefixes)
  {
    if (ns != null)
      return ns.trim();
    if (prefix == null || prefixes == null)
      return null;
    for (Iterator it = prefixes.getUsePrefix().iterator(); it.hasNext(); )
    {
      UsePrefixType use = (UsePrefixType) it.next();
      if (use.getPrefix() != null && prefix.trim().equals(use.getPrefix().trim()))
        return use.getValue().trim();
    }
    return null;
  }
}
