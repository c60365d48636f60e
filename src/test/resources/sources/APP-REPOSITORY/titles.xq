declare namespace s = "http://example.com/xqs/sources";
declare variable $author external;
declare variable $max external;
(s:books()//book[author = $author])[position() <= $max]/title/string()
