package com.galvovex.dezhouyun.memberCenter.ui;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The settings. */
public class SettingActivity extends PlainActivity {
}
