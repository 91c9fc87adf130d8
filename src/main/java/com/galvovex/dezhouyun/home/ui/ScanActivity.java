package com.galvovex.dezhouyun.home.ui;

import com.galvovex.dezhouyun.base.PlainActivity;

/** The QR code scan (extras ar_key, ar_type, ar_path with the AR scan). */
public class ScanActivity extends PlainActivity {
}
