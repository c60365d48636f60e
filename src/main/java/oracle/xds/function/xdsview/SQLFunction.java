package oracle.xds.function.xdsview;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.SimpleTimeZone;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.TIMESTAMPTZ;
import oracle.xds.config.BindPrefixType;
import oracle.xds.config.XdsViewSourceType;
import oracle.xds.resources.XDSMesg;
import oracle.xds.resources.XDSMessages;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.functions.builtIns.FNUtil;
import oracle.xqs.client.XQSException;
import oracle.xquery.XQException;

/**
 *  Class that represents a Plain SQL function
 */
public class SQLFunction extends XDSViewFunction
{
  public static final String XMLFormat_XSU = "XSU";
  public static final String XMLFormat_WRS = "WebRowSet";

  public static final String dfltRowTag = "ROW";

  public static final String resultTypeXML = "XMLType";
  public static final String resultTypeRel = "relational";

  /* Transient state for use during compile */

  private InputStream iStream = null;

  private String sqlString = null;

  /* sqlFunction definition elements */

  private String dataSourceName = null;
  private String xmlFormat = null;
  private String rowTag = null;
  private int fetchSize = 1;
  private String SQLResultType = null;

  /* transient state members used during execution (i.e. not serializable) */

  private java.sql.Connection connection = null;
  private java.sql.PreparedStatement pStatement = null;
  private String rowIdAttr = null;

 ///////////////////////////////////////////////////////////////////////////////


  public SQLFunction(XdsViewSourceType srcType, BindPrefixType bindPrefs)
  {
    super(srcType, bindPrefs, false);

    if (isVisible())  // cannot be visible at wsdl and have fetchSize attribute
    {
      XDSMessages.getInstance(null).warningSQLViewNotWSDLVisible(getQName().toString());

      logError(null,
               4,
               "XQS-00085");

      // Clearing visibility here keeps the function from being exposed in the WSDL.
      this.wsdlVisibility = false; // reset to generate error
    }

    // assign or update the queryName

    if (srcType.getQueryName() != null
        && srcType.getQueryName().endsWith(".xq"))  // possibly developer error?
    {
      // A query name ending in ".xq" is rejected and no query name is assigned. Otherwise the
      // default name with ".sql" is used.
      XDSMessages.getInstance(null).errorSQLViewWrongExt(getQName().toString());

      logError(null,
               4,
               "XQS-00016");
    }
    else assignQueryName(srcType, ".sql");  // use default plus ".sql" extension

    // get the dataSource value

    dataSourceName = srcType.getDataSource().trim(); // required attrib: not null

    // assign the XML format (optional param, method checks the set value)

    xmlFormat = srcType.getXMLFormat().trim();
    if (xmlFormat == null || xmlFormat.equals(""))
    {
      xmlFormat = XMLFormat_XSU; // default is XSU 1.0 format
    }
    else if (!xmlFormat.equals(XMLFormat_XSU)
             && !xmlFormat.equals(XMLFormat_WRS))
    {
      XDSMessages.getInstance(null).errorSQLViewWrongXMLFmt(getQName().toString());

      logError(null,
               4,
               "XQS-00075");
    }

    // assign row tag and rowIdAttr (an empty rowIdAttr is treated as null)
    // WRS is not supported

    if (xmlFormat.equals(XMLFormat_XSU))
    {
      rowTag = srcType.getRowTag();
      if (rowTag == null || rowTag.trim().equals("")) rowTag = dfltRowTag;
      rowIdAttr = srcType.getRowIdAttr();
      // A blank row id attribute becomes null so that no id attribute is written. A blank row tag
      // falls back to "ROW".
      if (rowIdAttr != null && rowIdAttr.trim().equals("")) rowIdAttr = null;
    }
    else // WRS format
    {
      // TODO: get the DTD location (op param?)

      XDSMessages.getInstance(null).errorSQLViewWRSXMLFmt(getQName().toString());

      logError(null,
               4,
               "XQS-00080");
    }

    SQLResultType = srcType.getSQLResultType().trim();
    if (SQLResultType == null || SQLResultType.equals(""))
    {
      // Without a result type the function runs as relational.
      SQLResultType = resultTypeRel;
    }
    else if (!SQLResultType.equals(resultTypeXML)
         && !SQLResultType.equals(resultTypeRel))
    {
      XDSMessages.getInstance(null).errorSQLViewWrongResType(getQName().toString());

      logError(null,
               4,
               "XQS-00079");
    }

    fetchSize = srcType.getFetchSize();
    // Negative fetch sizes are clamped to 0. The value reaches setFetchSize in prepareView.
    if (fetchSize < 0) fetchSize = 0;   // I would prefer to restore the attr value (alternatively reset it for xmlSrcType) ?
  }


