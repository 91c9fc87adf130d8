package com.galvovex.dezhouyun.epaper;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The e-paper (r4.PagerLauncher; extras paperType, date). */
public class EPaperActivity extends PlainActivity {
}
