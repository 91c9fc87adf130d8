/*
 * Builds the home news pager from the configured columns and keeps tabs and pages in step.
 * initData turns each configured column into a page, skipping styles it does not know, and records
 * the column's name as the tab title at the same position. initView makes a text tab per title,
 * connects the pager to the page list and recolours the tabs whenever the page changes. The pager
 * resumes only the page shown, and onVisible uses that to find the one list to redraw.
 */
package com.galvovex.dezhouyun.home.ui.newsFragments;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.base.BaseFragment;
import com.galvovex.dezhouyun.bean.ConfigBean;
import com.galvovex.dezhouyun.home.ui.HomeWebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's news: a tab per column of the config file (NewsColumnSetting) over a pager
 * of the columns' pages. Tapping the tab of the column shown reloads that column.
 */
public class NewsViewPagerFragment extends BaseFragment {
    /** Set when a list item was opened from a column page. */
    public static boolean isItemClicked = false;

    private LinearLayout tabsLayout;
    private ViewPager viewPager;
    /**
     * Parallel to fragments: index i in both lists belongs to the same column.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initData(Bundle bundle) {
        for (ConfigBean.NewsColumnBean column : app.configBean.NewsColumnSetting.columns) {
            // The index is the number of pages kept so far, so it equals the pager position. For
            // columns styled news, audio and web, the web page gets 1, not 2, because the audio
            // column is skipped.
            Fragment fragment = createColumnFragment(column, fragments.size());
            if (fragment != null) {
                fragments.add(fragment);
                titles.add(column.columnName);
            }
        }
    }

    /**
     * The page of a column at pager index: for a news-list column ("news") its NewsListFragment, for a
     * web column ("web") its HomeWebViewFragment.
     */
    protected Fragment createColumnFragment(ConfigBean.NewsColumnBean column, int index) {
        if ("news".equals(column.columnStyle)) {
            return NewsListFragment.newInstance(column.columnId, column.columnName);
        }
        if ("web".equals(column.columnStyle)) {
            // Pages built here always pass 0 as currentIndex.
            return webColumnFragment(column, index, 0);
        }
        return null;
    }

    /** The page of a web column at pager index fragmentIndex of the home screen's column currentIndex. */
    public static Fragment webColumnFragment(ConfigBean.NewsColumnBean column, int fragmentIndex, int currentIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("url", column.url);
        bundle.putString("theParentColumnName", column.columnName);
        // The flag's text form is inserted without quotes, so a flag of true gives
        // {"isYouZan":true}.
        bundle.putString("isYouZan", "{\"isYouZan\":" + column.isYouZan + "}");
        bundle.putInt("fragmentIndex", fragmentIndex);
        bundle.putInt("currentIndex", currentIndex);
        Fragment fragment = new HomeWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_viewpager;
    }

    @Override
    protected void initView() {
        tabsLayout = rootView.findViewById(R.id.news_column_tabs);
        viewPager = rootView.findViewById(R.id.news_view_pager);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(mContext);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            // The padding is in pixels, not density-independent units.
            tab.setPadding(24, 0, 24, 0);
            final int index = i;
            tab.setOnClickListener(v -> {
                // A tap on the tab already shown reloads that column instead of switching pages.
                if (viewPager.getCurrentItem() == index) {
                    refreshColumn(index);
                } else {
                    viewPager.setCurrentItem(index);
                }
            });
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // With this behaviour only the current page is resumed and the others stop at started.
        // onVisible relies on this to pick out the one list on screen.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // The pager starts at page 0 without firing onPageSelected, so the first tab is marked
        // here.
        updateTabs(0);
    }

    private void updateTabs(int current) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            ((TextView) tabsLayout.getChildAt(i)).setTextColor(getResources().getColor(i == current ? R.color.news_tab_selected : R.color.tab_text));
        }
    }

    private void refreshColumn(int index) {
        // Only news-list pages reload, so a tap on the current web tab does nothing.
        if (fragments.get(index) instanceof NewsListFragment) {
            ((NewsListFragment) fragments.get(index)).refresh();
        }
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected void onFirstVisible() {
    }

    @Override
    protected void onVisible() {
        // shown again from the bottom bar: the column shown draws its rows again for the account
        // logged in or out meanwhile
        for (Fragment page : getChildFragmentManager().getFragments()) {
            // Only the resumed list, the one on screen, is redrawn here.
            if (page instanceof NewsListFragment && page.isResumed()) {
                ((NewsListFragment) page).onVisible();
            }
        }
    }

    @Override
    protected void onHidden() {
    }
}
