package com.galvovex.dezhouyun.home.ui;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The user's activities (extra "interaction": the interaction counts). */
public class MyInteractionActivity extends PlainActivity {
}
