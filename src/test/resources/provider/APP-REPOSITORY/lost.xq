declare namespace v = "http://example.com/xqs/provider";
v:lostDoc()
