declare namespace bpel = "urn:oracle.bpel.xq";
declare variable $customer as xs:string external;
declare variable $quantity as xs:integer external;
concat($customer, " owes ", bpel:price($quantity, 2.50))
