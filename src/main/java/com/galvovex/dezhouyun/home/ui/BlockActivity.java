package com.galvovex.dezhouyun.home.ui;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The blocks (ColumnNavigator.openBlock). */
public class BlockActivity extends PlainActivity {
}