  /*
   *  prepare the view for the execution: prepares the statement and sets the fetch size
   */

  protected void prepareView(InputStream strm, Object extObj)
           throws Exception
  {
    iStream = strm;

    try {
      pStatement = getDBConnection().prepareStatement(getSQLExprString());
      pStatement.setFetchSize(fetchSize); // still not visible in the interface (default 1)
      // prepared is set only after the statement is built and the fetch size is applied.
      this.prepared = true;
      XDSMessages.getInstance(null).traceSetFetchSize(this.getQName().toString(),
                                                      Integer.toString(fetchSize));
    }
    catch (SQLException e)
    {
      // SQL failures while preparing are rethrown as XQSException carrying the driver's message.
      throw new XQSException(e.getMessage());
    }
  }


  //---------------------------------------------------------------------------


  private OXMLItem getEmptyOrSingleItem(oracle.xml.xqxp.datamodel.OXMLSequence seq)
  {
    // Returns null for an empty sequence, the single item for one item, and throws XQSException
    // for two or more.
    if (!seq.next())
    {
      return null;
    }
    // fetch the first item
    OXMLItem rsltItem = seq.getItem();
    // sequence must end at this point!
    if (seq.next())
    {
      throw new XQSException("sequence of length greater than one where a sequence of length one is expected");
    }
    return rsltItem;
  }


