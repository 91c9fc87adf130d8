/*
 * Gives subclasses the application, a theme colour, the preference helper and the logged-in
 * account as soon as it is attached, then inflates the layout and runs initData with the arguments
 * before initView. onResume and onHiddenChanged share the isFirstVisible flag, so onFirstVisible
 * fires exactly once on whichever path shows the fragment first. Every later show calls onVisible,
 * and a hide calls onHidden. saveAccount writes the account JSON to preferences, while
 * getAccountInfo reads it back through the application.
 */
package com.galvovex.dezhouyun.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.ThemeData;
import com.galvovex.dezhouyun.memberCenter.beans.Account;

/**
 * Base of the app's plain fragments: inflates getLayoutId() into rootView, then initData(arguments) and
 * initView; reports when it is first shown, shown again and hidden.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    protected View rootView;
    protected ReaderApplication app;
    protected ThemeData appState;
    protected int themeColor;
    /** The logged-in account the fragment shows. */
    protected Account account;
    protected prefs.PreferenceHelper preferenceUtil;
    protected String TAG = getClass().getSimpleName();

    private boolean isFirstVisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        app = ReaderApplication.getInstace();
        appState = app;
        // When themeGray is 1, the fixed colour #999999 replaces the configured one. Otherwise the
        // themeColor string is parsed, and Color.parseColor throws IllegalArgumentException if the
        // string is malformed.
        themeColor = appState.themeGray == 1 ? Color.parseColor("#999999") : Color.parseColor(appState.themeColor);
        preferenceUtil = prefs.PreferenceHelper.getInstance(context);
        // The account is read once, at attach time. saveAccount only writes preferences and never
        // refreshes this field.
        account = getAccountInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data comes before views so that initView can use what initData took from the arguments.
        // getArguments may be null when the fragment was created without them.
        initData(getArguments());
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden by a transaction reports nothing on resume. Its first callback then
        // comes from onHiddenChanged(false). For example, a shown fragment resumed twice gets
        // onFirstVisible, then onVisible.
        if (!isHidden()) {
            if (isFirstVisible) {
                isFirstVisible = false;
                onFirstVisible();
            } else {
                onVisible();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else if (isFirstVisible) {
            isFirstVisible = false;
            onFirstVisible();
        } else {
            onVisible();
        }
    }

    protected abstract void initData(Bundle bundle);

    protected abstract int getLayoutId();

    protected abstract void initView();

    /** The first time the fragment is shown. */
    protected abstract void onFirstVisible();

    /** Shown again. */
    protected abstract void onVisible();

    /** Hidden. */
    protected abstract void onHidden();

    /** The logged-in account stored under "login", null when logged out. */
    public Account getAccountInfo() {
        return app.getAccountInfo();
    }

    /** Stores the account (its JSON) as the logged-in one. */
    public void saveAccount(String json) {
        preferenceUtil.putString("login", json);
    }
}
