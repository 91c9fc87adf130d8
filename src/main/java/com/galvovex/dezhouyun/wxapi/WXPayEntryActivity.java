package com.galvovex.dezhouyun.wxapi;

/**
 * WeChat Pay's callback screen (the SDK sends a pay result here): read as WXEntryActivity reads
 * WeChat's other answers, the result going to the open service page as an AuthEvent.WxPayEvent.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