  // Bind the value that was returned
  //
  protected void bindArg(javax.xml.namespace.QName bindName,
                         int argPos, OXMLSequence arg)
  {
    // Get the single item value

    errCode = null; // reset to no error
    // Binding failures are reported through errCode and errMsg, not exceptions. The caller must
    // check errCode after each bind.
    errMsg = null;
    try
    {
      // Assume that the arg has a single item

      if (pStatement == null)
      {
        // should never happen!

        XDSMessages.getInstance(null).errorSQLViewInternal("bindArg: prepared statement is null",
                                 getQName().toString());

        errCode = "XQS-00082";
        errMsg = "bindArg: prepared statement is null";

        return;
      }

      // get the single item if exists

      OXMLItem item = getEmptyOrSingleItem(arg);
      // An empty argument binds SQL NULL. The declared type decides the SQL type: NUMERIC for an
      // optional numeric, VARCHAR otherwise.
      if (item == null)
      {
        // null item, check if the type parameter is null allowed (set null)

        OXMLSequenceType type = this.getArgType(argPos);

        if (type.isOfType(OXMLSequenceType.NUMERIC_ZERO_OR_ONE))
        {
          try
          {
            if (pStatement instanceof OraclePreparedStatement)
              pStatement.setNull(argPos + 1, java.sql.Types.NUMERIC);
            else
              pStatement.setNull(argPos + 1, java.sql.Types.NUMERIC);
          }
          catch (RuntimeException re)
          {
            pStatement.setNull(argPos + 1, java.sql.Types.NUMERIC);
          }
        }
        else  // otherwise interpreted as xs:string
        {
          pStatement.setNull(argPos + 1, java.sql.Types.VARCHAR);
        }
        return;
      }

      OXMLSequenceType type = item.getItemType();

      if (type.isNode())
      {
        XDSMessages.getInstance(null).errorSQLBindNodeUnsupported(getQName().toString());

        errMsg = getQName().toString();
        errCode = "XQS-00076";
        return;
      }
      /*
       * TODO:
       * Contracts that may be supported for server side invocation
       *  xs:string, xs:NameItem:xmltype, xs:oradb:TORATYPE:table, xs:oradb:TORATYPE:anytype
       */
      // handle scalar values
      if (type.isOfType(OXMLSequenceType.TSTRING)
          || type.isOfType(OXMLSequenceType.TANYURI)
          || type.isOfType(OXMLSequenceType.THEXBINARY)
          || type.isOfType(OXMLSequenceType.TBASE64BINARY))
      {
        // JDBC parameter indexes are 1-based and argPos is 0-based, hence argPos + 1 throughout.
        pStatement.setString(argPos + 1, item.getLexicalValue());
      }
      else if (type.isOfType(FNUtil.TINT))
      {
        pStatement.setInt(argPos + 1, item.getInt());
      }
      else if (type.isOfType(FNUtil.TLONG)
               || type.isOfType(OXMLSequenceType.TINTEGER)
               || type.isOfType(OXMLSequenceType.TDECIMAL))
      {
        // if no int format available, then unlimited
        //
        if (item.intFormat())
          pStatement.setInt(argPos + 1, item.getInt());
        else
          pStatement.setBigDecimal(argPos + 1, item.getDecimal());
      }
      else if (type.isOfType(OXMLSequenceType.TDOUBLE))
      {
        pStatement.setDouble(argPos + 1, item.getDouble());
      }
      else if (type.isOfType(OXMLSequenceType.TFLOAT))
      {
        pStatement.setFloat(argPos + 1, item.getFloat());
      }
      else if (type.isOfType(OXMLSequenceType.TBOOLEAN))
      {
        pStatement.setBoolean(argPos + 1, item.getBoolean());
      }
      else if (type.isOfType(OXMLSequenceType.TDATETIME))
      {
        // support this only in determined(!) DB (oracle)

        // keep this in a separate function to keep implementation versions!

        if (pStatement instanceof OraclePreparedStatement)
        {
          setDateTime(argPos, item);
        }
        else
        {
          XDSMessages.getInstance(null).errorSQLBindDateTimeUnsupported(getQName().toString());

          errMsg = getQName().toString();
          errCode = "XQS-00077";

          return;
        }
      }
      else
      {
        XDSMessages.getInstance(null).errorUnsupportedInputParamType(type.toString(),
                                          getQName().toString());

        errMsg = type.toString();
        errCode = "XQS-00048";

        return; // Cannot bind
      }
    }
    catch (SQLException se)
    {
      // Example message for the second parameter: "2: " followed by the driver's text.
      errMsg = Integer.toString(argPos + 1) + ": " + se.getMessage();

      errCode = "XQS-00078";

      XDSMessages.getInstance(null).errorBindToSQL(errMsg, getQName().toString());

      /* TODO: more advanced mechanism for exception handling/reporting:
       *   - collect exceptions
       *   - compile the exception list in the final phase
       *   - report in a consistent result, always through the error handler
       *   - Add error level (warning/error/fatalError:same as returning null)
       */
    }
  }


