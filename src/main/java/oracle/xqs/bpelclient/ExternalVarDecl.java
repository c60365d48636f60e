/*
 * Binds one Java value to one external variable of a prepared XQuery, choosing a setter by the
 * value's runtime class and by whether a static type is held. With no type, the value goes
 * straight to one of pxq's typed setters; with a type, an item is built with createItem, filled
 * using that type and bound by the closing setItem call. Numbers that must become a float on the
 * untyped path are accepted only when the float holds them exactly, else XQS-00043 is thrown.
 * XQSView builds one instance per external variable after preparing the query.
 */
package oracle.xqs.bpelclient;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.namespace.QName;

import oracle.xds.resources.XDSMesg;
import oracle.xds.resources.XDSMessages;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xqs.client.QueryParameterI;
import oracle.xquery.PreparedXQuery;

public class ExternalVarDecl {

  protected   XDSMesg   errorMsg = XDSMesg.getInstance();

  private QName qName               = null;
  PreparedXQuery    pxq             = null;
  QueryParameterI     param         = null;

  OXMLSequenceType type             = null;

  ExternalVarDecl( PreparedXQuery pxq, QName qn, OXMLSequenceType type ) { 
    qName         = qn;
    this.pxq      = pxq;
    this.type     = type;
  }

  public QName getVarQName() { 
    return( qName ); 
  }

