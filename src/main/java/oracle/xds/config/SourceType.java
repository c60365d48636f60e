/*
 * Declares the settings of a source: an error mode, caching and large-data flags, a function name,
 * cache properties, an output element and an error message.
 */
package oracle.xds.config;

public interface SourceType {
    void setOnError(String value);
    String getOnError();

    void setIsCached(boolean value);
    boolean isIsCached();

    void setLargeData(boolean value);
    boolean isLargeData();

    void setFunctionName(QN value);
    QN getFunctionName();

    void setCacheProperties(CachePropsType value);
    CachePropsType getCacheProperties();

    void setOutputElement(TypeQN value);
    TypeQN getOutputElement();

    void setErrorMessage(String value);
    String getErrorMessage();
}
