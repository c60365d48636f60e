/*
 * Exposes one WSDL operation as an XQuery extension function and calls it through WSIF. The
 * constructor copies the source configuration (service, port, port type, operation, type map and
 * configured input part order) into fields. initFromWSDL then reads the parsed WSDL from
 * ConfigurationCache, resolves the service and port type, and fills the parallel input and output
 * arrays of names, XQuery types and WSDL types. invoke reads those arrays to turn XQuery arguments
 * into a WSIF input message, run a request-response call and turn the reply parts into typed
 * items. Any errors already in m_preInvokeErrors make invoke return an error sequence without
 * calling the service.
 */
package oracle.xds.function.wsdl;

import com.oracle.oc4j.wsif.providers.jaxrpc.WSIFOperation_JaxRpc;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.xml.namespace.QName;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

import oracle.j2ee.ws.common.util.QNameAdapter;
import oracle.xds.config.BindPrefixType;
import oracle.xds.config.InputParamsType;
import oracle.xds.config.MappingType;
import oracle.xds.config.PartType;
import oracle.xds.config.QN;
import oracle.xds.config.TypeMapType;
import oracle.xds.config.WsdlSourceType;
import oracle.xds.config.XDSConfigConstants;
import oracle.xds.function.DelayedXDSFunction;
import oracle.xds.function.XDSFunction;
import oracle.xds.function.XDSFunctionTypes;
import oracle.xds.resources.XDSMessages;
import oracle.xds.server.ConfigurationCache;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.XQException;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.functions.OXMLFunctionContext;
import oracle.xml.xqxp.functions.builtIns.FNUtil;
import oracle.xqs.util.XQSUtil;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFService;
import org.w3c.dom.Element;

/**
 * WSDLFunction - XDS extended function backed by a WSDL operation.
 */
