declare namespace s = "http://example.com/xqs/sources";
count(s:lostEmpty())
