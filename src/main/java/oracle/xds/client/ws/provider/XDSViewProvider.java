package oracle.xds.client.ws.provider;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

import javax.servlet.ServletContext;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.extensions.schema.Schema;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPMessage;

import oracle.webservices.provider.MessageContext;
import oracle.webservices.provider.Provider;
import oracle.webservices.provider.ProviderConfig;
import oracle.webservices.provider.ProviderException;
import oracle.xds.function.wsdl.WSDLParser;
import oracle.xds.resources.XDSMesg;
import oracle.xds.resources.XDSMessages;
import oracle.xds.server.JNDIFunctionNSResolver;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.datamodel.XMLItem;
import oracle.xml.xqxp.functions.OXMLFunction;
import oracle.xml.xqxp.functions.OXMLFunctionLibrary;
import oracle.xml.xqxp.functions.OXMLFunctionNSResolver;
import oracle.xml.xqxp.functions.builtIns.FNUtil;
import oracle.xqs.client.QueryParameterI;
import oracle.xqs.client.XQSErrorI;
import oracle.xqs.client.XQSFacadeI;
import oracle.xqs.client.XQSFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The web service provider for the view resource type. It executes the requested view and wraps its
 * result items and errors into the SOAP response.
 */
public class XDSViewProvider implements Provider {
	private static final String SEP = "/";
	/**
	 *  The name of the XDS WSDL
	 */
	public static final String XDS_WSDL_NAME = "xqsview-WS.wsdl";
	/**
	 *  The path to be used by <code>getResourceAsStream()</code> to retrieve the XDS WSDL
	 */
	public static final String WS_PROVIDER_PATH_TO_WSDL = SEP + "WEB-INF" + SEP + "wsdl";
	/**
	 *  The full XDS WSDL name
	 */
	public static final String GENERATED_WSDL_PATH = WS_PROVIDER_PATH_TO_WSDL + SEP + XDS_WSDL_NAME;
	/**
	 *  The doc/literal wrapped WSDL part name
	 */
	public static final String DOCLITWR_WSDL_PART_NAME = "parameters";
	/**
	 * Output message part name:
	 */
	private static final String OUT_RETURN_PART_NAME = "return";
	/**
	 *  the name of the &lt;result&gt; element contained in the &lt;mes:return&gt; element
	 */
	private static final String OUT_RESULT_ELEMENT_NAME = "result";
	/**
	 *  The name of the &lt;mes:return&gt; element
	 */
	private static final String OUT_RETURN_ELEMENT_NAME = "return";
	/**
	 *  The name of the &lt;errors&gt; element
	 */
	private static final String OUT_ERRORS_ELEMENT_NAME = "errors";
	/**
	 * Name of the XQSview result item elements (if the query returns primitive types).
	 */
	private static final String RETURN_PRIMITIVE_ITEM_NAME = "item";
	/**
	 * The name of &lt;xqserror&gt; elements
	 */
	private static final String OUT_ERROR_XQSERROR_NAME = "xqserror";
	/**
	 *  The function name attribute in &lt;xqserror&gt; element
	 */
	private static final String XQSERROR_FN_NAME_ATTR = "functionName";
	/**
	 *  The attribute in &lt;xqserror&gt; element holding the error code
	 */
	private static final String XQSERROR_CODE_ATTR = "code";
	/**
	 *  The attribute in &lt;xqserror&gt; element holding the error type name
	 */
	private static final String XQSERROR_TYPE_ATTR = "type";
	/**
	 *  The app name were the Provider is deployed. It is used in the error messages.
	 */
	private String appName = null;
	/**
	 * This service is set in <code>init()</code> - it's the service taken from the provider configuration
	 */
	private QName wsdlService = null;
	/**
	 * This port is set in <code>init()</code> - it's the port taken from the provider configuration
	 */
	private QName wsdlPort = null;
	/**
	 * The WSDL parser to be used by processMessage().
	 */
	private WSDLParser parser = null;
	private SOAPFactory soapFactory = null;

