package com.galvovex.dezhouyun.memberCenter.ui;

import com.galvovex.dezhouyun.base.PlainActivity;

/** About the app. */
public class AboutActivity extends PlainActivity {
}
