declare variable $o external;
count($o/line)