	// ###########################################
	// ####### WS Provider API
	// ###########################################
	/**
	 * <code>init(ProviderConfig config)</code> method of Provider.  
	 */
	public void init(ProviderConfig config) throws ProviderException {
		// The container context must be a ServletContext. The WSDL is read from
		// /WEB-INF/wsdl/xqsview-WS.wsdl inside the web application.
		InputStream wsdlIS = 
			((ServletContext)config.getContainerContext()).getResourceAsStream(GENERATED_WSDL_PATH);
		// the app name will be used in the error messages
		appName = ((ServletContext)config.getContainerContext()).getServletContextName();
		try {
			// The parser is built only on the first init; later calls keep the existing one.
			if (parser == null) {
				parser = new WSDLParser(wsdlIS);
			}
			wsdlService = config.getWSDLService();
			wsdlPort = config.getWSDLPort();
			// All response elements are created through this factory.
			soapFactory = SOAPFactory.newInstance();
		}
		catch (Exception e) {
			// wrap any failure in a ProviderException
			throw new ProviderException(e);
		}
	}

	/**
	 * The <code>processMessage</code> method should be called for every incoming request.
	 */
	public SOAPMessage processMessage(SOAPMessage req, MessageContext msg) throws ProviderException {
		try {
			// extract the name of the view (must exist as an operation of the WSDL port type - check parser.getWSDLOperation() below):
			Node node = req.getSOAPBody().getFirstChild();
			while (node != null && ! (node instanceof SOAPElement)) {
				node = node.getNextSibling();
			}
			SOAPElement reqElm = (SOAPElement)node;
			// The operation name is the local name of the first element in the body, and its
			// namespace URI becomes the view function's namespace.
			String viewOp = reqElm.getElementName().getLocalName();
			// the namespace of the request element is used as the namespace of the view function
			// TODO: this might not be always true !?
			String ns = reqElm.getElementName().getURI();

			if (parser == null) {
				this.raiseProviderException("XQS-00133", null, null);
			}

			// check that a portType the same as service and port (passed in when the config. object was created) exists:
			QName portType = parser.findPortType(wsdlPort, wsdlService);
			if (portType == null) {
				this.raiseProviderException("XQS-00134", null, null);
			}
	
			// check that an operation with this name (as is the resource name) exists:
			Operation op = parser.getWSDLOperation(viewOp, portType);
			if (op == null) {
				this.raiseProviderException("XQS-00135", viewOp, null);
			}

			// The facade holds the items and errors of this one execution.
			XQSFacadeI facade = XQSFactory.getXQSFacade();

			// extract and bind the parameters
			int nArgs = 0;

			@SuppressWarnings("unchecked")
			Iterator SOAPparts = reqElm.getChildElements();
			Object nxt = null;
			while (SOAPparts.hasNext()) {
				if (SOAPparts.next() instanceof SOAPElement) {
					nArgs++;
				}
			}
			// check that the function can be found in JNDI
			OXMLFunctionNSResolver resolver = new JNDIFunctionNSResolver();
			if (resolver == null) {
				throw new ProviderException("XDSViewProvider internal error: cannot create JNDI Function NS Resolver ");
			}
			OXMLFunctionLibrary lib = resolver.getLibrary(null, ns);
			if (lib == null) {
				this.raiseProviderException("XQS-00143", ns, null);
			}
			// The function is resolved by name and arity, and the arity is the number of element
			// children in the request wrapper. Two views with the same name but different argument
			// counts resolve to different functions.
			OXMLFunction viewFn = lib.getFunction(viewOp, nArgs);
			if (viewFn == null) {
				this.raiseProviderException("XQS-00144", "{" + ns + "}" + viewOp, Integer.toString(nArgs));
			}
			// for the detected function validate and set the parameters:
			@SuppressWarnings("unchecked")
			Iterator _SOAPparts = reqElm.getChildElements();
			SOAPElement SOAPpart = null;
			QueryParameterI[] params = new QueryParameterI[nArgs];
			QueryParameterI bind = null;
			// The index i advances only when an element child is bound, so text and whitespace
			// nodes between parts are skipped and params[i] matches the i-th argument of the
			// function. The counting loop above must keep the same SOAPElement filter, or nArgs
			// and this loop disagree.
			for (int i = 0; i < nArgs ; _SOAPparts.hasNext() ) {
				nxt = _SOAPparts.next();
				if (! (nxt instanceof SOAPElement)) {
					continue;
				}
				SOAPpart = (SOAPElement)nxt;
				// create the appropriate facade parameter:
				bind = XQSFactory.getQueryParameter(SOAPpart.getElementName().getLocalName());
				// convert the part value according to the argument type of the function
				this.setQParamWithType(viewFn.getArgType(i), SOAPpart, bind, i);
				// place into the param array
				params[i++] = bind;
			}
			// execute the command:
			facade.executeView(viewOp, ns, params);

			// build the doc/literal wrapped response:
			// 1. get the <output> element from the WSDL operation's output message:
			Message outputMsg = op.getOutput().getMessage();
			if (outputMsg == null) {
				this.raiseProviderException("XQS-00136", viewOp, null);
			}
			Collection pts = outputMsg.getParts().values();
			// The output message must have exactly one part, and that part is then read by the
			// name "return".
			if (pts.size() != 1) {
				this.raiseProviderException("XQS-00137", viewOp, null);
			}
			// 2. get the output message's part named "return":
			Part wsdlPart = outputMsg.getPart("return");
			// 3. determine the namespace and the prefix of the return element
			String returnNSURI = wsdlPart.getElementName().getNamespaceURI();
			// Every response element is created with a prefix. If the part's element QName has
			// none, the prefix declared for that namespace in the WSDL definition is used, and
			// XQS-00138 is raised if there is none either.
			String pref = wsdlPart.getElementName().getPrefix();
			if (pref == null || pref.equals("")) {
				pref = parser.getDefinition().getPrefix(returnNSURI);
				if (pref == null || pref.equals("")) {
					this.raiseProviderException("XQS-00138", returnNSURI, null);
				}
			}

			// read the schema in the wsdl in order to determine how to populate the result
			Element itemElInType = this.findItemElementInType(parser, wsdlPart.getElementName().getLocalPart(), pref, returnNSURI);

			// use the @name or @ref attribute of the item element; for <xsd:any/> or if none is set use the default item name
			String resultItemElementName = null;
			// A named element gives its @name, otherwise its @ref. An <any/> declaration or no
			// declaration falls back to "item".
			if (itemElInType != null && ! itemElInType.getTagName().equals("any")) {
				resultItemElementName = this.findResultElementName(itemElInType, "name");
				if (resultItemElementName == null) {
					resultItemElementName = this.findResultElementName(itemElInType, "ref");
				}
				if (resultItemElementName == null) {
					resultItemElementName = RETURN_PRIMITIVE_ITEM_NAME;
				}
			}
			else {
				resultItemElementName = RETURN_PRIMITIVE_ITEM_NAME;
			}

			// result, errors, return and the wrapper all share the namespace and prefix of the
			// output part element.
			SOAPElement resultElm = this.soapFactory.createElement(OUT_RESULT_ELEMENT_NAME, pref, returnNSURI); 

			// The items are drained before the error list is read.
			this.populateResult(facade, resultElm, resultItemElementName);

			// now check for errors:
			ListIterator errors = facade.getErrors();
			SOAPElement errorsElm = null;
			// The errors element is added only when at least one error is reported, while result
			// is always present, even when it is empty.
			if (errors.hasNext()) {
				errorsElm = this.soapFactory.createElement(OUT_ERRORS_ELEMENT_NAME, pref, returnNSURI);
				this.populateErrors(errors, errorsElm);
			}

			// now create the <mes:return> element:
			SOAPElement returnElem = this.soapFactory.createElement(OUT_RETURN_ELEMENT_NAME, pref, returnNSURI);
			// add <result>:
			returnElem.addChildElement(resultElm);
			// add <errors> if exist:
			if (errorsElm != null) {
				returnElem.addChildElement(errorsElm);
			}

			// create the wrapper element named after the output part element:
			SOAPElement typeResultElem = this.soapFactory.createElement(
					wsdlPart.getElementName().getLocalPart(), pref, returnNSURI);
			// now append all this to the return parameter
			typeResultElem.addChildElement(returnElem);

			// The request message is reused as the response. The request wrapper is removed first
			// so the body holds only the response wrapper.
			req.getSOAPBody().removeChild(reqElm);
			// apply the return value
			req.getSOAPBody().addChildElement(typeResultElem);
		}
		catch (Exception e) {
			// Every failure, including the ProviderException thrown by raiseProviderException, is
			// wrapped once more here.
			throw new ProviderException(e);
		}

		return req;
	}
	
