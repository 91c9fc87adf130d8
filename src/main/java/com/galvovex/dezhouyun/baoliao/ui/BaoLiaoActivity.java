package com.galvovex.dezhouyun.baoliao.ui;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The news tip-off (extra isHomeLeft when opened from the user centre). */
public class BaoLiaoActivity extends PlainActivity {
}
