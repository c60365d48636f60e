// Stand-in for Oracle's XQuery engine oracle.xquery.PreparedXQuery, written here from its callers:
// a query compiled by Saxon-HE, its external variables bound, run into an OXMLSequence. A call to a
// function in a namespace Saxon does not know is bound through the OXMLFunctionNSResolver.
package oracle.xquery;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import net.sf.saxon.dom.DocumentWrapper;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.expr.StaticProperty;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.expr.instruct.GlobalParam;
import net.sf.saxon.expr.instruct.GlobalVariable;
import net.sf.saxon.functions.FunctionLibrary;
import net.sf.saxon.functions.IntegratedFunctionLibrary;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.FunctionItem;
import net.sf.saxon.om.GroundedValue;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.s9api.DOMDestination;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.trans.SymbolicName;
import net.sf.saxon.trans.UncheckedXPathException;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.wrapper.VirtualNode;
import net.sf.saxon.type.AnyItemType;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.Type;
import net.sf.saxon.value.AtomicValue;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.EmptySequence;
import net.sf.saxon.value.FloatValue;
import net.sf.saxon.value.Int64Value;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.scalable.PageManagerPool;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.functions.OXMLFunction;
import oracle.xml.xqxp.functions.OXMLFunctionContext;
import oracle.xml.xqxp.functions.OXMLFunctionLibrary;
import oracle.xml.xqxp.functions.OXMLFunctionNSResolver;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PreparedXQuery
{
  private static final Processor PROCESSOR = new Processor(false);

  // a prolog declaration "declare function p:f(..) [as T] external;", which Saxon-HE refuses
  private static final Pattern EXTERNAL_FUNCTION = Pattern.compile(
    "declare\\s+function\\s+[^\\s(]+\\s*\\((?:[^()]|\\([^()]*\\))*\\)\\s*(?:as\\s+[^;{]*?)?\\s*external\\s*;");

  private final OXMLFunctionNSResolver resolver;
  private final OXMLFunctionContext fnCtx;
  private final Map<String, OXMLFunction> functions = new HashMap<>();
  private final Map<Node, DocumentWrapper> wrappers = new IdentityHashMap<>();
  private XQueryExpression expression;
  private DynamicQueryContext dynamicContext;

  PreparedXQuery(String query, Configuration conf, OXMLFunctionNSResolver resolver, PageManagerPool pool)
  {
    this.resolver = resolver;
    fnCtx = new OXMLFunctionContext(pool, conf.getExternalObject());
    FunctionLibrary library = new ResolverLibrary();
    StaticQueryContext sqc =
      new StaticQueryContext(PROCESSOR.getUnderlyingConfiguration().getDefaultStaticQueryContext())
      {
        public FunctionLibrary getExtensionFunctionLibrary()
        {
          return library;
        }
      };
    if (conf.getBaseURI() != null)
      sqc.setBaseURI(conf.getBaseURI());
    sqc.setErrorReporter(e -> { }); // errors reach the caller as XQException
    // blank the external function declarations out, keeping line and column numbers
    String text = EXTERNAL_FUNCTION.matcher(query).replaceAll(m -> m.group().replaceAll("\\S", " "));
    try
    {
      expression = sqc.compileQuery(text);
    }
    catch (XPathException e)
    {
      throw error(e);
    }
    dynamicContext = new DynamicQueryContext(PROCESSOR.getUnderlyingConfiguration());
    dynamicContext.setApplyFunctionConversionRulesToExternalVariables(true);
    dynamicContext.setErrorReporter(e -> { });
  }

  public OXMLItem createItem()
  {
    return fnCtx.createItem();
  }

  public OXMLSequence createSequence()
  {
    return fnCtx.createSequence();
  }

  public void setItem(QName name, OXMLItem item)
  {
    bind(name, toSaxon(item));
  }

  public void setSequence(QName name, OXMLSequence seq)
  {
    bind(name, toSaxon(seq));
  }

  public void setNode(QName name, XMLNode node)
  {
    bind(name, wrap(node));
  }

  public void setBoolean(QName name, boolean b)
  {
    bind(name, BooleanValue.get(b));
  }

  /** Binds an xs:int. */
  public void setInt(QName name, int i)
  {
    bind(name, new Int64Value(i, BuiltInAtomicType.INT));
  }

  public void setFloat(QName name, float f)
  {
    bind(name, new FloatValue(f));
  }

  public void setString(QName name, String s)
  {
    bind(name, new StringValue(s));
  }

  public void setContextItem(OXMLItem item)
  {
    dynamicContext.setContextItem((Item) toSaxon(item));
  }

  private void bind(QName name, GroundedValue value)
  {
    dynamicContext.setParameter(new StructuredQName("", name.getNamespaceURI(), name.getLocalPart()), value);
  }

  /**
   * Runs the query. Lazily, the items are evaluated as the sequence is read (errors arise then);
   * else all of them at once, here.
   */
  public OXMLSequence executeQuery(boolean lazily)
  {
    XQueryExpression query = expression;
    DynamicQueryContext bindings = dynamicContext;
    SequenceIterator[] it = new SequenceIterator[1];
    OXMLSequence result = new OXMLSequence(() -> {
      try
      {
        if (it[0] == null)
          it[0] = query.iterator(bindings);
        Item item = it[0].next();
        return (item == null) ? null : toOXML(item);
      }
      catch (XPathException e)
      {
        throw error(e);
      }
      catch (UncheckedXPathException e)
      {
        throw error(e.getXPathException());
      }
    });
    return lazily ? result : (OXMLSequence) result.clone();
  }

  /** The external variables the query declares, in the order of their declarations. */
  public QName[] getExternalVarNames()
  {
    List<GlobalParam> params = externalVars();
    QName[] ret = new QName[params.size()];
    for (int i = 0; i < ret.length; i++)
    {
      StructuredQName qn = params.get(i).getVariableQName();
      ret[i] = new QName(qn.getURI(), qn.getLocalPart(), qn.getPrefix());
    }
    return ret;
  }

  /** The declared type of an external variable, null where none is declared (or item()*). */
  public OXMLSequenceType getStaticExternalVarType(QName name)
  {
    for (GlobalParam param : externalVars())
    {
      StructuredQName qn = param.getVariableQName();
      if (qn.getLocalPart().equals(name.getLocalPart()) && qn.getURI().equals(name.getNamespaceURI()))
      {
        SequenceType type = param.getRequiredType();
        if (type == null || type.equals(SequenceType.ANY_SEQUENCE))
          return null;
        int card = type.getCardinality();
        return new OXMLSequenceType(type.getPrimaryType(), card == StaticProperty.EXACTLY_ONE ? 1
                                    : card == StaticProperty.ALLOWS_ZERO_OR_ONE ? 2 : 4);
      }
    }
    return null;
  }

  private List<GlobalParam> externalVars()
  {
    List<GlobalParam> params = new ArrayList<>();
    for (Iterator<GlobalVariable> it = expression.getMainModule().getModuleVariables(); it.hasNext(); )
    {
      GlobalVariable var = it.next();
      if (var instanceof GlobalParam)
        params.add((GlobalParam) var);
    }
    params.sort(Comparator.comparingInt((GlobalParam p) -> p.getLocation().getLineNumber())
                          .thenComparingInt(p -> p.getLocation().getColumnNumber()));
    return params;
  }

  public Object retrieveExternalObject()
  {
    return fnCtx.retrieveExternalObject();
  }

  public void close()
  {
    expression = null;
    dynamicContext = null;
    wrappers.clear();
  }

  private static XQException error(XPathException e)
  {
    StructuredQName code = e.getErrorCodeQName();
    return new XQException((code == null ? "" : code.getLocalPart() + ": ") + e.getMessage(), e);
  }

  // ---- items across the boundary: XMLNodes go in as wrapped DOM, nodes come out as XMLNodes

  private GroundedValue toSaxon(OXMLItem item)
  {
    if (item == null || item.getNode() != null)
      return (item == null) ? EmptySequence.getInstance() : wrap(item.getNode());
    AtomicValue value = item.getAtomicValue();
    return (value == null) ? EmptySequence.getInstance() : value;
  }

  private GroundedValue toSaxon(OXMLSequence seq)
  {
    List<Item> items = new ArrayList<>();
    if (seq != null)
    {
      OXMLSequence copy = (OXMLSequence) seq.clone();
      while (copy.next())
        for (Item i : toSaxon(copy.getItem()).asIterable())
          items.add(i);
    }
    return SequenceExtent.makeSequenceExtent(items);
  }

  private NodeInfo wrap(Node node)
  {
    Node doc = (node.getNodeType() == Node.DOCUMENT_NODE) ? node : node.getOwnerDocument();
    return wrappers.computeIfAbsent(doc, d -> new DocumentWrapper(d, ((Document) d).getDocumentURI(),
                                                                 PROCESSOR.getUnderlyingConfiguration()))
                   .wrap(node);
  }

  private OXMLItem toOXML(Item item)
  {
    OXMLItem ret = fnCtx.createItem();
    if (item instanceof NodeInfo)
      ret.setNode(toXMLNode((NodeInfo) item));
    else if (item instanceof AtomicValue)
      ret.setAtomicValue((AtomicValue) item);
    else
      throw new XQException("XPTY0004: " + item.getGenre() + " items do not cross to the caller", null);
    return ret;
  }

  /** The caller's own node where the node wraps one, else a copy in a new XMLDocument. */
  private XMLNode toXMLNode(NodeInfo node)
  {
    if (node instanceof VirtualNode && ((VirtualNode) node).getRealNode() instanceof XMLNode)
      return (XMLNode) ((VirtualNode) node).getRealNode();
    XMLDocument doc = new XMLDocument();
    switch (node.getNodeKind())
    {
      case Type.ATTRIBUTE:
        Attr attr = doc.createAttributeNS(node.getURI().isEmpty() ? null : node.getURI(), node.getDisplayName());
        attr.setValue(node.getStringValue());
        return (XMLNode) attr;
      case Type.TEXT:
      case Type.NAMESPACE:
        return (XMLNode) doc.createTextNode(node.getStringValue());
      default:
        try
        {
          PROCESSOR.writeXdmValue(new XdmNode(node), new DOMDestination(doc));
        }
        catch (SaxonApiException e)
        {
          throw new XQException(e);
        }
        return (node.getNodeKind() == Type.DOCUMENT) ? doc : (XMLNode) doc.getLastChild();
    }
  }

  // ---- external functions

  private OXMLFunction lookup(SymbolicName.F name)
  {
    StructuredQName qn = name.getComponentName();
    String ns = qn.getURI();
    if (resolver == null || ns.isEmpty() || ns.startsWith("http://www.w3.org/") || ns.startsWith("http://saxon.sf.net/"))
      return null;
    String key = "{" + ns + "}" + qn.getLocalPart() + "#" + name.getArity();
    if (!functions.containsKey(key))
    {
      OXMLFunctionLibrary lib = resolver.getLibrary(fnCtx, ns);
      functions.put(key, (lib == null) ? null : lib.getFunction(qn.getLocalPart(), name.getArity()));
    }
    return functions.get(key);
  }

  private static SequenceType anyNumberOf(OXMLSequenceType type)
  {
    // only the item type counts: callers set occurrences on shared type constants
    return SequenceType.makeSequenceType(type == null ? AnyItemType.getInstance() : type.getSaxonItemType(),
                                         StaticProperty.ALLOWS_ZERO_OR_MORE);
  }

  /** Binds calls to functions found through the resolver. */
  private final class ResolverLibrary implements FunctionLibrary
  {
    public boolean isAvailable(SymbolicName.F name, int version)
    {
      return lookup(name) != null;
    }

    public Expression bind(SymbolicName.F name, Expression[] args, Map<StructuredQName, Integer> keywords,
                           StaticContext env, List<String> reasons)
    {
      OXMLFunction fn = lookup(name);
      return (fn == null) ? null : IntegratedFunctionLibrary.makeFunctionCall(new Definition(name, fn), args);
    }

    public FunctionLibrary copy()
    {
      return this;
    }

    public FunctionItem getFunctionItem(SymbolicName.F name, StaticContext env)
    {
      return null;
    }
  }

  /**
   * A function as Saxon sees it: the item types of its arguments and result from the function,
   * each argument and the result taken as a sequence of any length.
   */
  private final class Definition extends ExtensionFunctionDefinition
  {
    private final SymbolicName.F name;
    private final OXMLFunction fn;

    Definition(SymbolicName.F name, OXMLFunction fn)
    {
      this.name = name;
      this.fn = fn;
    }

    public StructuredQName getFunctionQName()
    {
      return name.getComponentName();
    }

    public int getMinimumNumberOfArguments()
    {
      return name.getArity();
    }

    public int getMaximumNumberOfArguments()
    {
      return name.getArity();
    }

    public SequenceType[] getArgumentTypes()
    {
      SequenceType[] types = new SequenceType[name.getArity()];
      for (int i = 0; i < types.length; i++)
        types[i] = anyNumberOf(fn.getArgType(i));
      return types;
    }

    public SequenceType getResultType(SequenceType[] suppliedArgumentTypes)
    {
      return anyNumberOf(fn.getReturnType());
    }

    public boolean hasSideEffects()
    {
      return true;
    }

    public ExtensionFunctionCall makeCallExpression()
    {
      return new ExtensionFunctionCall()
      {
        public Sequence call(XPathContext context, Sequence[] args)
        {
          OXMLSequence[] in = new OXMLSequence[args.length];
          for (int i = 0; i < args.length; i++)
          {
            in[i] = fnCtx.createSequence();
            SequenceIterator it = args[i].iterate();
            for (Item item = it.next(); item != null; item = it.next())
              in[i].appendItem(toOXML(item));
          }
          return toSaxon(fn.invoke(fnCtx, in));
        }
      };
    }
  }
}
