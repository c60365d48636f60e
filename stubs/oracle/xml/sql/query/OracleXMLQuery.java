// Stand-in for the XML SQL Utility's OracleXMLQuery, written here from its callers.
package oracle.xml.sql.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import oracle.xml.sql.OracleXMLSQLException;
import oracle.xml.sql.OracleXMLSQLNoRowsException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns the rows of a JDBC result set into XML: each row an element (the row tag, ROW by default)
 * with the row id attribute (num by default: the row's number, from 1) and an element per non-null
 * column, named by the column label as the database gives it (characters not allowed in an XML
 * name written _xHHHH_); the rows sit in a rowset element (ROWSET by default; none when the tag is
 * empty). Dates and timestamps are written with the date format when one is set.
 */
public class OracleXMLQuery {
    private final ResultSet rs;
    private String rowsetTag = "ROWSET";
    private String rowTag = "ROW";
    private String rowIdAttr = "num";
    private SimpleDateFormat dateFormat;
    private int maxRows = -1;
    private boolean keepOpen;
    private boolean raiseNoRows;
    private boolean raiseException;
    private int rowCount;
    private boolean closed;

    public OracleXMLQuery(Connection conn, ResultSet rs) {
        this.rs = rs;
    }

    public void setRowsetTag(String tag) {
        rowsetTag = tag;
    }

    public void setRowTag(String tag) {
        rowTag = tag;
    }

    /** Name of the row id attribute; null for none. */
    public void setRowIdAttrName(String name) {
        rowIdAttr = name;
    }

    public void setDateFormat(String format) {
        dateFormat = new SimpleDateFormat(format);
    }

    /** Collection columns are not written by this stand-in, so the collection item tag does not arise. */
    public void useTypeForCollElemTag(boolean useType) {
    }

    /** Rows written by each getXMLDOM call; 0 or less for all that are left. */
    public void setMaxRows(int max) {
        maxRows = max;
    }

    /** Keeps the result set open after getXMLDOM, so that the next call goes on with the next rows. */
    public void keepObjectOpen(boolean keep) {
        keepOpen = keep;
    }

    public void setRaiseNoRowsException(boolean raise) {
        raiseNoRows = raise;
    }

    /** Raise SQL errors as OracleXMLSQLException rather than writing them as an ERROR element. */
    public void setRaiseException(boolean raise) {
        raiseException = raise;
    }

    /** Appends the next rows (at most max rows) under root, whose document builds the nodes. */
    public void getXMLDOM(Node root) {
        Document doc = root instanceof Document ? (Document) root : root.getOwnerDocument();
        Node parent = root;
        if (rowsetTag != null && !rowsetTag.equals(""))
            parent = root.appendChild(doc.createElement(rowsetTag));
        int rows = 0;
        try {
            if (!closed) {
                ResultSetMetaData md = rs.getMetaData();
                while ((maxRows <= 0 || rows < maxRows) && rs.next()) {
                    Element row = doc.createElement(rowTag);
                    rows++;
                    rowCount++;
                    if (rowIdAttr != null)
                        row.setAttribute(rowIdAttr, Integer.toString(rowCount));
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object value = rs.getObject(i);
                        if (value == null)
                            continue;
                        if (dateFormat != null && (value instanceof java.sql.Date || value instanceof java.sql.Timestamp))
                            value = dateFormat.format((java.util.Date) value);
                        Element col = doc.createElement(xmlName(md.getColumnLabel(i)));
                        // This stub writes every non-null value, object and collection columns
                        // included, as its toString() text, whereas the XML SQL Utility nests
                        // their attributes and items as elements.
                        col.appendChild(doc.createTextNode(value.toString()));
                        row.appendChild(col);
                    }
                    parent.appendChild(row);
                }
                if (!keepOpen)
                    close();
            }
        } catch (SQLException e) {
            if (raiseException)
                throw new OracleXMLSQLException(e.getMessage(), e);
            Element err = doc.createElement("ERROR");
            err.appendChild(doc.createTextNode(e.toString()));
            parent.appendChild(err);
            return;
        }
        if (rows == 0 && raiseNoRows)
            throw new OracleXMLSQLNoRowsException("no rows left");
    }

    /** Closes the result set. */
    public void close() {
        closed = true;
        try {
            rs.close();
        } catch (SQLException e) {
            // nothing left to release
        }
    }

    private static String xmlName(String label) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < label.length(); i++) {
            char c = label.charAt(i);
            boolean ok = Character.isLetter(c) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
            b.append(ok ? String.valueOf(c) : String.format("_x%04X_", (int) c));
        }
        return b.toString();
    }
}
