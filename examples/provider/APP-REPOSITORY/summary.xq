declare variable $order external;
declare variable $currency external;
(<total currency="{$currency}">{sum($order//line/@price)}</total>, count($order//line))