	/**
	 * Returns the attribute value, or null when the attribute is absent. A present but empty
	 * attribute gives "".
	 */
	private String findResultElementName(Element itemElInType, String whichAttr) {
		Node attr = itemElInType.getAttributes().getNamedItem(whichAttr);
		if (attr != null) {
			return attr.getNodeValue();
		}
		return null;
	}

	/*
	 * Finds, in the schema of the generated WSDL, the declaration of the item elements placed in &lt;mes:result&gt;:
	 *  &lt;mes:result&gt;
	 *    &lt;mes:item/&gt;
	 *    &lt;mes:item/&gt;
	 *  &lt;/mes:result&gt;
	 * Returns an &lt;element&gt; or &lt;any&gt; element, or null if neither is declared.
	 */
	private Element findItemElementInType(WSDLParser parser, String partElemLocalPart, String pref, String NSURI) throws ProviderException {
		// Find the <element> having name="partElemLocalPart" within <schema> with targetNamespace="NSURI"!
		@SuppressWarnings("unchecked")
		ListIterator extIter = parser.getDefinition().getTypes().getExtensibilityElements().listIterator();
		Object ext = null;
		Schema schemaExt = null;
		Element schema = null;
		while (extIter.hasNext()) {
			ext = extIter.next();
			if (! (ext instanceof Schema)) {
				continue;
			}
			schemaExt = (Schema)ext;
			// The first schema whose targetNamespace equals NSURI is used.
			if (schemaExt.getElement().getAttributes().getNamedItem("targetNamespace").getNodeValue().equals(NSURI)) {
				schema = schemaExt.getElement();
				break;
			}
		}
		// sanity checks: if one of the below holds then the generated WSDL is wrong -> pure internal error
		if (schemaExt == null) {
			throw new ProviderException("XDSViewProvider internal error: generated WSDL is malformed. Cannot find <schema> in <types> !");
		}
		if (schema == null) {
			throw new ProviderException("XDSViewProvider internal error: generated WSDL is malformed. " +
															"Cannot find <schema> with targetNamespace=\"" + NSURI + "\"!");
		}
		Element resultEl = null;
		NodeList elements = schema.getElementsByTagName("element");
		Node attr = null;
		for (int i = 0; i < elements.getLength(); i++) {
			if ((attr = elements.item(i).getAttributes().getNamedItem("name")) != null &&
			    attr.getNodeValue().equals(partElemLocalPart)) {
				resultEl = (Element)elements.item(i);
				break;
			}
		}
		if (resultEl == null) {
			throw new ProviderException("XDSViewProvider internal error: cannot find element in WSDL: " +
			                            partElemLocalPart);
		}

		// Now find the <complexType> with name="{targetNamespace}XXX" referenced by the type attribute in the resultEl
		String resElTypeNameNS = resultEl.getAttribute("type"); // something like tns:XXX
		// indexOf returns -1 when there is no prefix, so substring(0) keeps the whole name. For
		// example, "tns:ViewOut" gives "ViewOut", and "ViewOut" stays "ViewOut".
		int j = resElTypeNameNS.indexOf(":");
		String resElTypeName = resElTypeNameNS.substring(j + 1); // XXX from above

		Element complexType = null;
		NodeList complexTypes = schema.getElementsByTagName("complexType");
		for (int i = 0; i < complexTypes.getLength(); i++) {
			if ((attr = complexTypes.item(i).getAttributes().getNamedItem("name")) != null &&
					attr.getNodeValue().equals(resElTypeName)) {
				complexType = (Element)complexTypes.item(i);
				break;
			}
		}
		if (complexType == null) {
			throw new ProviderException("XDSViewProvider internal error: cannot find complexType in WSDL: " +
																	resElTypeName);
		}
		/*
		 * The lookup below relies on the fixed nesting order of the generated schema.
		 */
		Element seq1 = (Element)complexType.getElementsByTagName("sequence").item(0);
		// <mes:return>:
		Element retEl = (Element)seq1.getElementsByTagName("element").item(0);
		Element cTEl1 = (Element)retEl.getElementsByTagName("complexType").item(0);
		Element seq2 = (Element)cTEl1.getElementsByTagName("sequence").item(0);
		// <mes:result>:
		Element resEl = (Element)seq2.getElementsByTagName("element").item(0);
		Element cTEl2 = (Element)resEl.getElementsByTagName("complexType").item(0);
		Element seq3 = (Element)cTEl2.getElementsByTagName("sequence").item(0);
		// the item element:
		Element itemElemInType = (Element)seq3.getElementsByTagName("element").item(0);
		// check <xsd:any/>
		if (itemElemInType == null) {
			itemElemInType = (Element)seq3.getElementsByTagName("any").item(0);
		}
		return itemElemInType;
	}

