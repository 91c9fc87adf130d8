package com.galvovex.dezhouyun.memberCenter.ui;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The user's comments (extra mctype 1) or favourites (mctype 4). */
public class MyMemberCenterActivity extends PlainActivity {
}
