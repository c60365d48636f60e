/*
 * Logs the service's messages through the java.util.logging logger "oracle.xds". Each public
 * method passes a fixed key, a level and its arguments to log. log hands them, with this
 * instance's resource bundle, to Logger.logrb. The key is then looked up in the bundle and the
 * arguments fill its placeholders when the record is formatted. The bundle is chosen per locale
 * when an instance is built: one shared instance serves the default locale, and each getInstance
 * call with another locale builds a new instance. No record is built when the level is not enabled
 * for the logger.
 */
package oracle.xds.resources;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log messages of the XML Query Service. Each method logs, at the level its
 * name starts with (error, warning, info, trace), the message of the same key in
 * the bundle oracle.xds.resources.XDSMessageBundle, its arguments filling the
 * placeholders.
 */
public class XDSMessages
{
  /**
   * Base name handed to ResourceBundle.getBundle, which tries the locale-specific variants of this
   * name before the base bundle itself.
   */
  public static final String BUNDLE_NAME = "oracle.xds.resources.XDSMessageBundle";

  /**
   * One logger shared by all instances; its level and handlers decide which calls produce output,
   * and the default INFO configuration drops the FINE trace calls.
   */
  private static final Logger logger = Logger.getLogger("oracle.xds");

  /**
   * Built during class initialization, so a missing bundle makes loading this class fail rather
   * than a later call.
   */
  private static final XDSMessages defaultInstance = new XDSMessages(Locale.getDefault());

  /**
   * Fixed at construction; every log call of the instance uses it.
   */
  private ResourceBundle bundle;

  private XDSMessages(Locale locale)
  {
    // When no bundle matches the locale, getBundle falls back to the default locale's bundle and
    // then to the base bundle; with none at all it throws MissingResourceException.
    bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
  }

  /**
   * @param locale the locale of the messages, null for the default one
   */
  public static XDSMessages getInstance(Locale locale)
  {
    // A null locale returns the shared instance; any other locale builds a new instance on each
    // call, and ResourceBundle's own cache spares loading the bundle again.
    return (locale == null) ? defaultInstance : new XDSMessages(locale);
  }

  private void log(Level level, String key, Object... params)
  {
    // The key becomes the record's message and the params stay separate. The standard formatter
    // swaps the key for the bundle's text and fills {0}, {1} and so on from params. When the key
    // is missing from the bundle, it prints the key itself.
    logger.logrb(level, bundle, key, params);
  }

