// The BPEL host's part: runs a view of a root folder, giving its external variables, in their
// order, the values after the view's name (each converted by the variable's declared type).
//   java -cp "target/classes:$(cat target/classpath.txt)" examples/bpel/BpelExample.java examples/bpel/views order Ann 4
import java.io.File;
import java.util.Iterator;

import oracle.xml.xqxp.datamodel.XMLItem;
import oracle.xqs.bpelclient.ExternalVarDecl;
import oracle.xqs.bpelclient.XQSView;
import oracle.xqs.bpelclient.XQSViewContext;

public class BpelExample {
  public static void main(String[] args) throws Exception {
    XQSView view = new XQSView(new XQSViewContext(new File(args[0])));
    view.prepareView(args[1]);
    Iterator decls = view.getExternalVariableDeclarations();
    for (int i = 2; i < args.length; i++)
      ((ExternalVarDecl) decls.next()).setValue(args[i]);
    view.executeView();
    for (XMLItem item; (item = view.getNextItem()) != null; )
      System.out.println(item.getString());
    view.close();
  }
}
