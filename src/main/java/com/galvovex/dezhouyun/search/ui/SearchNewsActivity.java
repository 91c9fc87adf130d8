package com.galvovex.dezhouyun.search.ui;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The news search (extra columnId). */
public class SearchNewsActivity extends PlainActivity {
}
