/*
 * Shows the login form, or in bind-phone mode a phone-only form with the password field hidden and
 * a different title; the launch extras decide which.
 */
package com.galvovex.dezhouyun.memberCenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;

/**
 * The login screen (phone and password), opened by i6.LoginNavigator; in bind-phone mode it asks for
 * the phone number only.
 */
public class LoginActivity extends BaseActivity {
    public static final String EXTRA_BIND_PHONE = "bindPhone";

    private boolean bindPhone;
    private EditText passwordEdit;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Either key turns the mode on. Both default to false, so an intent without them opens the
        // normal login.
        bindPhone = extras.getBoolean(EXTRA_BIND_PHONE, false) || extras.getBoolean("isBingPhone", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected String ActivityTitle() {
        return getString(bindPhone ? R.string.login_bind_phone_title : R.string.login_title);
    }

    @Override
    protected void initView() {
        passwordEdit = findViewById(R.id.login_password_et);
        // Reads bindPhone, so the extras must have been read before the view is set up.
        passwordEdit.setVisibility(bindPhone ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
    }
}
