package com.galvovex.dezhouyun.home.ui;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The Youzan shop. */
public class YouZanBasicActivity extends PlainActivity {
}
