package oracle.xds.config;

/**
 * Object factory of the configuration package: JAXBContext.newInstance("oracle.xds.config", ..)
 * finds the package through it and its jaxb.properties; the context builds the root
 * xqs-config element as an XqsConfigImpl.
 */
public class ObjectFactory
{
}