  private void setDateTime(int argPos, OXMLItem item)
          throws SQLException
  {
    java.util.GregorianCalendar cal = item.getCalendar();

    if (item.hasTimeZone())
    {
      java.util.TimeZone tz = cal.getTimeZone();

      // The calendar's zone must be a SimpleTimeZone or this cast throws ClassCastException.
      // getRawOffset leaves daylight saving out, while tzoff below includes it for that instant.
      int offset = ((SimpleTimeZone)tz).getRawOffset();
      long utct = cal.getTimeInMillis();
      java.sql.Timestamp ts = new java.sql.Timestamp(utct); // UTC milliseconds
      int tzoff = java.util.TimeZone.getDefault().getOffset(utct);

      // keep the same number of miliseconds

      long localt = utct - tzoff + offset;  // default tz die -> original tz offset

      ts = new java.sql.Timestamp(localt);

      // EXT::UGL: use from stored proc: just a timestamp, no timezone

      java.util.GregorianCalendar gcal;

      // A zero offset gets a fresh UTC zone with an empty ID rather than the calendar's own zone
      // object.
      if (offset == 0)
      {
        // Hierarchy conflict! (does not vary during execution) (use proc in this case!)

        java.util.SimpleTimeZone stz = new java.util.SimpleTimeZone(0, "");

        gcal = new java.util.GregorianCalendar(stz);
      }
      else
      {
        gcal = new java.util.GregorianCalendar(tz);  // any other way?
      }

      // TODO: postpone conn, statement to the first bind!!!

      TIMESTAMPTZ tstz =
          new TIMESTAMPTZ(connection, ts, gcal);

      ((OraclePreparedStatement)pStatement).setTIMESTAMPTZ(argPos + 1, tstz);
    }
    else
    {
      // get UTC

      long t = cal.getTimeInMillis();

      java.util.TimeZone tz = cal.getTimeZone();  // always provided
      int offset = ((SimpleTimeZone)tz).getRawOffset();   // given by query (PROBLEM: this is not always in sync with time)

      int tzoff = java.util.TimeZone.getDefault().getOffset(t); // actual value for offset

      // keep the same number of miliseconds

      long localt = t - tzoff + offset;  // default tz die -> original tz offset

      java.sql.Timestamp ts = new java.sql.Timestamp(localt);

      // EXT::UGL: use from stored proc: just a timestamp, no timezone

      java.util.GregorianCalendar gcal;

      java.util.SimpleTimeZone stz = new java.util.SimpleTimeZone(0, "");

      gcal = new java.util.GregorianCalendar(stz);

      // TODO: postpone conn, statement to the first bind!!!

      TIMESTAMPTZ tstz =
          new TIMESTAMPTZ(connection, ts, gcal);

      ((OraclePreparedStatement)pStatement).setTIMESTAMPTZ(argPos + 1, tstz);
    }
  }


  // Executes the statement according to the configured result type and XML format

  protected OXMLSequence executeQuery(oracle.xml.xqxp.functions.OXMLFunctionContext ctx)
          throws SQLException, oracle.xquery.XQException
  {
    // The literal is the same value as resultTypeRel. Any other accepted value, namely XMLType,
    // takes the CLOB path.
    if (SQLResultType.equals("relational")) // TODO: for now; TODO: proper diag msg
    {
      if (xmlFormat.equals(XMLFormat_XSU))
      {
        return executeXSUQuery(ctx);
      }
      else
      {
        // TODO: NOT yet supported !!!
        return executeRowSetQuery(ctx);
      }
    }
    else
    {
      return executeXMLTypeQuery(ctx);

      // TODO: if XMLFormat_WRS -> might require a special parser for clob
    }
  }


  // Executes the statement and turns each row into an XML document via XSU

  private OXMLSequence executeXSUQuery(oracle.xml.xqxp.functions.OXMLFunctionContext ctx)
          throws SQLException, oracle.xquery.XQException
  {
    java.sql.ResultSet rs = pStatement.executeQuery();

    oracle.xml.sql.query.OracleXMLQuery oxmlQry = new oracle.xml.sql.query.OracleXMLQuery(connection, rs);

    // EXT: use_attributes_map, Reference elements, char value for nulls, 'ROW' tag, Collections tag formating
    // TODO: table annotation in the quuerry? ... table annotation tag?
    oxmlQry.setDateFormat("yyyy-MM-dd");  // set default (TODO: get/use this format in server side)
    // An empty rowset tag leaves out the wrapper element, so each item holds only its row element.
    oxmlQry.setRowsetTag("");

    oxmlQry.setRowTag(rowTag);
    // TODO: trigger for fixed API defaults
    oxmlQry.setRowIdAttrName(rowIdAttr);
    oxmlQry.useTypeForCollElemTag(true);

    // One row per getXMLDOM call. With the query kept open, each call moves on to the next row,
    // and the loop below ends only when no row is left and OracleXMLSQLNoRowsException is raised.
    oxmlQry.setMaxRows(1);
    oxmlQry.keepObjectOpen(true);

    oxmlQry.setRaiseNoRowsException(true);  // outside the loop
    oxmlQry.setRaiseException(true);

    OXMLSequence ret = ctx.createSequence();

    try
    {
      while (true)
      {
        OXMLItem item = ctx.createItem();

        getRelationalXMLItem(oxmlQry, item);
        ret.appendItem(item);
      }
    }
    catch (oracle.xml.sql.OracleXMLSQLNoRowsException e)
    {
      //TODO: getActualRowCount and Return possible exception if more than one
      oxmlQry.close();  // the result set; the statement stays for the next call
    }
    catch (oracle.xquery.XQException xqe)
    {
      // closeQry also closes and clears pStatement and clears the prepared flag, so the view must
      // be prepared again before it can run.
      closeQry(oxmlQry);  // close the query and the statement
      throw xqe;          // would it be a new method that creates the retException (def location or 3rd party)
    }
    catch (Exception e) // report better what has been parsed and failed!
    {
      closeQry(oxmlQry);

      throw new oracle.xquery.XQException(e);
    }

    return ret;
  }


