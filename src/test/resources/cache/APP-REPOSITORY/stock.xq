declare variable $code external;
declare variable $min external;
concat($code, "/", $min)
