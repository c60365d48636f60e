declare variable $n external;
declare variable $who external;
(<hello to="{$who}"/>, $n + 1, concat($who, "!"))
