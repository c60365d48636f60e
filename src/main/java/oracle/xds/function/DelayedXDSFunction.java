package oracle.xds.function;

/**
 * A function whose source may not be available when it is created (a WSDL that
 * cannot be read yet, a view not prepared yet). Its arguments may be unknown
 * until a call ties it to a number of arguments.
 */
public interface DelayedXDSFunction
{
  public boolean isAvailable();

  /**
   * @return true if an unavailable function may become available by reinit()
   */
  public boolean canRetry();

  public void reinit();

  public void setNumberArgs(int i);
}