	private void populateResult(XQSFacadeI facade, SOAPElement resultElm, String itemElName) throws SOAPException, ProviderException {
		// invoke getNextItem() until we get null and populate <mes:result>
		XMLItem item = null;
		// A null item ends the result stream.
		while ((item = facade.getNextItem()) != null) {
			this.resultInsertItem(item, resultElm, itemElName);
		}
	}

	/**
	 * Appends one result item to <code>resultElm</code>: nodes are appended as they are,
	 * atomic values are wrapped into an element named <code>itemElName</code>.
	 */
	private void resultInsertItem(XMLItem item, SOAPElement resultElm, String itemElName) throws SOAPException, ProviderException {
		// check the type and insert it accordingly:
		if (item.instanceOfType(99)) {
			XMLNode node = item.getNode();
			Element el = null;
			// A document node is replaced by its root element, so the result holds that element
			// and not a document.
			if (node instanceof XMLDocument) {
				el = ((XMLDocument)node).getDocumentElement();
			}
			else {
				el = (XMLElement)node;
			}
			resultElm.addChildElement(this.soapFactory.createElement(el));
			return;
		}

		SOAPElement itemEl = null;
		String str = null;

		if (item.instanceOfType(11)) {
			str = new Boolean(item.getBoolean()).toString();
		}
		else if (item.instanceOfType(14)) {
			if (item.intFormat()) {
				str = Integer.toString(item.getInt());
			}
			else {
				// Without int format the decimal is truncated to a whole number: 12.7 gives "12".
				str = item.getDecimal().toBigInteger().toString();
			}
		}
		else if (item.instanceOfType(19)) {
			str = Double.toString(item.getDouble());
		}
		else if (item.instanceOfType(21)) {
			// Narrowing to float before printing gives float digits: 1.0/3 prints "0.33333334"
			// instead of the double form.
			str = Float.toString( (float)item.getDouble());
		}
		else if (item.instanceOfType(18)) {
			if (item.intFormat()) {
				str = Integer.toString(item.getInt());
			}
			else {
				str = item.getDecimal().toString();
			}
		}
		else if (item.instanceOfType(30) || item.instanceOfType(27) ||
						 item.instanceOfType(10) || item.instanceOfType(9)) {
			str = item.getString();
		}
		else if (item.instanceOfType(7)) {
			// Written as the plain numeric value, for example "90.0", not in lexical duration
			// form.
			str = Double.toString(item.getDayTimeDuration());
		}
		else if (item.instanceOfType(8)) {
			str = Integer.toString(item.getYearMonthDuration());
		}
		else if (item.instanceOfType(17) || ( (OXMLItem)item).matchesType(OXMLSequenceType.TDURATION)) {
			str = item.getLexicalValue();
		}
		else {
			// Types not listed above throw, so nothing is appended for them.
			this.raiseProviderException("XQS-00139", resultElm.getLocalName(), null);
		}
		// Item elements take the prefix and namespace of the enclosing result element.
		itemEl = this.soapFactory.createElement(itemElName, resultElm.getPrefix(), resultElm.getNamespaceURI());
		itemEl.setValue(str);
		resultElm.addChildElement(itemEl);
	}

