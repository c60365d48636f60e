declare variable $n as xs:integer external;
$n * 2
