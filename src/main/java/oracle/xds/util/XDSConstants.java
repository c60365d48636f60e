package oracle.xds.util;

/**
 * Interface that includes all the constants for the Cache parameters
 * and the startup program arguments.
 *
 */
public interface XDSConstants {
	//Default TTL
	public static final long DEFAULT_TTL = 60;

	//Cache configuration constants
	public static final String CACHE_REGION_NAME="XDS";
	/**
	 * Root region for lazy DOM pages. CacheManager places an app sub-region under it when an app
	 * name is set, then one sub-region per page manager.
	 */
	public static final String CACHE_REGION_LAZY_DOM="XDS_LAZYDOM";
	
	//Cache-access related XDS configuration constants
	public static final String XDS_GLOBAL_ROOT = "xds-global";
	public static final String XDS_APP_ROOT = "xds-application";
	public static final String APP_XDS_PATH = "XDS";
		
  //proxy information keys
	public static final String PROXY_INFO = "proxyInfo"; 
	public static final String PROXY_HOST = "proxyHost"; 
	public static final String PROXY_PORT = "proxyPort";
  public static final String PROXY_CREDENTIAL_KEY = "proxyCredentialKey";

	//credential store constants
	public static final String CREDENTIAL_STORE = "credentialStore";
	public static final String CREDENTIAL_KEY = "credentialKey";
  
	//debug flag
	public static final String DEBUG_FLAG = "oracle.xds.debug";
	
	//Path to the repository
	public static final String REPOSITORY_PATH = "oracle.xds.server.repository.path";

	//startup parameters
	public static final String STARTUP_CLASS = "oracle.xds.server.XDSStartup"; 
	public static final String SHUTDOWN_CLASS = "oracle.xds.server.XDSShutdown"; 
		
	//configuration files
	public static final String CACHE_CONFIG_FILE = "javacache.xml";
	public static final String IMPORTS_CONFIG_FILE = "xds-imports.xml";
  
  //query file extension and cache parameters
  public static final String XQUERY_FILE_EXT = ".xq";
  public static final String PARAM_CACHE_TTL = "timeToLive";
  public static final String PARAM_CACHE_SPOOL="SPOOL";
	public static final String PARAM_CACHE_USEDISK="UseDiskCache";

	public static final String PARAM_WS_OPERATION = "operation";
	public static final String PARAM_WS_WSDL = "WSDLURL";

  public static final String PARAM_XDSVIEW_QUERYNAME = "queryName";
  public static final String PARAM_XDSVIEW_QUERYSTRING = "queryString";
  public static final String PARAM_XDSVIEW_REPOSITORY = "repository";
  public static final String PARAM_XDSVIEW_SCHEMA = "schema";

  //Namespace Resolver factories 
  public static final String NS_RESOLVER_FACTORY = "oracle.xquery.OXMLFunctionNSResolverFactories";
	
	/**
	 * PROPERTIES
	 */
	public static final String APPLICATION_PROPERTIES_FILE = "xds-application.properties";
	public static final String PROPERTY_APP_NAME = "xds.app.name";
}
