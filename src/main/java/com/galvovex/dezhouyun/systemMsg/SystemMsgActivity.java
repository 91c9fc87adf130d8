package com.galvovex.dezhouyun.systemMsg;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The in-site messages. */
public class SystemMsgActivity extends PlainActivity {
}
