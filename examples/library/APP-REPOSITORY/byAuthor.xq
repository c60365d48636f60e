declare namespace lib = "http://example.com/library";
declare variable $author external;
for $b in lib:catalog()//book[author = $author]
return <entry year="{$b/@year}">{string($b/title)}</entry>
