package com.galvovex.dezhouyun.memberCenter.ui;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The account's bindings (a7.UserBindManager). */
public class UserBindActivity extends PlainActivity {
}
