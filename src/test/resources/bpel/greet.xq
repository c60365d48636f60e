declare variable $name as xs:string external;
concat("Hello, ", $name)