  protected void closeQry(oracle.xml.sql.query.OracleXMLQuery oQry)
  {
    oQry.close();

    if (pStatement != null)
    {
      try
      {
        // The flag is cleared before close so that a failing close still leaves the view marked as
        // unprepared. Errors from close are ignored.
        prepared = false;
        pStatement.close();
        pStatement = null;
      }
      catch (Exception e)
      {
        // dont report any errors
      }
    }
  }


  protected void finalize()
  {
    if (pStatement != null)
    {
      try
      {
        prepared = false;
        pStatement.close();  // does it need to be closed???
      }
      catch (Exception e)
      {
        // don't report any errors
      }
    }
  }


  private OXMLSequence executeRowSetQuery(oracle.xml.xqxp.functions.OXMLFunctionContext ctx)
          throws SQLException, oracle.xquery.XQException
  {
    return null; // TODO: implement!!!
  }


  private OXMLSequence executeXMLTypeQuery(oracle.xml.xqxp.functions.OXMLFunctionContext ctx)
          throws SQLException, oracle.xquery.XQException
  {
    try
    {
      java.sql.ResultSet rs = pStatement.executeQuery();

      OXMLSequence ret = ctx.createSequence();

      if (rs != null)
      {
        while (rs.next())  // normally expected to be 1 (raise not found if more?)
        {
          // Only the first column is read, as a CLOB holding an XML document. Null or zero-length
          // CLOBs are skipped, so the result may have fewer items than rows.
          java.sql.Clob clob = rs.getClob(1);

          if (clob != null && clob.length() > 0)
          {
            OXMLItem item = ctx.createItem();

            getXMLTypeItem(ctx, clob, item);
            ret.appendItem(item);
          }
        }
        rs.close();
      }
      return ret;
    }
    catch (oracle.xquery.XQException xqe)
    {
      throw xqe;
    }
    catch (Exception e)  // report better what has been parsed and failed!
    {
      throw new oracle.xquery.XQException(e);
    }
  }


  private void getXMLTypeItem(oracle.xml.xqxp.functions.OXMLFunctionContext ctx,
                              java.sql.Clob clob, OXMLItem retItem)
          throws Exception
  {
    java.io.Reader rd = clob.getCharacterStream();

    DOMParser parser = new DOMParser();
    // Whitespace-only text between elements is dropped from the parsed document.
    parser.setPreserveWhitespace(false);

    parser.parse(rd);
    rd.close();

    XMLDocument doc = parser.getDocument();

    retItem.setNode(doc);
  }


  private void getRelationalXMLItem(oracle.xml.sql.query.OracleXMLQuery qry, OXMLItem item)
          throws oracle.xml.sql.OracleXMLSQLNoRowsException
  {
    XMLDocument doc = new XMLDocument(); // temporary object, not the factory output!

    XMLNode inp  = (XMLNode) doc.createDocumentFragment();
    qry.getXMLDOM(inp);

    // SET innerDoc in case the output result is just a document fragment!!!
    // (or expand fragment in case the user screws up?!)

    XMLDocument d = inp.getDocument();

    // The filled fragment is appended to its owner document, so the item holds a document node
    // even when the rows form a fragment.
    d.appendChild(inp);

    item.setNode(d); // hint the dc node that representes the document
  }

