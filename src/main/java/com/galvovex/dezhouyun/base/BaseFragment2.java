/*
 * Caches the application, its preference cache and a theme colour at attach, and passes any
 * arguments to getBundleExtras in onCreate. It then inflates the layout, binds it with ButterKnife
 * and calls initViewsAndEvents, which builds an X5 web view the subclass must add itself.
 * onActivityCreated and setUserVisibleHint both call initPrepare, and the isPrepared flag makes
 * onFirstUserVisible run only on the second call. That second call comes when the activity exists
 * and the fragment has first been made visible, in either order. Later hints go to onUserVisible
 * or onUserInvisible.
 */
package com.galvovex.dezhouyun.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import butterknife.ButterKnife;

/**
 * Base of the web page fragments: reads the arguments, inflates and binds the layout, then
 * initViewsAndEvents (which creates webView); reports when it first becomes visible to the user, and
 * later shows and hides (in a pager).
 */
public abstract class BaseFragment2 extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected String TAG = getClass().getSimpleName();
    protected ReaderApplication readApp;
    protected View rootView;
    protected int themeColor;
    public WebView webView;
    protected cache.PreferenceHelper mCache;
    /** Whether the column may be shown to this user (false shows the restriction panel). */
    protected boolean isColumnAccessible = true;
    /** Set once the page finished loading. */
    protected boolean isLoaded = false;

    private boolean isFirstVisible = true;
    /**
     * The first false hint is swallowed rather than reported, since no onUserVisible has preceded
     * it. A pager typically sends that hint while building pages that were never shown.
     */
    private boolean isFirstInvisible = true;
    /**
     * Set by the first initPrepare call. Each call after that runs onFirstUserVisible.
     */
    private boolean isPrepared = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        readApp = ReaderApplication.getInstace();
        mCache = readApp.mCache;
        // themeGray 1 forces #999999. Otherwise a malformed themeColor string makes
        // Color.parseColor throw.
        themeColor = readApp.themeGray == 1 ? Color.parseColor("#999999") : Color.parseColor(readApp.themeColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments getBundleExtras is never called, so subclasses never receive a null
        // bundle.
        if (getArguments() != null) {
            getBundleExtras(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 falls back to Fragment's own onCreateView, and rootView stays null.
        if (getContentViewLayoutID() != 0) {
            rootView = inflater.inflate(getContentViewLayoutID(), container, false);
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first so that views injected by ButterKnife exist when initViewsAndEvents
        // runs.
        ButterKnife.bind(this, view);
        initViewsAndEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Example: the pager sends false (swallowed), then onActivityCreated sets isPrepared.
            // When the user swipes here, true arrives with isFirstVisible set, initPrepare finds
            // isPrepared and onFirstUserVisible runs.
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else if (isFirstInvisible) {
            isFirstInvisible = false;
        } else {
            onUserInvisible();
        }
    }

    /**
     * Both callers run through this one guarded method, so the flag check and the flag set cannot
     * interleave.
     */
    private synchronized void initPrepare() {
        if (isPrepared) {
            onFirstUserVisible();
        } else {
            isPrepared = true;
        }
    }

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract int getContentViewLayoutID();

    /** Creates webView; subclasses add it to their layout. */
    protected void initViewsAndEvents() {
        // A fresh, unparented web view is made on every view creation. Subclasses must attach it
        // and release it with destroyWebView.
        webView = new WebView(mContext);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (readApp.isDarkMode) {
            webView.setBackgroundColor(Color.BLACK);
        }
    }

    /** The first time the fragment is shown to the user. */
    protected abstract void onFirstUserVisible();

    /** Shown to the user again. */
    protected abstract void onUserVisible();

    /** Hidden from the user. */
    protected abstract void onUserInvisible();

    /** Whether the page uses the store (jrnsh) style. */
    public boolean useJrnshStyle() {
        return false;
    }

    /** The logged-in account stored under "login", null when logged out. */
    public Account getAccountInfo() {
        return readApp.getAccountInfo();
    }

    /** Whether this fragment, and its parent when it has one, is the one shown. */
    public boolean isFragmentVisible(Fragment parent) {
        // Both the pager hint and the hidden state must agree. A child that is visible inside a
        // parent whose hint is false still returns false.
        boolean self = getUserVisibleHint() && !isHidden();
        return parent == null ? self : self && parent.getUserVisibleHint() && !parent.isHidden();
    }

    /** Whether the fragment is still attached to a running activity. */
    public boolean isFragmentAlive() {
        // All checks must pass; a finishing activity alone makes the result false.
        return isAdded() && !isDetached() && !isRemoving() && getActivity() != null && !getActivity().isFinishing();
    }

    /** Removes the web view from its parent (or the given one) and releases it. */
    public void destroyWebView(ViewGroup parent, WebView webView) {
        // Uses the same static release routine as the web view activities.
        WebViewBaseActivity.releaseWebView(parent, webView);
    }
}
