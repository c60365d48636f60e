declare variable $quantity as xs:integer external;
declare variable $unitPrice as xs:decimal external;
$quantity * $unitPrice