  /* TODO: the following methods are the first PRIORITY
   *
   *   clientAPI, serverSide, does it need more than the base init (context)
   */

  // FLAGS:
  public boolean willDelegateSQL() { return false; }
  public byte getXPathHints() { return 0; }
  public boolean isFirstArgSQLExpr() { return false; }

  /* FEATURE
   */

  /**
   * If getWillDeleaveSQL assume it is called after control on file or some reasonable order.
   * The information on the columns of the SELECT clause of this function.
   * QUESTION: Can someone use this in advance???
   */
  public String getSQLExprColumnName(int i) { return null; } // TODO: if supported, also return the other info (sqlType, ...)
  public int getSQLExprColumnCount() { return 0; }
  public boolean isXMLType() { return false; }

  // ===========================================================================
  // methods from base XDSViewFunction:

  /**
   * Returns the select clause (Any problems reading it? - Abnormal exit)
   */
  public String getSQLExprString()
                throws XQException
  {
    // The SQL text is read once and cached. The stream is closed after reading, so later calls
    // depend on the cache.
    if (sqlString == null) // retrieve from file
    {
      // A stream passed to prepareView takes precedence over the function's own input stream.
      if (iStream == null) iStream = getInputStream();

      if (iStream != null)
      {
        java.io.BufferedReader reader =
            new java.io.BufferedReader(new java.io.InputStreamReader(iStream));

        StringBuffer buf = new StringBuffer();

        try
        {
          String l = null;

          while ((l = reader.readLine()) != null)
          {
            // Each line, including the last, ends with '\n'.
            buf.append(l).append('\n');
          }
        }
        catch (java.io.IOException ie)
        {
          // cannot skip this error
          XDSMessages.getInstance(null).warningErrorReadingQFile(queryName,
                                                         getQName().toString());

          String msg = XDSMesg.getInstance()
                          .getMessage2("XQS-00019", queryName,
                                       getQName().toString());

          throw new XQSException(msg);
        }
        finally
        {
          try { reader.close(); } catch (java.io.IOException ie) { }
        }

        sqlString = buf.toString();
      }
      else
      {
        XDSMessages.getInstance(null).warningErrorReadingQFile(queryName,
                                                       getQName().toString());

        String msg = XDSMesg.getInstance()
                        .getMessage2("XQS-00019", queryName,
                                     getQName().toString());

        throw new XQSException(msg);
      }
    }
    return sqlString;
  }

  /**
   * Returns the connection pointing at the Db (exceptions?)
   */
  public Connection getDBConnection()
                throws XQException
  {
    // The connection is created once per instance and reused for every later statement.
    if (connection != null) return connection;

    try
    {
      // TODO: make get transactional, non-transactional connection
      // get a new connection every time (?)

      // TODO: name-space for <xdbcConfig>
      // check whether data source is good (possible NameNotFoundException)
      // TODO: Simple logging

      // Referred to as a data source or JNDI name.

      InitialContext ic = new InitialContext();   // use ctx (from outside - data source config)
      // dataSourceName is a JNDI name. Any lookup or connection failure becomes XQSException
      // XQS-00084 with the cause's message.
      DataSource ds = (DataSource)ic.lookup(dataSourceName); // use ctx (from outside - data source config)

      connection = ds.getConnection();
      // log
      XDSMessages.getInstance(null).traceCreateConnection(dataSourceName);

      return connection;
    }
    catch (Exception ex)
    {
      XDSMessages.getInstance(null).errorCannotCreateConnection(dataSourceName, ex.getMessage());
      String msg = XDSMesg.getInstance()
                      .getMessage2("XQS-00084", dataSourceName, ex.getMessage());

      throw new XQSException(msg);
    }
  }
}
