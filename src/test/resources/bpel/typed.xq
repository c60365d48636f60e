declare variable $s as xs:string external;
declare variable $c as xs:string external;
declare variable $i as xs:int external;
declare variable $l as xs:integer external;
declare variable $d as xs:decimal external;
declare variable $f as xs:double external;
declare variable $b as xs:boolean external;
declare variable $u as xs:anyURI external;
declare variable $t as xs:dateTime external;
declare variable $ym as xs:yearMonthDuration? external;
declare variable $dt as xs:dayTimeDuration? external;
declare variable $n external;
string-join(($s, $c, $i, $l, $d, $f, $b, $u, $t, $ym, $dt, $n/x, ./@id) ! string(), "|")
