/*
 * Builds a bottom bar with one tab per home_columns entry and shows each column's fragment in
 * home_content. A fragment is created on its first visit and afterwards only hidden or shown.
 * initView builds the tabs and registers for EventBus, then initData selects column 0 and runs the
 * start-up helpers. onDestroy unregisters from EventBus. Login events and picker results travel
 * through EventBus.
 */
package com.galvovex.dezhouyun.home.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.common.AuthEvent;
import com.galvovex.dezhouyun.common.CacheDirectoryHelper;
import com.galvovex.dezhouyun.common.DeviceIdentifier;
import com.galvovex.dezhouyun.common.IpLocationManager;
import com.galvovex.dezhouyun.home.ui.newsFragments.NewsViewPagerFragment;
import com.galvovex.dezhouyun.util.StringUtils;
import com.luck.picture.lib.config.PictureConfig;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import tools.Logger;
import y9.ToastUtils;

/**
 * The home screen: the bottom columns and the fragment of the current one.
 */
public class HomeActivity extends BaseActivity {
    /**
     * Index of the selected bottom tab, set by goToHome.
     */
    public int currentIndex = 0;
    public int storePageIndex = -1;
    public List<Integer> bottomHumpIndexs = new ArrayList<>();

    private LinearLayout bottomBar;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        bottomBar = findViewById(R.id.home_bottom_bar);
        String[] columns = getResources().getStringArray(R.array.home_columns);
        // Each tab has width 0 and weight 1, so all tabs share the bar equally.
        for (int i = 0; i < columns.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(columns[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColor(R.color.tab_text));
            // The loop index is copied to a final local because the lambda cannot capture the
            // changing i.
            final int index = i;
            tab.setOnClickListener(v -> goToHome(index));
            bottomBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Registered here and unregistered in onDestroy, so onAuthEvent receives events only
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Needs the tabs built in initView, because goToHome recolours them.
        goToHome(0);
        startUtilities();
    }

    public void goToHome(int index) {
        currentIndex = index;
        // Colours the chosen tab with theme_color and the rest with tab_text. Every child of the
        // bar is assumed to be a TextView.
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            ((TextView) bottomBar.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.theme_color : R.color.tab_text));
        }
        showColumnFragment(index);
    }

    public void setBottomColumnShowOrHide(boolean show) {
        bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The app's start-up work: makes the device id, creates the hidden cache folders (clearing a
     * cache over its limit) and, when the config asks for it and privacy is agreed (both checked
     * by IpLocationManager), locates the user's region from the IP address.
     */
    private void startUtilities() {
        // The instance is built only for what its constructor does and is not kept.
        new DeviceIdentifier(getApplicationContext());
        CacheDirectoryHelper.createHiddenCacheDirs();
        IpLocationManager ipLocationManager = IpLocationManager.getInstance();
        ipLocationManager.setListener(bean -> Logger.info(TAG_LOG, "located: " + bean));
        ipLocationManager.requestIpLocation();
    }

    /** Shows or hides the current column's title over its page, as the page asks. */
    public void setCurrentColumnName(WebView webView, boolean show, String title) {
        // The view is looked up on each call. With show true, an empty title still shows the title
        // bar.
        TextView titleView = findViewById(R.id.home_column_title);
        titleView.setText(title);
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The fragment of a bottom column, made when the column is first shown (News: the column pager;
     * Services: the configured web column; Me: the user centre).
     */
    protected Fragment createColumnFragment(int index) {
        // Index 1 gets a fragment only when the configured service URL is not empty. Any index
        // without a fragment returns null, and showColumnFragment then only hides the others.
        if (index == 0) {
            return new NewsViewPagerFragment();
        }
        if (index == 1 && !StringUtils.isEmpty(readApp.configBean.ServiceColumnSetting.url)) {
            return NewsViewPagerFragment.webColumnFragment(readApp.configBean.ServiceColumnSetting, 0, index);
        }
        if (index == 2) {
            return new UserCenterFragment();
        }
        return null;
    }

    /** Shows the bottom column's fragment in home_content and hides the others. */
    private void showColumnFragment(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides every fragment not tagged for this index, so index 2 hides column0 and column1.
        // Hidden fragments keep their views and state.
        for (Fragment fragment : manager.getFragments()) {
            if (!("column" + index).equals(fragment.getTag())) {
                transaction.hide(fragment);
            }
        }
        // The tag "column" + index finds a fragment made earlier, so each column is created once
        // and later only shown.
        Fragment current = manager.findFragmentByTag("column" + index);
        if (current != null) {
            transaction.show(current);
        } else {
            current = createColumnFragment(index);
            if (current != null) {
                transaction.add(R.id.home_content, current, "column" + index);
            }
        }
        // commit is asynchronous, so the changes appear on a later pass of the main thread.
        transaction.commit();
    }

    /** Shows the user centre's login messages (authorising, cancelled, failed, done). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        ToastUtils.show(event.msg);
    }

    /** The picker's result of a web column's file input goes to the column (AuthEvent.SelectFinishEvent). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful choose or camera result is forwarded; cancelled results and other
        // request codes stop here.
        if (resultCode == RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST
                || requestCode == PictureConfig.REQUEST_CAMERA)) {
            AuthEvent.SelectFinishEvent event = new AuthEvent.SelectFinishEvent();
            // The whole result Intent is passed on, so the web column can read the picked files
            // from it.
            event.data = data;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super keeps EventBus from holding the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
