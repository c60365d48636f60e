declare namespace v = "urn:oracle.bpel.xq";
declare namespace l = "lib";
declare variable $who external;
v:greet($who), l:twice(21)