	/**
	 * Always throws, and callers rely on that, because the lines after each call use the value
	 * that was just found to be null. An unmatched code keeps the XQS-00141 message and only logs
	 * the generic error.
	 */
	private void raiseProviderException(String msgBundleCode, String param, String extraParam) throws ProviderException {
		String errorMessage = XDSMesg.getInstance().getMessage0("XQS-00141");

		if (msgBundleCode.equals("XQS-00133")) {
			XDSMessages.getInstance(null).errorWSCientNoWSDL(this.appName);
			errorMessage = XDSMesg.getInstance().getMessage1("XQS-00133", this.appName);
		}
		else if (msgBundleCode.equals("XQS-00134")) {
			XDSMessages.getInstance(null).errorWSCientNoPortType(this.wsdlService.toString(), this.wsdlPort.toString(), this.appName);
			errorMessage = XDSMesg.getInstance().getMessage3("XQS-00134", this.wsdlService.toString(), this.wsdlPort.toString(), this.appName);
		}
		else if (msgBundleCode.equals("XQS-00135")) {
			XDSMessages.getInstance(null).errorWSCientNoOperation(this.wsdlService.toString(), this.wsdlPort.toString(), this.appName, param);
			errorMessage = XDSMesg.getInstance().getMessage4("XQS-00135", this.wsdlService.toString(), this.wsdlPort.toString(), this.appName, param);
		}
		else if (msgBundleCode.equals("XQS-00136")) {
			XDSMessages.getInstance(null).errorWSCientNoOutMsg(this.wsdlService.toString(), this.wsdlPort.toString(), this.appName, param);
			errorMessage = XDSMesg.getInstance().getMessage4("XQS-00136", this.wsdlService.toString(), this.wsdlPort.toString(), this.appName, param);
		}
		else if (msgBundleCode.equals("XQS-00137")) {
			XDSMessages.getInstance(null).errorWSCientWrongOutMsg(this.wsdlService.toString(), this.wsdlPort.toString(), this.appName, param);
			errorMessage = XDSMesg.getInstance().getMessage4("XQS-00137", this.wsdlService.toString(), this.wsdlPort.toString(), this.appName, param);
		}
		else if (msgBundleCode.equals("XQS-00138")) {
			XDSMessages.getInstance(null).errorWSCientNoPrefix4NS(this.appName, param);
			errorMessage = XDSMesg.getInstance().getMessage2("XQS-00138", this.appName, param);
		}
		else if (msgBundleCode.equals("XQS-00139")) {
			XDSMessages.getInstance(null).errorWSClientUnknownType(this.wsdlService.toString(), this.wsdlPort.toString(), this.appName, param);
			errorMessage = XDSMesg.getInstance().getMessage4("XQS-00139", this.wsdlService.toString(), this.wsdlPort.toString(), this.appName, param);
		}
		else if (msgBundleCode.equals("XQS-00142")) {
			// With no application name the log phrase about the application is left out.
			XDSMessages.getInstance(null).errorWSClientParamError( (this.appName != null ? "for application \"" + this.appName + "\" " : ""), param, extraParam);
			errorMessage = XDSMesg.getInstance().getMessage3("XQS-00142", this.appName, param, extraParam);
		}
		else if (msgBundleCode.equals("XQS-00143")) {
			XDSMessages.getInstance(null).errorWSClientNoNSError(this.appName, param);
			errorMessage = XDSMesg.getInstance().getMessage2("XQS-00143", this.appName, param);
		}
		else if (msgBundleCode.equals("XQS-00144")) {
			XDSMessages.getInstance(null).errorWSClientNoFnError(this.appName, param, extraParam);
			errorMessage = XDSMesg.getInstance().getMessage3("XQS-00144", this.appName, param, extraParam);
		}
		else {
			XDSMessages.getInstance(null).errorWSClientGeneric();
		}

		throw new ProviderException(errorMessage);
	}