public class WSDLFunction extends XDSFunction
  implements DelayedXDSFunction
{

  // Source name.
  private String srcName = null;

  // The WSDL Service to which this source connects to.
  private WSIFService wsifSvc = null;

  // The WSDL document.
  Definition wsdlDef = null;

  // WSDL parser.
  private WSDLParser wsdlParser = null;

  // The QName of the wsdl service.
  private QName serviceName = null;

  // The name of the port - an attribute of the wsdl service element.
  private QName portName = null;

  // The name of the wsdl operation.
  private String operationName = null;

  //The port type of the wsdl operation to be invoked.
  private QName portType = null;

  // The types of the input parameters passed by the XQ client.
  private OXMLSequenceType[] inputParamTypes = null;

  // The corresponding WSDL types.
  private QName[] inputWSDLTypes = null;

  // The names of the input parameters ordered.
  private String[] inputParamNames = null;

  // The types of the output parameters.
  private OXMLSequenceType[] outputParamTypes = null;

  // The corresponding WSDL types.
  private QName[] outputWSDLTypes = null;

  // The names of the output parameters ordered.
  private String[] outputParamNames = null;

    // Maps XSD types to Java classes.
  private List mappings = null;

  private String opBindingNS = null;

  // Specify if the inputs must be SOAP encoded.
  private boolean encodeInput = false;

    // reference to the WSDL source
  private String wsdlURL;

    // input parameters coming from XC
  private InputParamsType inputParameters;

    // list of PartTypes in this signature
  private List signatureList;

  /**
   * Set to true only on the last line of initFromWSDL. The early returns for an unreachable WSDL
   * or a failed service lookup leave it false, and reinit never resets it.
   */
  private boolean isAvailable=false;

    /**
     * DOM requires this namespace URI for xmlns attributes. addNamespaceDeclaration passes it to
     * setAttributeNS.
     */
    public static final String NS_NAMESPACE = "http://www.w3.org/2000/xmlns/";

    /**
     * Leaves every field unset and does not run initFromWSDL. getNumberArgs returns -1 until
     * setNumberArgs fills inputParamTypes.
     */
    protected WSDLFunction() {
        super();
    }

  /**
   * Constructor for the class. Reads the source configuration and
   * registers the parameter types from the WSDL.
   */
    public WSDLFunction(WsdlSourceType srcType, BindPrefixType bindPrefs)
    throws XQException {
        // The superclass receives the source and bind prefixes. The inherited prefixes field is
        // read later by XDSConfigConstants.makeQName in the first type-mapping pass.
        super(srcType, bindPrefs);

        // SRCNAME value
        srcName = srcType.getFunctionName().getValue().trim();
        // The service is optional. When it is absent, serviceName stays null and initFromWSDL
        // replaces it with the WSDL's default service.
        QN service = srcType.getService();
        if (service != null) {
          String lp = service.getValue();
          if (lp != null)
              lp=lp.trim();
          serviceName=new QName(getNS(service), lp);
        }

        QN pt = srcType.getPortType();
        // A null port type is resolved later from the port and service by WSDLParser.findPortType.
        portType = pt==null ? null : new QName(getNS(pt), pt.getValue().trim());
        // Unlike service and port type, the port is dereferenced with no null check, so the
        // configuration must supply it.
        portName = new QName(getNS(srcType.getPort()), srcType.getPort().getValue().trim());

        // operation
        operationName = srcType.getOperation();

        // type map
        TypeMapType map = srcType.getTypeMap();
        // Without a type map, mappings stays null and initFromWSDL skips both Java class mapping
        // passes.
        if (map != null)
            mappings = map.getMapping();

        wsdlURL = srcType.getWsdlURL();
        inputParameters = srcType.getInputParameters();
        // getSignature returns null when no input part order is configured. A null signature makes
        // registerInputMessageTypes take the parts in WSDL message order.
        signatureList = getSignature(srcType);

        // Must run last because it reads every field assigned above.
        initFromWSDL();
    }

    /**
     * Clears the errors recorded by the previous initialisation and runs the WSDL setup again. If
     * errorChoice was delayDynErr, it is dynamicError from this call on.
     */
    public void reinit() {
        m_preInvokeErrors.clear();
        if (errorChoice.equalsIgnoreCase("delayDynErr"))
            errorChoice = "dynamicError";
        initFromWSDL();
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * canRetry is inherited. In this class it is set to true only when the WSDL document could not
     * be fetched.
     */
    public boolean canRetry() {
        return canRetry;
    }

    /**
     * Runs in this order: fetch WSDL, resolve service and port type, find the operation, register
     * input and output types, decide SOAP encoding, then map XSD types to Java classes. Failures
     * in the first two steps return early. Later failures are logged and initialisation continues.
     */
    private void initFromWSDL()
    throws XQException {

        XDSMessages.getInstance(null).traceParsingWSDL(wsdlURL);

        // WSDL
        try {
            // On failure, canRetry marks the function so reinit may be tried later. isAvailable
            // stays false and none of the parameter arrays are built.
            wsdlParser = ConfigurationCache.getParsedWSDL(wsdlURL);
        }
        catch (Exception ex) {
            canRetry = true;

            XDSMessages.getInstance(null).errorWSDLNotAvailable(wsdlURL,
                                                                getFunctionName());
            logError(null, 3,
                     "XQS-00159", wsdlURL);

            return;
        }

        // Get the WSIFService.
        try {
            // Fills in values left unconfigured in the constructor: the default WSDL service, and
            // then the port type taken from port and service.
            if (serviceName == null)
                serviceName = wsdlParser.getDefaultWSDLService().getQName();
            if (portType == null)
                portType = wsdlParser.findPortType(portName, serviceName);
            // A port type that still cannot be found is logged with level 4, but getWSIFService is
            // still called with the null port type.
            if (portType == null) {
                XDSMessages.getInstance(null).errorWSDLNoPortType(wsdlURL,
                                                                  getFunctionName());
                logError(null, 4, "XQS-00065", wsdlURL);
            }

            // Any exception from the service lookup ends initialisation with XQS-00162, before the
            // operation or parameter types are read.
            wsifSvc = wsdlParser.getWSIFService(serviceName, portType);
        } catch (Exception ex) {
            XDSMessages.getInstance(null).errorParsingWsdl(ex.getMessage(),
                                                           getFunctionName());
            logError(null, 3, "XQS-00162", ex.getMessage());

            return;
        }

        // Get the WSDL operation.
        Operation op = wsdlParser.getWSDLOperation(operationName, portType);
        // An unknown operation name is logged as XQS-00042. The input and output messages are
        // still read from op right after.
        if (op == null) {
            XDSMessages.getInstance(null).warningErrorWSDLUnknownOperation(operationName, getFunctionName());
            logError(null, 4, "XQS-00042", operationName);
        }

        // Get the WSDL message fo the input.
        Message m = op.getInput().getMessage();
        // Register the types and build the signature list.
        String typeMatch = "";
        // When no input parameters are configured, typeMatch stays empty, and
        // registerInputMessageTypes treats empty as strict.
        if (inputParameters != null)
            typeMatch = inputParameters.getTypeMatch();
        // Fills inputParamNames, inputParamTypes and inputWSDLTypes, all indexed by XQuery
        // argument position.
        registerInputMessageTypes(m,signatureList, typeMatch);
        // Get the WSDL message fo the Output.
        m = op.getOutput().getMessage();
        // Register the types and build the signature list.
        registerOutputMessageTypes(m);
        // Check if we must encode the arguments.
        try {
          // encodeInput later tells makeSOAPElement to add xsi:type attributes. If this check
          // throws, encodeInput keeps its previous value, which is false right after construction.
          encodeInput = wsdlParser.mustSOAPEncodeInput(portName, serviceName, operationName, op.getInput().
                                                       getName(), op.getOutput().getName());
        } catch (Exception ex){
          XDSMessages.getInstance(null).errorParsingWsdl(ex.getMessage(),
                                                         getFunctionName());
          logError(null, 4, "XQS-00162", ex.getMessage());
        }

        // XSDTypes to be mapped to JavaClasses.
        if (mappings != null) {
            // First mapping pass. Each configured XSD type QName is built through the inherited
            // prefix table, and its Java class is loaded with the thread context class loader. A
            // failure on one mapping is logged as XQS-00049 and the loop moves on to the next.
            Iterator classesIt = mappings.iterator();

            while (classesIt.hasNext())    {
                try {
                    MappingType mapping = (MappingType) classesIt.next();

                    QName typeQName = XDSConfigConstants.
                        makeQName(mapping.getXmlType(), prefixes);

                    String javaTypeEquiv = mapping.getTypeClass();
                    wsifSvc.mapType(typeQName, Thread.currentThread().
                                    getContextClassLoader().loadClass(javaTypeEquiv));
                }
                catch (Exception e) {
                    XDSMessages.getInstance(null).
                        errorGenericXDSFunction(e.getMessage(),
                                                getFunctionName());

                    logError(null, 4, "XQS-00049",
                             e.getMessage());
                }

            }
        }

      // Second pass over the same mappings. It builds each QName from getNS and the trimmed value
      // instead of the prefix table, and calls mapType again. Here a class that cannot be loaded
      // only produces a warning naming srcName.
      if(mappings != null) {
        Iterator classesIt = mappings.iterator();
        while(classesIt.hasNext()) {
          MappingType mapping = (MappingType)classesIt.next();
          QN xmlT = mapping.getXmlType();
          QName xmlType = new QName(getNS(xmlT), xmlT.getValue().trim());
          try {
            wsifSvc.mapType(xmlType,
                            Thread.currentThread().getContextClassLoader().loadClass(mapping.getTypeClass()));
          } catch(Exception ex) {
              XDSMessages.getInstance(null).warningJavaMapClassNotFound(mapping.getTypeClass(),
                                                                        srcName);
          }
        }
      }

        // Reached whenever the WSDL fetch and service lookup succeeded, even if port type,
        // operation, type-match or mapping errors were logged above.
        isAvailable = true;
    }

  /**
   * Implemented from XDSFunction
   */
    public OXMLSequenceType getArgType(int argIndex) {
        // No bounds check: argIndex must be below getNumberArgs(), and inputParamTypes must
        // already be filled.
        return inputParamTypes[argIndex];
    }

  /**
   * Implemented from XDSFunction
   */
    public int getNumberArgs() {
        // -1 means no argument types are known yet, either from the WSDL input message or from
        // setNumberArgs.
        if (inputParamTypes != null)
            return inputParamTypes.length;

        return -1;
    }

  /**
   * Sets all argument types to item()* and the return type to item()?.
   */
    public void setNumberArgs(int size) {
        // Replaces any WSDL-derived types. For example, size 2 gives input types [item()*,
        // item()*] and a single output type item()?.
        inputParamTypes = new OXMLSequenceType[size];

        for (int i = 0; i < size; i++) {
            inputParamTypes[i] = OXMLSequenceType.ITEM_ZERO_OR_MORE;
        }

        // Set the output types.
        outputParamTypes = new OXMLSequenceType[1];
        outputParamTypes[0] = OXMLSequenceType.ITEM_ZERO_OR_ONE;
    }

    public OXMLSequenceType getReturnType() {
        // With more than one output part the result is item()*. Otherwise outputParamTypes[0] is
        // used, so at least one output type must exist.
        if (outputParamTypes.length > 1) // Must return a sequence
            return OXMLSequenceType.ITEM_ZERO_OR_MORE;

        OXMLSequenceType retType = outputParamTypes[0];

        // Under dynamicError or emptySequence, the first output type is rebuilt through
        // createSequenceType(retType, 2). Otherwise only string and node types pass unchanged. For
        // example, an xs:int output under another error choice is reported as item()?.
        if (errorChoice.equalsIgnoreCase("dynamicError") ||
            errorChoice.equalsIgnoreCase("emptySequence")) {
            retType = OXMLSequenceType.createSequenceType(retType, 2);

            return retType;
        }
        else if(retType.isOfTypeIgnoreOccurence(OXMLSequenceType.TSTRING)) {
            return retType;
        }
        else if(retType.isOfTypeIgnoreOccurence(OXMLSequenceType.NODE_ONE)) {
            return retType;
        }
        else
            return OXMLSequenceType.ITEM_ZERO_OR_ONE;
    }

    /**
     * Each call builds a fresh WSIF operation and messages, so calls share only the state set at
     * initialisation. Every failure path returns the sequence produced by logError instead of
     * throwing.
     */
    public OXMLSequence invoke(OXMLFunctionContext ctx, OXMLSequence[] args)
    throws XQException {

        // Errors recorded before the call (by initFromWSDL or reinit) stop it here without
        // contacting the service.
        if (m_preInvokeErrors.size() > 0)
            return createSequenceWithError(ctx);

        // create wsif operation
        WSIFOperation wsifOp = null;
        try {
            // Looked up anew on every call from the service, port, port type and operation name
            // resolved at init.
            wsifOp = wsdlParser.getWSIFOperation(serviceName, portName, portType, operationName);
        }
        catch (WSIFException e)    {
            XDSMessages.getInstance(null).errorGenericXDSFunction(e.getMessage(),
                                                                  srcName);
            return logError(ctx, 1, null, e.getMessage());
        }

        // Create the input, and output WSIF messages.
        WSIFMessage wsifOutput = wsifOp.createOutputMessage();
        // The fault message is created next to the output message so that a fault reply can be
        // detected after the call.
        WSIFMessage wsifFault = wsifOp.createFaultMessage();
        WSIFMessage wsifInput = wsifOp.createInputMessage();
        // Is this a SOAP based input/output ?
        boolean isSOAP = ( (wsifOp instanceof WSIFOperation_JaxRpc));

        try {
          // A non-null return means an unsupported argument was reported. Parse errors such as
          // NumberFormatException from buildInputMessage are thrown instead and handled by the
          // catch below.
          OXMLSequence inputError = buildInputMessage(ctx, args, wsifInput, isSOAP, encodeInput);
          if (inputError != null)
            return inputError;
        } catch(Exception ex) {
          String cause = ex.getMessage();

          // Keeps the logged text non-empty. For example, an exception with no message is reported
          // by its toString, which includes the class name.
          if ((cause==null) || (cause.length()==0))
              cause = ex.toString();

          XDSMessages.getInstance(null).
              errorGenericXDSFunction(cause, srcName);
          return logError(ctx, 2, null, cause);
        }

        // Call the web service.
        boolean bogus = false;
        try {
          XDSMessages.getInstance(null).traceCallWS(getFunctionName());
          // The outcome is read below, from whichever of the output and fault messages carries a
          // message definition.
          bogus = wsifOp.executeRequestResponseOperation(wsifInput, wsifOutput, wsifFault);
        } catch(SOAPFaultException ex) {
          StringBuffer stb = new StringBuffer();
          // Builds one line from the base XQS-00158 text plus each fault field that is present.
          // For example: "<base>. faultCode: {ns}Server. faultString: boom. Detail: <e/>".
          stb.append(errorMsg.getMessage1("XQS-00158",
                                          "javax.xml.rpc.soap.SOAPFaultException"));
          if (ex.getFaultCode() != null)
              stb.append(". faultCode: " + ex.getFaultCode().toString());
          if (ex.getFaultString() != null)
              stb.append(". faultString: " + ex.getFaultString());
          if (ex.getFaultActor() != null)
              stb.append(". faultActor: " + ex.getFaultActor());
          // A fault may come without detail.
          if (ex.getDetail() != null) {
            Iterator dets = ex.getDetail().getDetailEntries();

            while (dets.hasNext()) {
              // Each detail entry is cast to XMLNode and serialised. Entries that serialise to
              // null are left out of the message.
              String sd = XQSUtil.xmlNodeToString((XMLNode)dets.next());
              if (sd != null)
                  stb.append(". Detail: " + sd);
            }
          }
          String msg = stb.toString();
          XDSMessages.getInstance(null).warningErrorDataSourceCall(msg,
                                                                   srcName);
          return logError(ctx, 3, "XQS-00024",
                          msg);
        }

        catch (Exception ex) {
            // Any other exception from the call is logged at level 1 with the same XQS-00024 code
            // as a SOAP fault.
            XDSMessages.getInstance(null).
                warningErrorDataSourceCall(ex.getMessage(), srcName);
            return logError(ctx, 1, "XQS-00024",
                            ex.getMessage());
        }

        OXMLSequence result = ctx.createSequence();

      // Process a valid reply.
      if (wsifOutput.getMessageDefinition() != null) {
        // Output with a message definition counts as a normal reply, even when buildOutputMessage
        // ends up appending no items.
        result = buildOutputMessage(wsifOutput, ctx, result);
      } else if (wsifFault.getMessageDefinition() != null) {
        // Return the fault.
        Iterator namesI = wsifFault.getPartNames();
        // The name and part iterators are advanced together, one name per part, giving lines like
        // "  code=42".
        Iterator partsI = wsifFault.getParts();
        StringBuffer msg =
            new StringBuffer("WSIF Operation returned fault " +
                             wsifFault.getName() + ":\n");
        while (namesI.hasNext())
          msg.append("  " + (String)namesI.next() + "=" +
                     partsI.next().toString());
        XDSMessages.getInstance(null).warningWSDLFault(srcName,
                                                       msg.toString());
        return logError(ctx, 3, "XQS-00127",
                        msg.toString());

      } else { // Return an empty result.
        // A reply with neither output nor fault definition is reported as error XQS-00149, not as
        // an empty sequence.
        XDSMessages.getInstance(null).errorWSDLEmptyOutFault(srcName);
        return logError(ctx, 5, "XQS-00149");
      }
      return result;
    }

    /**
     * Pairs the i-th reply part with outputParamTypes[i] and outputParamNames[i]. Those were
     * filled in the iteration order of the output message's parts map, so the match relies on the
     * reply following that same order. The loop stops at whichever runs out first, the parts or
     * the types.
     */
    private OXMLSequence buildOutputMessage(WSIFMessage wsifOutput,
                                    OXMLFunctionContext ctx,
                                    OXMLSequence result) {
        // The output should have repacked the parts.
        // Navigate the signature to build the sequence.
        Map outPartsMap = null; // Only for Java objects.
        Iterator it = null;
        // If the reply carries parts directly (XML nodes), they are read as they come. Otherwise
        // the part definitions are iterated and each object is fetched by part name through
        // getObjectPart.
        if (wsifOutput.getParts().hasNext())
            it = wsifOutput.getParts(); // For xml nodes.
         else {
            outPartsMap = wsifOutput.getMessageDefinition().getParts();
            it = outPartsMap.values().iterator();
        }

        int i = 0;
        while (it.hasNext() && i < outputParamTypes.length) {
            OXMLItem item = ctx.createItem();
            OXMLSequenceType t = outputParamTypes[i];
            Object retObj = (outPartsMap == null) ? it.next() : wsifOutput.getObjectPart(((Part)it.next()).getName());
            // A null part adds no item but still advances i, so later parts keep their own types
            // and the result has fewer items.
            if (retObj == null) {
              XDSMessages.getInstance(null).warningErrorEmptySequence(operationName);
              i++;
              continue;
            }
            XMLNode res = null;
            // For a SOAPElement, only the first child named after the output part is used as the
            // node.
            if (retObj instanceof SOAPElement) { // For SOAP.
                Iterator iter = ((SOAPElement)retObj).getChildElements(new QNameAdapter(
                    outputParamNames[i]));
                if (iter.hasNext())
                    res = (XMLNode)iter.next();
            }

            XMLNode retNode = (retObj instanceof XMLNode) ? (XMLNode)retObj : null;
            // The text is taken from the first source available: the child's text, then the node's
            // text, then toString. For example, a returned Integer 5 gives "5".
            String val = (res != null) ? res.getText() :
                         ((retNode != null) ?
                          retNode.getText() : retObj.toString());

            XDSMessages.getInstance(null).traceWSDLResultPart(srcName,
                Integer.toString(i), val);
            try {
                // Gets the found child if any, otherwise the node itself. This is null for plain
                // Java objects, which only matters when t is a node type.
                setItemWithType(t, item, res!=null ? res:retNode, val);
            } catch (Exception e) {
              XDSMessages.getInstance(null).errorWSDLOutputPart(val, e.getMessage(), srcName);
              // One part that fails conversion discards the whole result and returns error
              // XQS-00074 with the offending text.
              return logError(ctx,2,"XQS-00074", val, e.getMessage());
            }

            result.appendItem(item);
            i++;
        }
        return result;
    }

    /**
     * The branches are tested in order and the first type t matches wins. A type not listed leaves
     * item unset. Parse failures throw NumberFormatException, which buildOutputMessage catches.
     */
    public void setItemWithType(OXMLSequenceType t,OXMLItem item,XMLNode res,String val)
      throws SOAPException {
        //Set the Item with a correct type.
        if(t.isNode()) {
            // For an element, each prefix-to-URI pair returned by getAllNamespaceAttrs is written
            // back onto it as an xmlns attribute. Other nodes, including null, are stored as they
            // are.
            if (res instanceof XMLElement) {
                // add namespace declarations from the original node
                // to the current node
                Hashtable pref2NS = ((XMLElement)res).getAllNamespaceAttrs();
                Enumeration prefs = pref2NS.keys();
                while(prefs.hasMoreElements()) {
                    String pref = (String)prefs.nextElement();
                    addNamespaceDeclaration((XMLElement)res,pref, (String)pref2NS.get(pref));
                }
            }

            item.setNode(res);
        }
        else if(t.isOfType(OXMLSequenceType.TSTRING))
            item.setString(OXMLSequenceType.TSTRING,val);
        // numeric
        else if(t.isOfType(FNUtil.TINT))
            item.setInt(FNUtil.TINT,Integer.parseInt(val));
        else if(t.isOfType(FNUtil.TLONG))
            item.setDouble(FNUtil.TLONG,Long.parseLong(val));
        else if(t.isOfType(OXMLSequenceType.TINTEGER)) {
            try {
                // The value is stored as an int when it fits, and otherwise as an exact decimal.
                // For example, "12345678901" overflows int and becomes a BigDecimal. "1.5" fails
                // both parses and throws.
                int iRep = Integer.parseInt(val);
                item.setInt(OXMLSequenceType.TINTEGER, iRep);
            }
            catch (NumberFormatException nfe) {
                item.setDecimal(OXMLSequenceType.TINTEGER,
                                new BigDecimal(new BigInteger(val)));
            }
        }
        else if(t.isOfType(OXMLSequenceType.TDECIMAL))
        {
            try {
                // For example, "42" is stored as an int and "4.2" falls through to BigDecimal.
                int iRep = Integer.parseInt(val);
                item.setInt(OXMLSequenceType.TDECIMAL, iRep);
            }
            catch (NumberFormatException nfe) {
                item.setDecimal(OXMLSequenceType.TDECIMAL,
                                new BigDecimal(val));
            }
        }
        else if(t.isOfType(OXMLSequenceType.TDOUBLE)) {
            // Accepts whatever Double.parseDouble accepts, including "NaN" and "1e3".
            item.setDouble(OXMLSequenceType.TDOUBLE,Double.parseDouble(val));
        }
        else if(t.isOfType(OXMLSequenceType.TFLOAT)) {
            // Parsed as a float, so precision is lost, and then widened to double for storage.
            item.setDouble(OXMLSequenceType.TFLOAT,Float.parseFloat(val));
        }
        else if(t.isOfType(OXMLSequenceType.TBOOLEAN))
            item.setBoolean(OXMLSequenceType.TBOOLEAN,Boolean.parseBoolean(val));
        else if(t.isOfType(OXMLSequenceType.TANYURI))
            item.setString(OXMLSequenceType.TANYURI,val);
        else if(t.isOfType(OXMLSequenceType.THEXBINARY))
            item.setString(OXMLSequenceType.THEXBINARY,val);
        else if(t.isOfType(OXMLSequenceType.TBASE64BINARY)) {
            item.setString(OXMLSequenceType.TBASE64BINARY,val);
        }
        // date and time
        else if(t.isOfType(OXMLSequenceType.TDATETIME)) {
            // Stored as a string first so that convert applies the item's own lexical rules for
            // the target type.
            item.setString(OXMLSequenceType.TSTRING,val);
            item.convert(OXMLSequenceType.TDATETIME);
        }
        else if(t.isOfType(OXMLSequenceType.TDTDURATION)) {
            try {
            // Plain numeric text goes straight to setDuration as its third argument. Lexical forms
            // such as "PT1H" fail parseDouble and are converted from a string instead.
            double dRep = Double.parseDouble(val);
            item.setDuration(OXMLSequenceType.TDTDURATION, 0, dRep);
            }
            catch (NumberFormatException nfe) {
                item.setString(OXMLSequenceType.TSTRING,val);
                item.convert(OXMLSequenceType.TDTDURATION);
            }
        }
        else if(t.isOfType(OXMLSequenceType.TYMDURATION)) {
            try {
                // Integer text such as "14" goes to setDuration as its second argument. Forms such
                // as "P1Y2M" are converted from a string instead.
                int iRep = Integer.parseInt(val);
                item.setDuration(OXMLSequenceType.TYMDURATION, iRep, 0.0);
            }
            catch (NumberFormatException nfe) {
                item.setString(OXMLSequenceType.TSTRING,val);
                item.convert(OXMLSequenceType.TYMDURATION);
            }
        }
        else if(t.isOfType(OXMLSequenceType.TDURATION)) {
            // General durations are always converted from their string form.
            item.setString(OXMLSequenceType.TSTRING,val);
            item.convert(OXMLSequenceType.TDURATION);
        }

    }
    /**
     * Sets one input part per argument, named inputParamNames[i], so args may not outnumber the
     * registered input names. Only the first item of each argument sequence is used. It returns
     * null on success and an error sequence for unsupported arguments, while parse exceptions are
     * thrown to invoke.
     */
    private OXMLSequence buildInputMessage(OXMLFunctionContext ctx,
                                   OXMLSequence[] args,
                                   WSIFMessage wsifInput,
                                   boolean isSOAP,
                                   boolean encode) throws Exception{
        // set arguments
        if(args.length > 0) {
            for(int i = 0; i < args.length; i++) {
                // Moves the argument sequence onto its first item before getItem reads it.
                args[i].next();
                OXMLItem item = args[i].getItem();
                OXMLSequenceType type = item.getItemType();
                if(type.isNode()) {
                    XMLNode node = item.getNode();
                    Element element = null;
                    // Only element and document nodes are accepted. For a document node, its first
                    // child is cast to Element and sent as the part.
                    if(node.getNodeType() != XMLNode.ELEMENT_NODE && node.getNodeType() != XMLNode.DOCUMENT_NODE) {
                        XDSMessages.getInstance(null).errorUnsupportedNodeTypeArg(Integer.toString(i), srcName);
                        return logError(ctx,2,"XQS-00072", Integer.toString(i));
                    }
                    else if(node.getNodeType() == XMLNode.ELEMENT_NODE)
                        element = (Element)node;
                    else
                        element = (Element)node.getFirstChild();
                    wsifInput.setObjectPart(inputParamNames[i], element);
                    continue;
                }
                String itemValue = item.getLexicalValue();
                if (isSOAP) {
                  // Over SOAP, every atomic argument is sent as a SOAPElement built from its
                  // lexical value and the WSDL type of its part. "xsd" is the fallback prefix when
                  // that type has none.
                  XDSMessages.getInstance(null).traceInputSOAPPart(srcName, inputParamNames[i], itemValue);
                  // Create  SOAPEnvelope.
                  SOAPFactory soapfactory = SOAPFactory.newInstance();
                  // getTypeQName
                  Object o = makeSOAPElement(soapfactory, inputParamNames[i],
                                             inputWSDLTypes[i], "xsd", itemValue, encode);
                  wsifInput.setObjectPart(inputParamNames[i], o);
                }
                else{
                  // Without SOAP, parts get Java values chosen by XQuery type. For example,
                  // xs:integer "7" is sent as long 7 and xs:decimal "3.5" as double 3.5. Date,
                  // duration, anyURI and binary values are sent as lexical strings.
                  if(type.isOfType(OXMLSequenceType.TSTRING))
                    wsifInput.setObjectPart(inputParamNames[i], itemValue);
                  else if(type.isOfType(FNUtil.TINT))
                    wsifInput.setIntPart(inputParamNames[i], Integer.parseInt(itemValue));
                  else if(type.isOfType(FNUtil.TLONG))
                    wsifInput.setLongPart(inputParamNames[i], Long.parseLong(itemValue));
                  // numeric
                  else if(type.isOfType(OXMLSequenceType.TINTEGER))
                    wsifInput.setLongPart(inputParamNames[i], Long.parseLong(itemValue));
                  else if(type.isOfType(OXMLSequenceType.TDECIMAL))
                    wsifInput.setDoublePart(inputParamNames[i], Double.parseDouble(itemValue));
                  else if(type.isOfType(OXMLSequenceType.TDOUBLE))
                    wsifInput.setDoublePart(inputParamNames[i], Double.parseDouble(itemValue));
                  else if(type.isOfType(OXMLSequenceType.TFLOAT))
                    wsifInput.setFloatPart(inputParamNames[i], Float.parseFloat(itemValue));
                  else if(type.isOfType(OXMLSequenceType.TBOOLEAN))
                    wsifInput.setBooleanPart(inputParamNames[i], Boolean.parseBoolean(itemValue));
                  // date and time
                  else if(type.isOfType(OXMLSequenceType.TDATETIME))
                    wsifInput.setObjectPart(inputParamNames[i], itemValue);
                  else if(type.isOfType(OXMLSequenceType.TDTDURATION) ||
                          type.isOfType(OXMLSequenceType.TYMDURATION) ||
                          type.isOfType(OXMLSequenceType.TDURATION))
                    wsifInput.setObjectPart(inputParamNames[i], itemValue);
                  else if(type.isOfType(OXMLSequenceType.TANYURI))
                    wsifInput.setObjectPart(inputParamNames[i], itemValue);
                  else if(type.isOfType(OXMLSequenceType.THEXBINARY))
                    wsifInput.setObjectPart(inputParamNames[i], itemValue);
                  else if(type.isOfType(OXMLSequenceType.TBASE64BINARY))
                    wsifInput.setObjectPart(inputParamNames[i], itemValue);
                  else {
                    // Any other atomic type fails the whole call with XQS-00048, naming the type.
                    XDSMessages.getInstance(null).errorUnsupportedInputParamType(type.toString(), srcName);
                    return logError(ctx, 2, "XQS-00048", type.toString());
                  }
                }
            }
        }
        return null;
    }

    public static SOAPElement makeSOAPElement(SOAPFactory soapfactory,
                                              String tag, QName typeN,
                                              String dfltPref,
                                              String value,
                                              boolean encode) throws
        SOAPException {

      // Prepare the output element.
      SOAPElement element;

      // Create the new element.
      element = soapfactory.createElement(tag);

      if (encode) {

        // Get the pretty prefix and the namespace of the type.
        String prefix = typeN.getPrefix();
        String typeNSURI = typeN.getNamespaceURI();
        if (prefix == null || prefix.length() == 0)
          prefix = dfltPref;

        // Declare the type namespace on the element.
        element.addNamespaceDeclaration(prefix, typeNSURI);

        // Create the xsi::type attribute.
        Name typeAttrN = soapfactory.createName("type", "xsi",
                                                "http://www.w3.org/2001/XMLSchema-instance");
        // Add value to it i.e. xsd::string
        element.addAttribute(typeAttrN, prefix + ":" + typeN.getLocalPart());
      }
      // Set the value.
      if (value != null)
        element.setValue(value);

      return element;
    }

  /**
   * Returns the configured input parts, or null if there are none.
   */
    private List getSignature(WsdlSourceType srcType) {
        // Copies the configured parts into a new list in their configured order. It returns null
        // both when no input parameters are configured and when the part list is empty.
        List ret = null;
        InputParamsType inParams = srcType.getInputParameters();
        if (inParams == null)
            return null;
        List parts = inParams.getPart();
        if (parts.size() > 0) {
            Iterator it = parts.iterator();
            ret = new ArrayList(parts.size());
            while(it.hasNext()) {
                PartType part = (PartType)it.next();
                ret.add(part);
            }
        }
        return ret;
    }

  /**
   * Adds the mapping between the WSDL type and the function definition type
   * to the registry, for the parameters of this input message. Merge the mapping
   * between the parts and the parameters with the mapping given from the entity structure.
   * @param msg
   * @param signature The signature of the input parameters, as given by the XC.
   */
    private void registerInputMessageTypes(Message msg, List signature, String typeMatch) throws XQException {
        // The arrays are sized from the WSDL part count. A differing count in the configured
        // signature is logged as XQS-00066, but the loop still runs to the WSDL count.
        List parts = msg.getOrderedParts(null);
        int count = parts.size();
        boolean tMatch = true;

        // Check if the counts agree.
        if ((signature != null) && (count != signature.size())) {
            XDSMessages.getInstance(null).
                errorInputParamsNumber(msg.getQName().toString(), srcName);
            logError(null, 4, "XQS-00066",
                     msg.getQName().toString());
        }

        // TypeMatch specifies if we stop or just warn if the parameters' XSD types specified
        // in the entity structure differ from the types specified in the corresponding XSD part
        // of the WSDL.
        if ((typeMatch == null) || (typeMatch.trim().equals("")))
            typeMatch="strict";
        // A blank typeMatch means strict, which sets tMatch to true. "none" sets tMatch to false.
        // Any other value logs XQS-00067 and keeps tMatch true.
        if (typeMatch.trim().equalsIgnoreCase("strict"))
            tMatch = true;
        else if (typeMatch.trim().equalsIgnoreCase("none"))
            tMatch = false;
        else {
          XDSMessages.getInstance(null).errorTypeMatchValue(typeMatch, srcName);
          logError(null, 4, "XQS-00067", typeMatch);
        }

        // Parallel arrays: the entries at index i describe XQuery argument i and WSDL part
        // inputParamNames[i].
        inputParamTypes=new OXMLSequenceType[count];
        inputParamNames = new String[count];
        inputWSDLTypes = new QName[count];

        if ((signature == null) && (count > 0))
            XDSMessages.getInstance(null).warningNoPartOrderConfig(srcName);

        // If the signature is not present use the callOrder of the parts.
        for (int i=0; i<count; i++){
          Part part = null;
          String pN=null;
          PartType param = null;

          // A configured signature sets the argument order, with part i looked up by name. For
          // example, WSDL parts (a, b) configured as b then a make argument 0 part b.
          if (signature != null){
            // Get the part from the signature.
            param = (PartType)signature.get(i); // Keep it.

            pN = param.getName();
            part = msg.getPart(pN);
            // A configured name that is missing from the WSDL message is logged as XQS-00068.
            if (part == null){
              XDSMessages.getInstance(null).errorInputParamName(pN,
                                                                msg.getQName().
                                                                toString(),
                                                                srcName);
              logError(null, 4, "XQS-00068", pN,
                       msg.getQName().toString());
            }
            inputParamNames[i] = pN;
          } else{
            // Get the part in the message order.
            part = (Part) parts.get(i);
            inputParamNames[i] = part.getName();
          }
          // Get the Qname of the type of the WSDL part.
          QName wsdlTypeQName = part.getTypeName();
          // What if this was expresed as an element?
          if (wsdlTypeQName == null)
            wsdlTypeQName = part.getElementName();
          // Convert it to the XQuery type.
          inputWSDLTypes[i] = wsdlTypeQName;
          // Registry keys use QName.toString, that is "{namespace}local". The standard XSD
          // registry is tried first, then the older schema registry.
          String wsdlTypeName = wsdlTypeQName.toString();
          OXMLSequenceType xqTypeEquiv = null;

          // Typical XSD to XQuery, then the XSD99 types.
          xqTypeEquiv = (OXMLSequenceType)XDSFunctionTypes.schema2XQueryRegistry.get(wsdlTypeName);
          if (xqTypeEquiv == null)
            xqTypeEquiv = (OXMLSequenceType)XDSFunctionTypes.schema992XQueryRegistry.get(wsdlTypeName);
          // Check if this is type by itself.
          if ((xqTypeEquiv == null)){
            // For an unregistered WSDL type, the type declared in the configuration is used, or
            // the registry's "any" entry when no signature exists.
            if (param!= null)
              xqTypeEquiv = getOXMLSeqType(param,null);
            else xqTypeEquiv = (OXMLSequenceType)XDSFunctionTypes.schema2XQueryRegistry.get("any");
          }

          // Check if this type agrees with what the user expects.
          // We will check only for the parameter. If the structured type the parameter has the same
          // properties as the target item type.
          if (param!= null){
            // A mismatch with the configured type always warns, and under strict it also logs
            // XQS-00070. The stored type stays the WSDL-derived one.
            OXMLSequenceType xqTypeEquivXDS = getOXMLSeqType(param,null);
            if (! xqTypeEquiv.isOfType(xqTypeEquivXDS)){
              XDSMessages.getInstance(null).warningInputParamTypeMatch(
                  wsdlTypeName, param.getName(), srcName);
              if (tMatch){
                logError(null, 4, "XQS-00070",
                         wsdlTypeName, param.getName());
              }
            }
          }
          inputParamTypes[i]= xqTypeEquiv;
        }
    }

  // Registers the output parameters, specified from the WSDL operation output message.
  private void registerOutputMessageTypes(Message msg) throws XQException
  {
    // Output positions follow the key iteration order of msg.getParts(), which buildOutputMessage
    // relies on when it walks the reply parts. An unregistered type falls back to
    // getXDSConfigReturnType(1).
    int i=0;
    Part part;
    String wsdlTypeName;
    OXMLSequenceType xqTypeEquiv;
    Map parts = msg.getParts();
    outputParamTypes = new OXMLSequenceType[parts.size()];
    outputParamNames = new String[parts.size()];
    outputWSDLTypes = new QName[parts.size()];

    // Simply add all output parts, as they are not ordered or accessed by name.
    for (Iterator it=parts.keySet().iterator(); it.hasNext();){
      // Element-based parts have no type name, so the element QName is used as the type key
      // instead.
      part = (Part)parts.get(it.next());
      outputParamNames[i] = part.getName();
      //  Get the Qname of the type of the WSDL part.
      QName wsdlTypeQName = part.getTypeName();
      // What if this was expresed as an element?
      if (wsdlTypeQName == null)
          wsdlTypeQName = part.getElementName();
      // Convert it to the XQuery type.
      outputWSDLTypes[i] = wsdlTypeQName;
      wsdlTypeName = wsdlTypeQName.toString();

      // Typical XSD to XQuery, then the XSD99 types.
      xqTypeEquiv = (OXMLSequenceType)XDSFunctionTypes.schema2XQueryRegistry.get(wsdlTypeName);
      if (xqTypeEquiv == null)
        xqTypeEquiv = (OXMLSequenceType)XDSFunctionTypes.schema992XQueryRegistry.get(wsdlTypeName);
      // Unknown type it is any.
      if (xqTypeEquiv == null)
        xqTypeEquiv = getXDSConfigReturnType(1);

      outputParamTypes[i++]= xqTypeEquiv;
    }
  }

    /**
     * Adds a namespace declaration attribute to the element.
     */
    public void addNamespaceDeclaration(XMLElement elem, String prefix,
                                           String uri) {
        // For example, prefix "ns1" with URI u sets xmlns:ns1="u". A null or empty prefix sets the
        // default xmlns="u".
        if (prefix != null && prefix.length() > 0) {
            elem.
                setAttributeNS(NS_NAMESPACE,"xmlns:"+prefix,uri);
        }
        else {
            elem.setAttributeNS(NS_NAMESPACE,"xmlns",uri);
        }
    }

}
