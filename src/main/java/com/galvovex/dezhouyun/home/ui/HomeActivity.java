package com.galvovex.dezhouyun.home.ui;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.common.AuthEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import y9.ToastUtils;

/**
 * The home screen: the bottom columns and the fragment of the current one.
 */
public class HomeActivity extends BaseActivity {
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
        for (int i = 0; i < columns.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(columns[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColor(R.color.tab_text));
            final int index = i;
            tab.setOnClickListener(v -> goToHome(index));
            bottomBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    protected void initData() {
        goToHome(0);
    }

    public void goToHome(int index) {
        currentIndex = index;
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            ((TextView) bottomBar.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.theme_color : R.color.tab_text));
        }
        if (index == ME_INDEX) {
            showUserCenter();
        }
    }

    public void setBottomColumnShowOrHide(boolean show) {
        bottomBar.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** The "Me" column: the user centre. */
    private static final int ME_INDEX = 2;
    private UserCenterFragment userCenterFragment;

    private void showUserCenter() {
        if (userCenterFragment == null) {
            userCenterFragment = new UserCenterFragment();
            EventBus.getDefault().register(this);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content, userCenterFragment).commitNow();
    }

    /** Shows the user centre's login messages (authorising, cancelled, failed, done). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        ToastUtils.show(event.msg);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
