// Stand-in for Apache WSIF's org.apache.wsif.WSIFOperation, written here from its callers.
package org.apache.wsif;

/** One operation of a WSDL port, ready to be run. */
public interface WSIFOperation
{
  WSIFMessage createInputMessage();

  WSIFMessage createOutputMessage();

  WSIFMessage createFaultMessage();

  /**
   * Sends the input and fills the output; returns true when the output was filled, false when a
   * fault was put in the fault message.
   */
  boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output, WSIFMessage fault)
    throws WSIFException;
}