  /**
   * Each key string is spelled like its method name. Renaming a method keeps its key, but changing
   * a key needs the same key in the bundle. Arguments fill placeholders in the order given, so
   * here the view name is {0}.
   */
  public void errorBPELArgsExtVarsMismatch(String view) { log(Level.SEVERE, "errorBPELArgsExtVarsMismatch", view); }
  public void errorBPELNoView(String view) { log(Level.SEVERE, "errorBPELNoView", view); }
  /**
   * Detail comes first as {0} and the function name last as {1}, the same order XDSMesg's texts
   * use for failing functions.
   */
  public void errorBindToSQL(String detail, String function) { log(Level.SEVERE, "errorBindToSQL", detail, function); }
  public void errorCacheTTLMissing(String function) { log(Level.SEVERE, "errorCacheTTLMissing", function); }
  /**
   * Here the order is reversed: the data source is {0} and the detail is {1}.
   */
  public void errorCannotCreateConnection(String dataSource, String detail) { log(Level.SEVERE, "errorCannotCreateConnection", dataSource, detail); }
  public void errorExtVarDeclare(String variable) { log(Level.SEVERE, "errorExtVarDeclare", variable); }
  /**
   * A method without arguments passes an empty array, and the formatter then logs the bundle text
   * as written, without filling placeholders.
   */
  public void errorFactClassNotFound() { log(Level.SEVERE, "errorFactClassNotFound"); }
  public void errorGenericXDSFunction(String detail, String function) { log(Level.SEVERE, "errorGenericXDSFunction", detail, function); }
  public void errorInputParamName(String part, String message, String function) { log(Level.SEVERE, "errorInputParamName", part, message, function); }
  public void errorInputParamsNumber(String message, String function) { log(Level.SEVERE, "errorInputParamsNumber", message, function); }
  public void errorNoSourceName() { log(Level.SEVERE, "errorNoSourceName"); }
  public void errorNullEmptyNSExecuteView(String view) { log(Level.SEVERE, "errorNullEmptyNSExecuteView", view); }
  public void errorParsingWsdl(String detail, String function) { log(Level.SEVERE, "errorParsingWsdl", detail, function); }
  public void errorQPClassNotFound() { log(Level.SEVERE, "errorQPClassNotFound"); }
  public void errorSQLBindDateTimeUnsupported(String function) { log(Level.SEVERE, "errorSQLBindDateTimeUnsupported", function); }
  public void errorSQLBindNodeUnsupported(String function) { log(Level.SEVERE, "errorSQLBindNodeUnsupported", function); }
  public void errorSQLViewInternal(String detail, String function) { log(Level.SEVERE, "errorSQLViewInternal", detail, function); }
  public void errorSQLViewWRSXMLFmt(String function) { log(Level.SEVERE, "errorSQLViewWRSXMLFmt", function); }
  public void errorSQLViewWrongExt(String function) { log(Level.SEVERE, "errorSQLViewWrongExt", function); }
  public void errorSQLViewWrongResType(String function) { log(Level.SEVERE, "errorSQLViewWrongResType", function); }
  public void errorSQLViewWrongXMLFmt(String function) { log(Level.SEVERE, "errorSQLViewWrongXMLFmt", function); }
  public void errorTypeMatchValue(String typeMatch, String source) { log(Level.SEVERE, "errorTypeMatchValue", typeMatch, source); }
  public void errorUndefinedFunctionNS(String function) { log(Level.SEVERE, "errorUndefinedFunctionNS", function); }
  public void errorUnsupportedInputParamType(String type, String function) { log(Level.SEVERE, "errorUnsupportedInputParamType", type, function); }
  public void errorUnsupportedNodeTypeArg(String argument, String source) { log(Level.SEVERE, "errorUnsupportedNodeTypeArg", argument, source); }
  /**
   * The four-argument client errors send service as {0}, port {1}, application {2} and operation
   * {3}, the layout of XDSMesg's XQS-00135 to XQS-00137.
   */
  public void errorWSCientNoOperation(String service, String port, String application, String operation) { log(Level.SEVERE, "errorWSCientNoOperation", service, port, application, operation); }
  public void errorWSCientNoOutMsg(String service, String port, String application, String operation) { log(Level.SEVERE, "errorWSCientNoOutMsg", service, port, application, operation); }
  public void errorWSCientNoPortType(String service, String port, String application) { log(Level.SEVERE, "errorWSCientNoPortType", service, port, application); }
  public void errorWSCientNoPrefix4NS(String application, String namespace) { log(Level.SEVERE, "errorWSCientNoPrefix4NS", application, namespace); }
  public void errorWSCientNoWSDL(String application) { log(Level.SEVERE, "errorWSCientNoWSDL", application); }
  public void errorWSCientWrongOutMsg(String service, String port, String application, String operation) { log(Level.SEVERE, "errorWSCientWrongOutMsg", service, port, application, operation); }
  public void errorWSClientGeneric() { log(Level.SEVERE, "errorWSClientGeneric"); }
  /**
   * The arity arrives as a string, so callers convert the count before calling.
   */
  public void errorWSClientNoFnError(String application, String function, String arity) { log(Level.SEVERE, "errorWSClientNoFnError", application, function, arity); }
  public void errorWSClientNoNSError(String application, String namespace) { log(Level.SEVERE, "errorWSClientNoNSError", application, namespace); }
  /**
   * forApplication fills {0}, detail {1} and the argument {2}.
   */
  public void errorWSClientParamError(String forApplication, String detail, String argument) { log(Level.SEVERE, "errorWSClientParamError", forApplication, detail, argument); }
  public void errorWSClientUnknownType(String service, String port, String application, String element) { log(Level.SEVERE, "errorWSClientUnknownType", service, port, application, element); }
  public void errorWSDLEmptyOutFault(String source) { log(Level.SEVERE, "errorWSDLEmptyOutFault", source); }
  public void errorWSDLNoPortType(String wsdl, String function) { log(Level.SEVERE, "errorWSDLNoPortType", wsdl, function); }
  public void errorWSDLNotAvailable(String wsdl, String function) { log(Level.SEVERE, "errorWSDLNotAvailable", wsdl, function); }
  public void errorWSDLOutputPart(String value, String detail, String source) { log(Level.SEVERE, "errorWSDLOutputPart", value, detail, source); }
  /**
   * INFO records show under the default logging configuration, unlike the FINE trace methods
   * below.
   */
  public void infoExtensionCacheInitializedLazyDOM(String tag) { log(Level.INFO, "infoExtensionCacheInitializedLazyDOM", tag); }
  public void infoNoAppConfigOutputStream(String detail) { log(Level.INFO, "infoNoAppConfigOutputStream", detail); }
  /**
   * Trace methods log at FINE; they show only when both the "oracle.xds" logger and a handler
   * allow FINE.
   */
  public void traceCallWS(String function) { log(Level.FINE, "traceCallWS", function); }
  public void traceCreateConnection(String dataSource) { log(Level.FINE, "traceCreateConnection", dataSource); }
  public void traceInputSOAPPart(String source, String part, String value) { log(Level.FINE, "traceInputSOAPPart", source, part, value); }
  public void traceParsingWSDL(String wsdl) { log(Level.FINE, "traceParsingWSDL", wsdl); }
  /**
   * The fetch size is passed as a string, so it is inserted as written, without MessageFormat's
   * number formatting.
   */
  public void traceSetFetchSize(String function, String fetchSize) { log(Level.FINE, "traceSetFetchSize", function, fetchSize); }
  public void traceWSDLResultPart(String source, String part, String value) { log(Level.FINE, "traceWSDLResultPart", source, part, value); }
  /**
   * Warnings log at WARNING, so they show under the default configuration.
   */
  public void warningBadBaseURI(String view) { log(Level.WARNING, "warningBadBaseURI", view); }
  public void warningErrorBindingName(String name, String detail) { log(Level.WARNING, "warningErrorBindingName", name, detail); }
  public void warningErrorCacheGeneric(String detail) { log(Level.WARNING, "warningErrorCacheGeneric", detail); }
  public void warningErrorCacheInnerFunction(String detail, String function) { log(Level.WARNING, "warningErrorCacheInnerFunction", detail, function); }
  public void warningErrorCacheInvalidState(String detail) { log(Level.WARNING, "warningErrorCacheInvalidState", detail); }
  public void warningErrorCacheKeyGen(String detail) { log(Level.WARNING, "warningErrorCacheKeyGen", detail); }
  public void warningErrorCreatingDataSource(String function, String detail) { log(Level.WARNING, "warningErrorCreatingDataSource", function, detail); }
  public void warningErrorCreatingNamespaceInJNDI(String namespace, String detail) { log(Level.WARNING, "warningErrorCreatingNamespaceInJNDI", namespace, detail); }
  public void warningErrorDataSourceCall(String detail, String source) { log(Level.WARNING, "warningErrorDataSourceCall", detail, source); }
  public void warningErrorEmptyParam(String parameter, String function) { log(Level.WARNING, "warningErrorEmptyParam", parameter, function); }
  public void warningErrorEmptySequence(String operation) { log(Level.WARNING, "warningErrorEmptySequence", operation); }
  public void warningErrorExecutingQuery(String detail, String view) { log(Level.WARNING, "warningErrorExecutingQuery", detail, view); }
  public void warningErrorGeneric(String detail) { log(Level.WARNING, "warningErrorGeneric", detail); }
  public void warningErrorGetDocumentSource(String detail, String source) { log(Level.WARNING, "warningErrorGetDocumentSource", detail, source); }
  public void warningErrorGettingAppName(String detail) { log(Level.WARNING, "warningErrorGettingAppName", detail); }
  public void warningErrorInitializingCache(String detail) { log(Level.WARNING, "warningErrorInitializingCache", detail); }
  public void warningErrorNoMetadata(String function) { log(Level.WARNING, "warningErrorNoMetadata", function); }
  public void warningErrorParsingConfig(String detail) { log(Level.WARNING, "warningErrorParsingConfig", detail); }
  public void warningErrorParsingXML(String detail, String source) { log(Level.WARNING, "warningErrorParsingXML", detail, source); }
  public void warningErrorPersistingConfig(String detail) { log(Level.WARNING, "warningErrorPersistingConfig", detail); }
  public void warningErrorPreparingXQuery(String detail) { log(Level.WARNING, "warningErrorPreparingXQuery", detail); }
  public void warningErrorProcessingResult(String detail) { log(Level.WARNING, "warningErrorProcessingResult", detail); }
  public void warningErrorReadingQFile(String file, String function) { log(Level.WARNING, "warningErrorReadingQFile", file, function); }
  /**
   * Old key fills {0}, new key {1} and the detail {2}.
   */
  public void warningErrorRenamingFunctionKeyInContext(String oldKey, String newKey, String detail) { log(Level.WARNING, "warningErrorRenamingFunctionKeyInContext", oldKey, newKey, detail); }
  public void warningErrorWSDLUnknownOperation(String operation, String function) { log(Level.WARNING, "warningErrorWSDLUnknownOperation", operation, function); }
  /**
   * WSDL type fills {0}, parameter {1} and source {2}, the argument order of XDSMesg's XQS-00070.
   */
  public void warningInputParamTypeMatch(String wsdlType, String parameter, String source) { log(Level.WARNING, "warningInputParamTypeMatch", wsdlType, parameter, source); }
  public void warningInternalErrorNonDelayedFunctionUnavailable(String function) { log(Level.WARNING, "warningInternalErrorNonDelayedFunctionUnavailable", function); }
  public void warningInvalidNamespace(String namespace) { log(Level.WARNING, "warningInvalidNamespace", namespace); }
  public void warningJavaMapClassNotFound(String typeClass, String source) { log(Level.WARNING, "warningJavaMapClassNotFound", typeClass, source); }
  public void warningNoPartOrderConfig(String source) { log(Level.WARNING, "warningNoPartOrderConfig", source); }
  /**
   * This method and warningNullResult take no arguments and log their bundle texts unchanged.
   */
  public void warningNullPrepQry() { log(Level.WARNING, "warningNullPrepQry"); }
  public void warningNullResult() { log(Level.WARNING, "warningNullResult"); }
  public void warningSQLViewNotWSDLVisible(String function) { log(Level.WARNING, "warningSQLViewNotWSDLVisible", function); }
  /**
   * Source comes first and detail second, the opposite of warningErrorDataSourceCall.
   */
  public void warningWSDLFault(String source, String detail) { log(Level.WARNING, "warningWSDLFault", source, detail); }
}
