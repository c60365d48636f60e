/*
 * Uses DocumentFunction's configuration but declares one string argument, which
 * DocumentFunction.invoke reads as the URL to fetch instead of the configured one.
 */
package oracle.xds.function.document;

import oracle.xds.config.BindPrefixType;
import oracle.xds.config.DocumentSourceType;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;


public class ParameterizedDocumentFunction extends DocumentFunction {
	
   	
  public ParameterizedDocumentFunction(DocumentSourceType srcType, BindPrefixType bindPrefs) {
    super(srcType, bindPrefs);
  }
  
  
  @Override
  public int getNumberArgs() {
    return 1;
  }

  @Override
  public OXMLSequenceType getArgType(int argIndex) {
    return OXMLSequenceType.TSTRING;
  }



}