  public void setValue( Object value ) throws XQSViewException { 
    OXMLItem  it = null;

    // Nodes are bound directly whether or not a type is held.
    if ( value instanceof XMLNode ) 
      pxq.setNode( qName, (XMLNode)value );
    else if ( value instanceof Boolean ) {
      if ( type == null )
        pxq.setBoolean( qName, ((Boolean)value).booleanValue()  );
      else { 
        it = pxq.createItem();
        it.setBoolean( type, ((Boolean)value).booleanValue() );
      }
    }
    else if ( value instanceof Integer ||
              value instanceof Byte    ||
              value instanceof Short      ) {
        // Widens Byte, Short and Integer to one int so all three share the branch below.
        int intVal = (value instanceof Integer) ? ((Integer)value).intValue() :
                     ((value instanceof Short)  ? ((Short)value).intValue() :
                      ((Byte)value).intValue());
      if ( type == null )
        pxq.setInt( qName, intVal );
      else { 
        it = pxq.createItem();
        // For a year-month duration type the int goes into setDuration's first numeric argument,
        // with zero as the second.
        if ( type.isOfType( OXMLSequenceType.TYMDURATION ) )
          it.setDuration( OXMLSequenceType.TYMDURATION, intVal, 0 );
        else 
          it.setInt( type, intVal );
      }
    }
    else if ( value instanceof Long ) {
      long  lon = ((Long)value).longValue();
  
      // The cast round-trip holds only inside int range; for example 5000000000 casts to
      // 705032704, so it falls to the else branch.
      if ( (int)lon == lon ) { 
        if ( type == null )
          pxq.setInt( qName, (int)lon );
        else { 
          it = pxq.createItem();
          it.setInt( type, (int)lon );
        }
      }
      else { 
        if ( type == null ) { 
          float flo = (float)lon;

          // BigDecimal compares the long with the float exactly: 1099511627776 (2^40) passes,
          // while 2147483649 rounds to 2147483648 as a float and is rejected.
          if ( new BigDecimal( lon ).compareTo( new BigDecimal( flo )) == 0 )
            pxq.setFloat( qName, flo );
          else { 
            // The error is logged through XDSMessages before the exception carries the same
            // variable name.
            XDSMessages.getInstance(null).errorExtVarDeclare( qName.getLocalPart()  );
            throw new XQSViewException(errorMsg.getMessage1( "XQS-00043", qName.getLocalPart()  ));
          }
        }
        else { 
          it = pxq.createItem();
          // Longs beyond int range on the typed path are always set as decimal items with the held
          // type.
          it.setDecimal( type, new BigDecimal( lon ) );
        }
      }
    }
    else if ( value instanceof BigDecimal  ||
              value instanceof BigInteger     ) {
      // A BigInteger becomes a BigDecimal of scale zero so both kinds share the check below.
      BigDecimal    bdVal = (value instanceof BigInteger) ? 
                                 new BigDecimal( (BigInteger)value ) :
                                 (BigDecimal)value;
      if ( type == null ) { 
        float flo = bdVal.floatValue();
  
        // compareTo ignores scale, so 1.50 matches the float 1.5; 0.1 fails because the float
        // nearest 0.1 is not exact.
        if (bdVal.compareTo( new BigDecimal( flo )) == 0 )
          pxq.setFloat( qName, flo );
        else { 
          XDSMessages.getInstance(null).errorExtVarDeclare( qName.getLocalPart()  );
          throw new XQSViewException(errorMsg.getMessage1( "XQS-00043", qName.getLocalPart()  ));
        }
      }
      else { 
        it = pxq.createItem();
        it.setDecimal( type, bdVal );
      }
    }
    else if ( value instanceof Float ) {
      if ( type == null )
        pxq.setFloat( qName, ((Float)value).floatValue() );
      else { 
        it = pxq.createItem();
        // The float widens to double for setDouble.
        it.setDouble( type, ((Float)value).floatValue() );
      }
    }
    else if ( value instanceof Double ) {

      if ( type != null ) { 
        it = pxq.createItem();
        // For a day-time duration the double goes into setDuration's second numeric argument, with
        // zero as the first.
        if (type.isOfType( OXMLSequenceType.TDTDURATION ) ) 
          it.setDuration( OXMLSequenceType.TDTDURATION, 0, ((Double)value).doubleValue() );
        else 
          it.setDouble( type, ((Double)value).doubleValue() );
      }
      else { 
        float flo = ((Double)value).floatValue();

        // Accepted only if the double survives a float round trip: 0.5 passes, 0.1 does not.
        if (((Double)value).doubleValue() == (double)flo )
          pxq.setFloat( qName, flo );
        else { 
          XDSMessages.getInstance(null).errorExtVarDeclare( qName.getLocalPart()  );
          throw new XQSViewException(errorMsg.getMessage1( "XQS-00043", qName.getLocalPart()  ));
        }
      }
    }
    else if ( value instanceof String || value instanceof Character ) {
      String val = (value instanceof Character) ? 
                     (((Character)value).toString()) :  (String)value;

      if ( type != null ) {
        it = pxq.createItem();
        // String and binary types take the text as it is; any other type is set as a string first
        // and then handed to convert for parsing.
        if (type.isOfType( OXMLSequenceType.TSTRING )       || 
            type.isOfType( OXMLSequenceType.TBASE64BINARY ) ||
            type.isOfType( OXMLSequenceType.THEXBINARY    )   )
          it.setString( type,  val );
        else {
          it.setString( OXMLSequenceType.TSTRING, val );
          it.convert( type );
        }
      }
      else 
        pxq.setString( qName, val );
    }
    else if ( value instanceof URI ) {
      if ( type != null ) {
        it = pxq.createItem();
        it.setString( type, ((URI)value).toString() );
      }
      else 
        pxq.setString( qName, ((URI)value).toString() );
    }
    else if ( value instanceof GregorianCalendar ) {
      // This assigns the field itself, so later setValue calls on this declaration take the typed
      // branches with TDATETIME.
      if ( type == null )
        type = OXMLSequenceType.TDATETIME;

      it = pxq.createItem();
      TimeZone tz = ((GregorianCalendar)value).getTimeZone();
      // The boolean flag tells setCalendar whether the calendar carries a time zone.
      it.setCalendar( type, tz != null, ((GregorianCalendar)value) );
    }

    // it is non-null only on typed branches and for calendars; untyped branches have already bound
    // their value, and a value of any other class binds nothing and throws nothing.
    if ( it != null ) 
      pxq.setItem( qName, it );
  }
}