	private void populateErrors(ListIterator errors, SOAPElement errorsElm) throws SOAPException {
		XQSErrorI err = null;
		SOAPElement xdserrorElm = null;

		while (errors.hasNext()) {
			err = (XQSErrorI)errors.next();
			// Each error becomes one xqserror element with the message as text and the function,
			// code and type as attributes.
			xdserrorElm = this.soapFactory.createElement(OUT_ERROR_XQSERROR_NAME, errorsElm.getPrefix(), errorsElm.getNamespaceURI());
			xdserrorElm.setValue(err.getErrorMessage());
			xdserrorElm.setAttribute(XQSERROR_FN_NAME_ATTR, err.getFunctionQName());
			xdserrorElm.setAttribute(XQSERROR_CODE_ATTR, err.getErrorCode());
			// The error type is used as an index into typeNames, so it must lie within that array.
			xdserrorElm.setAttribute(XQSERROR_TYPE_ATTR, err.typeNames[err.getErrorType()]);
			errorsElm.addChildElement(xdserrorElm);
		}
	}

	/**
	 * This method translates the argument SOAP part <code>part</code> into <code>bind</code>
	 * that is ready for binding depending of its type described in <code>xqType</code>.
	 * If the SOAP part - i.e. the argument value described in <code>part</code>
	 * for the <code>i-th</code> argument - is not set or invalid then a Provider exception is raised.
	 * @param xqType the type of the current argument (the query parameter) - read-only
	 * @param part The current SOAP part containing the i-th argument value represented as String 
	 * @param bind The reference to the XQSF.QPI that is ready to be bound (should be not null)
	 * @param i    The number of the current argument
	 */
	private void setQParamWithType(OXMLSequenceType xqType, SOAPElement part, QueryParameterI bind, int i) {
		// Takes the first element child of the part and skips leading text. It is imported deeply
		// into a new XMLDocument, so the bound node is not part of the SOAP message.
		if (xqType.isNode()) {
			Node node = part.getFirstChild();
			while (node != null && ! (node instanceof SOAPElement)) {
				node = node.getNextSibling();
			}
			if (node == null) {
				this.raiseProviderException("XQS-00142", "Value of part \"" + part.getElementName().getQualifiedName() + "\"in input SOAP messge is not set", Integer.toString(i));
			}
			bind.setNode(new XMLDocument().importNode(node, true));
		}
		else {
			// Only a null value is rejected; an empty string passes on to the type conversion
			// below.
			if (part.getValue() == null) {
				this.raiseProviderException("XQS-00142", "Value of part \"" + part.getElementName().getQualifiedName() + "\" in input SOAP messge is not set", Integer.toString(i));
			}
			// The first matching branch wins, so TINT is tested before TLONG and TINTEGER. A type
			// matching no branch leaves bind unset without any error.
			if (xqType.isOfType(OXMLSequenceType.TSTRING)) {
				bind.setString(part.getValue());
			}
			else if (xqType.isOfType(FNUtil.TINT)) {
				// A NumberFormatException from these parsers is not caught here. It reaches
				// processMessage and is wrapped there.
				bind.setInt(Integer.parseInt(part.getValue()));
			}
			else if (xqType.isOfType(FNUtil.TLONG)) {
				bind.setLong(Long.parseLong(part.getValue()));
			}
			else if (xqType.isOfType(OXMLSequenceType.TINTEGER)) {
				// use the narrowest representation that can hold the value
				try {
					bind.setInteger(Integer.parseInt(part.getValue()));
				} catch (NumberFormatException e) {
				    // Values beyond int range land here: "42" binds as int, "3000000000" as long,
				    // and "10000000000000000000" as BigInteger.
				    try {
                        bind.setInteger(Long.parseLong(part.getValue()));
                    } catch (NumberFormatException e1) {
                        bind.setInteger(new BigInteger(part.getValue()));
                    }
				}
			}
			else if (xqType.isOfType(OXMLSequenceType.TDECIMAL)) {
				bind.setDecimal(new BigDecimal(part.getValue()));
			}
			else if (xqType.isOfType(OXMLSequenceType.TDOUBLE)) {
				bind.setDouble(Double.parseDouble(part.getValue()));
			}
			else if (xqType.isOfType(OXMLSequenceType.TFLOAT)) {
				bind.setFloat(Float.parseFloat(part.getValue()));
			}
			else if (xqType.isOfType(OXMLSequenceType.TBOOLEAN)) {
				// Boolean.valueOf yields true only for "true" in any case, so "1" binds as false.
				bind.setBoolean(Boolean.valueOf(part.getValue()).booleanValue());
			}
			else if (xqType.isOfType(OXMLSequenceType.TANYURI)) {
				try {
					// An invalid URI is reported as XQS-00142 with the argument index.
					bind.setAnyURI(new URI(part.getValue()));
				}
				catch (URISyntaxException e) {
					this.raiseProviderException("XQS-00142", e.toString(), Integer.toString(i));
				}
			}
			else if (xqType.isOfType(OXMLSequenceType.THEXBINARY)) {
				bind.setHexBinary(part.getValue());
			}
			else if (xqType.isOfType(OXMLSequenceType.TBASE64BINARY)) {
				bind.setBase64Binary(part.getValue());
			}
			else if (xqType.isOfType(OXMLSequenceType.TDATETIME)) {
				bind.setDateTime(part.getValue());
			}
			else if (xqType.isOfType(OXMLSequenceType.TDTDURATION)) {
				bind.setDayTimeDuration(Double.parseDouble(part.getValue()));
			}
			else if (xqType.isOfType(OXMLSequenceType.TYMDURATION)) {
				bind.setYearMonthDuration(Integer.parseInt(part.getValue()));
			}
			else if (xqType.isOfType(OXMLSequenceType.TDURATION)) {
				bind.setDuration(part.getValue());
			}
		}
	}

	/**
	 * <code>destroy()</code> method of Provider.  
	 */
	public void destroy() throws ProviderException {
	}
}
