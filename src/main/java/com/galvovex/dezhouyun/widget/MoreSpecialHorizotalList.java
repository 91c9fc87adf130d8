/*
 * Builds one list row that shows a titled group of special-topic items. It inflates a shared
 * layout and picks one of three presentations from layoutStyle and displayType: a quarter-height
 * ViewPager2 carousel with indicators and timed auto-advance, a LifeBannerView built from
 * converted columns, or a horizontal row of image cards. The full constructor stores its arguments
 * before initViews reads them. Carousel and card taps go through openSpecial. Window visibility
 * registers the view on ScrollEventBus, whose callbacks scroll the horizontal strip only when
 * displayType is "4".
 */
package com.galvovex.dezhouyun.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.ThemeData;
import com.galvovex.dezhouyun.audio.bean.AudioArticleBean;
import com.galvovex.dezhouyun.life.LifeBannerView;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.newsdetail.NewsSpecialActivity;
import com.galvovex.dezhouyun.util.DensityUtil;
import com.galvovex.dezhouyun.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import callback.ScrollCallback;
import z4.ClickGuard;
import event.ScrollEventBus;
import event.ScrollEventListener;
import n2.ErrorViewHelper;
import prefs.PreferenceHelper;
import scroll.ScrollEventHandler;

/**
 * Implements both scroll interfaces. Every scroll callback checks for a non-null
 * horizontalScrollView and displayType "4" before acting.
 */
public class MoreSpecialHorizotalList extends LinearLayout implements ScrollEventHandler, ScrollEventListener {
    private LinearLayout contentLayout;// 专题内容
    private LinearLayout special41Layout;// 4:1专题内容

    private RelativeLayout moreLayout;//more布局
    private ViewPager2 bannerPager;
    private LinearLayout indicatorLayout;
    private SlideHorizontalScrollView horizontalScrollView;
    private String title, columnId, ratioType;
    private String displayType;
    private TextView titleView, moreTextView;
    /**
     * Raw list whose elements every method casts to AudioArticleBean, so it must hold only that
     * type. Indexes into it are the real item positions used by openSpecial, loadImage and the
     * carousel's page callback.
     */
    private List items;
    private Context context;
    private Activity activity;
    private ScrollCallback scrollCallback = null;
    private String subTypeName;
    private PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ReaderApplication.applicationContext);
    private String lastId = "0";
    private int layoutType = 1;
    private boolean enabled;
    /**
     * The application context cast to ThemeData. It supplies themeGray, themeColor and the isWiFi
     * flag read by loadImage.
     */
    private ThemeData theme = (ThemeData) ReaderApplication.applicationContext;
    private LinearLayout homeLayout;
    /**
     * Resolved once in initViews and used for the sub-type badge background or the accent bar
     * colour.
     */
    private int themeColor;
    private String layoutStyle;

    /**
     * Absolute dx of the previous bus scroll event. Zero means no event since the last reset,
     * which makes onScrollForward record the offset without scrolling.
     */
    private int lastScrollOffset = 0;
    /**
     * Bound to the main looper, so the auto-scroll runnable changes the pager on the UI thread
     * whichever thread schedules it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pixel widths for the selected and unselected indicator. They are set in createIndicators and
     * reused by the page callback on every selection.
     */
    private int indicatorActiveWidth;
    private int indicatorWidth;
    /**
     * One indicator view per item, in item order, so a list index equals the real item index
     * passed to updateIndicators.
     */
    private List indicatorViews;

    /**
     * This constructor and the next one only call super. They build no child views, so every view
     * field stays null; only the full constructor creates the row.
     */
    public MoreSpecialHorizotalList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreSpecialHorizotalList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public MoreSpecialHorizotalList(Activity activity, Context context, String displayType, String title,
                                    String columnId, List items,
                                    int layoutType, String subTypeName,
                                    String ratioType,
                                    String layoutStyle) {
        // Every field is assigned before initViews, because initViews reads layoutType,
        // layoutStyle, subTypeName, displayType, ratioType, columnId and items.
        super(context);
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.columnId = columnId;
        this.layoutType = layoutType;
        this.items = items;
        this.subTypeName = subTypeName;
        this.ratioType = ratioType;
        this.displayType = displayType;
        this.layoutStyle = layoutStyle;

        initViews();
        updateTitle();
    }

    private void updateTitle() {
        // A null title, as judged by StringUtils.isNull, is shown as an empty string rather than
        // passed to setText.
        titleView.setText((StringUtils.isNull(title) ? "" : title));
    }

    /**
     * Called only in carousel mode, after the page callback is registered. It adds one 10dp by 3dp
     * grey view per item with 2dp side margins, then marks index 0 active. For example, four items
     * give four views; view 0 is widened to 15dp at full alpha and the rest stay 10dp at half
     * alpha.
     */
    private void createIndicators() {
        int count = items.size();
        indicatorViews = new ArrayList<>();
        indicatorActiveWidth = DensityUtil.dip2px(context, 15);
        indicatorWidth = DensityUtil.dip2px(context, 10);
        int height = DensityUtil.dip2px(context, 3);
        int margin = DensityUtil.dip2px(context, 2);

        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, height);
            params.leftMargin = margin;
            params.rightMargin = margin;
            dot.setLayoutParams(params);
            dot.setBackground(createIndicatorDrawable());
            indicatorLayout.addView(dot);
            indicatorViews.add(dot);
        }

        // 初始选中第一个
        updateIndicators(indicatorViews, 0, indicatorActiveWidth, indicatorWidth);
    }

    /**
     * Inflates the item layout without a parent, keeps references to its parts, styles the header,
     * and adds the layout to this LinearLayout before filling the content for the chosen mode.
     */
    private void initViews() {
        View newsItem = LayoutInflater.from(context).inflate(R.layout.news_list_item_single_special, null);
        special41Layout = newsItem.findViewById(R.id.special_41_layout);
        bannerPager = newsItem.findViewById(R.id.bannerViewPager41);
        indicatorLayout = newsItem.findViewById(R.id.indicatorLayout41);
        homeLayout = newsItem.findViewById(R.id.item_special_home_zong);
        titleView = newsItem.findViewById(R.id.item_special_title_tv);
        contentLayout = newsItem.findViewById(R.id.news_special_context_lay);

        moreLayout = newsItem.findViewById(R.id.rl_news_item_single_special_more);
        horizontalScrollView = newsItem.findViewById(R.id.horizontal_scrollview);
        moreTextView = newsItem.findViewById(R.id.news_sub_item_more_tv);
        moreTextView.setVisibility(View.GONE);//默认隐藏更多
        final TextView subTypeTextView = newsItem.findViewById(R.id.news_list_item_single_sub_type);
        final View subView = newsItem.findViewById(R.id.news_list_item_single_sub_view);
        // Any layoutType other than 1 gets an extra 4dp of bottom padding on the outer item
        // layout.
        if (layoutType != 1) {
            homeLayout.setPadding(0, 0, 0, DensityUtil.dip2px(context, 4));
        }

        // themeGray 1 uses the grey resource, and 0 parses the theme's own colour string. Any
        // other value falls back to the global config theme colour, which must be a colour string
        // Color.parseColor accepts.
        if (theme.themeGray == 1) {
            themeColor = getResources().getColor(R.color.one_key_grey);
        } else if (theme.themeGray == 0) {
            themeColor = Color.parseColor(theme.themeColor);
        } else {
            themeColor = Color.parseColor(ReaderApplication.getInstace().configBean.OverallSetting.theme_color);
        }
        // Style "3" shows the carousel container and hides the header row. Every other style shows
        // the header with either a sub-type badge or a plain accent bar.
        if ("3".equals(layoutStyle)) {
            special41Layout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
            special41Layout.setVisibility(View.GONE);

            // A non-empty sub-type gets white text on a rounded rectangle filled with themeColor.
            // Null or empty shows the accent bar instead.
            if (subTypeName != null && !subTypeName.equals("")) {
                subTypeTextView.setVisibility(VISIBLE);
                subView.setVisibility(GONE);
                subTypeTextView.setText(this.subTypeName);
                subTypeTextView.setTextColor(context.getResources().getColor(R.color.white));//设置字体颜色
                GradientDrawable gradientDrawable = new GradientDrawable();
                //进行shape的各种设置
                gradientDrawable.setCornerRadius(5);
                gradientDrawable.setColor(themeColor);          //设置背景颜色
                subTypeTextView.setBackgroundDrawable(gradientDrawable);
            } else {
                subView.setVisibility(VISIBLE);
                subTypeTextView.setVisibility(GONE);
                subView.setBackgroundColor(themeColor);
            }
        }
        this.addView(newsItem);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // With null or empty items no content is built, and only the header configured above
        // remains.
        if (items != null && items.size() > 0) {
            // Shared margin params of the strip. The "5" and default branches change bottomMargin
            // and reapply them; the carousel branch leaves them alone.
            MarginLayoutParams margin = (MarginLayoutParams) horizontalScrollView.getLayoutParams();
            if ("3".equals(layoutStyle)) {
                // 设置宽 = 屏幕宽，高 = 宽 / 4
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                // Height is a quarter of the screen width; for example, a 1080px-wide screen gives
                // a 270px-tall carousel.
                int bannerHeight = (int) (screenWidth / 4f);
                ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
                params.height = bannerHeight;
                bannerPager.setLayoutParams(params);
                // 父容器为 LinearLayout 时水平居中
                if (bannerPager.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) bannerPager.getParent();
                    // Gravity only exists on LinearLayout.LayoutParams, so the cast is made only
                    // when the parent is a LinearLayout.
                    if (!(parent instanceof FrameLayout) && !(parent instanceof RelativeLayout)
                            && parent instanceof LinearLayout) {
                        ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
                        bannerPager.setLayoutParams(params); // 重新设置，使 gravity 生效
                    }
                }
                BannerAdapter adapter = new BannerAdapter(context, items);
                bannerPager.setAdapter(adapter);
                adapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // 打开专题
                        openSpecial(position);
                    }
                });

                // 1. 允许子项绘制到 Padding 区域
                RecyclerView recyclerView = (RecyclerView) bannerPager.getChildAt(0);
                recyclerView.setClipToPadding(false);
                recyclerView.setClipChildren(false);
                // 2. 禁止 OverScroll，防止回弹露出两侧
                recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

                // The listener records where each touch starts. Mostly horizontal moves keep the
                // parent from intercepting, so the carousel can swipe; mostly vertical moves hand
                // the gesture back so the outer list can scroll. Up and cancel release the lock.
                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    private float downX = 0, downY = 0;

                    @Override
                    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                        switch (e.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = e.getX();
                                downY = e.getY();
                                // 按下时先禁止父容器拦截
                                rv.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float dx = e.getX() - downX;
                                float dy = e.getY() - downY;
                                // 水平滑动时禁止父容器拦截，垂直滑动时交还给父容器
                                if (Math.abs(dx) > Math.abs(dy)) {
                                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                                } else {
                                    rv.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                rv.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        return false; // 返回 false 不消耗事件，不影响子 View (ImageView) 接收点击
                    }
                    @Override public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {}
                    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
                });

                // 3. 设置 Padding，让当前页居中
                int padding = DensityUtil.dip2px(context,15); // 计算露出的宽度
                recyclerView.setPadding(padding, 0, padding, 0);
                // 4. 设置页面间距
                bannerPager.setOffscreenPageLimit(3);
                CompositePageTransformer transformer = new CompositePageTransformer();
                // 页面之间的间距
                transformer.addTransformer(new MarginPageTransformer(DensityUtil.dip2px(context,6)));

                // 设置给 ViewPager2
                bannerPager.setPageTransformer(transformer);
                int itemCount = items.size();
                // 初始位置设在中间位（1,073,741,823），并对齐到第一项
                int initialPosition = Integer.MAX_VALUE / 2;
                int offset = initialPosition % itemCount;
                bannerPager.setCurrentItem(initialPosition - offset, false);


                // Advances one page with animation, then reposts itself 3000ms later for as long
                // as the pager has an adapter. It is only created in carousel mode, so in the
                // other modes the field stays null.
                autoScrollRunnable  = new Runnable() {
                    @Override
                    public void run() {
                        if (bannerPager != null && bannerPager.getAdapter() != null) {
                            int nextItem = bannerPager.getCurrentItem() + 1;
                            bannerPager.setCurrentItem(nextItem, true);
                            mainHandler.postDelayed(this, 3000); // 每 3 秒滚动一次
                        }
                    }
                };

                // 5. 监听页面变化（联动指示器）
                bannerPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        super.onPageScrollStateChanged(state);
                        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                            // 手指按住/滑动时暂停
                            stopAutoScroll();
                        } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                            // 停止滑动后恢复
                            startAutoScroll();
                        }
                    }
                    @Override
                    public void onPageSelected(int position) {
                        // Maps the adapter position back to an item index; for example, 1073741821
                        // % 4 = 1.
                        int real = position % items.size();
                        // 更新小矩形状态
                        updateIndicators(indicatorViews, real, indicatorActiveWidth, indicatorWidth);
                    }
                });

                // 初始化
                createIndicators();
                startAutoScroll();
            } else if ("5".equalsIgnoreCase(displayType)) {
                // Each item is converted to a column for LifeBannerView. ratioType "2" passes 3.2
                // as the width-to-height ratio, and anything else passes 1.778. columnId goes
                // through Integer.valueOf, so a non-numeric value throws NumberFormatException.
                List columns = new ArrayList();
                double itemHeight = "2".equals(ratioType) ? 3.2 : 1.778;//宽高比
                margin.bottomMargin = 0;
                for (int i = 0; i < items.size(); i++) {
                    columns.add(AudioArticleBean.recSubColumn2NewColumn((AudioArticleBean) items.get(i)));
                }
                LifeBannerView lifeBannerView = new LifeBannerView(activity, context, items, false, false, 1, columns.size(), Integer.valueOf(columnId), itemHeight, false, true);
                lifeBannerView.setAutoPlay(true);
                lifeBannerView.setData(columns);
                contentLayout.addView(lifeBannerView);
                horizontalScrollView.setSlide(false);
                horizontalScrollView.setLayoutParams(margin);
            } else {
                // The default branch builds one card per item. The strip's bottom margin is 5dp
                // when the config's fendou_list_ui flag is set, otherwise the article side margin.
                int padding = (int) getResources().getDimension(R.dimen.articleLeftRightMargin);
                margin.bottomMargin = ReaderApplication.getInstace().configBean.FenceSetting.fendou_list_ui ? DensityUtil.dip2px(context, 5) : padding;
                horizontalScrollView.setSlide(true);
                for (int i = 0; i < items.size(); i++) {
                    View specialItem = View.inflate(context, R.layout.news_list_more_special_col_item, null);
                    contentLayout.addView(specialItem);
                    ImageView imageView = specialItem.findViewById(R.id.more_special_col_item_iv);
                    TextView textView = specialItem.findViewById(R.id.more_special_col_item_name_title);
                    RelativeLayout specialItemLay = specialItem.findViewById(R.id.more_special_col_item_lay);
                    if (ReaderApplication.getInstace().isDarkMode) {
                        // The background is mutated before recolouring, so the dark colour and
                        // removed stroke apply to this card's drawable only and not to a state
                        // shared with other inflations.
                        GradientDrawable gradientDrawable1 = (GradientDrawable) specialItemLay.getBackground().mutate();
                        //进行shape的各种设置
                        gradientDrawable1.setColor(context.getResources().getColor(R.color.card_bg_color_dark));          //设置背景颜色
                        gradientDrawable1.setStroke(0, 0);  //设置边缘颜色和宽度
                    }
                    // With one or two items, each card is half of (screen width − 31dp) wide and
                    // three quarters of that tall. For example, at 1080px width and density 3:
                    // 31dp is 93px, so the card is (1080 − 93) × 0.5 = 493px wide and 369px tall.
                    if (items.size() == 2 || items.size() == 1) {
                        int withWidth = (int) ((getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 15 + 16)) * 0.5);
                        ViewGroup.LayoutParams params = specialItemLay.getLayoutParams();
                        params.width = withWidth;
                        params.height = (int) (withWidth * 0.75);
                        specialItemLay.setLayoutParams(params);
                    }
                    LinearLayout specialHome = specialItem.findViewById(R.id.more_special_col_item_home_lay);
                    textView.setText(StringUtils.formatText(((AudioArticleBean) items.get(i)).getColumnName(), context));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    loadImage(imageView, i);
                    // The loop index is copied into a local that the click listener can capture.
                    int position = i;
                    specialItemLay.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openSpecial(position);
                        }
                    });
                    // Only the last card gets right padding equal to the side margin, so the strip
                    // ends with a gap; the others get none.
                    if (items.size() == i + 1) {
                        //最后一项右侧留出边距
                        specialHome.setPadding(0, 0, padding, 0);
                    } else {
                        specialHome.setPadding(0, 0, 0, 0);
                    }
                }
                horizontalScrollView.setLayoutParams(margin);
            }
        }
    }

    /**
     * Taps that ClickGuard.isFastClick reports as too quick are dropped. Otherwise the item's
     * fields go into a Bundle under fixed keys, and the numeric IDs are concatenated with "" so
     * they are stored as strings.
     */
    private void openSpecial(int position) {
        if (!ClickGuard.isFastClick()) {
            Intent intent = new Intent(context, NewsSpecialActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fileID", "" + ((AudioArticleBean) items.get(position)).getFileID());
            bundle.putString("specialTitle", ((AudioArticleBean) items.get(position)).getColumnName());
            bundle.putString("linkID", "" + ((AudioArticleBean) items.get(position)).getColumnID());// 这个是专题的id
            bundle.putString("titleImageUrl", ((AudioArticleBean) items.get(position)).getImgUrl());
            bundle.putString("share_pic", ((AudioArticleBean) items.get(position)).getSharePic());
            bundle.putInt("specialSubArticlsDisplayRule", ((AudioArticleBean) items.get(position)).specialSubArticlsDisplayRule);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Without the WiFi flag only the local placeholder is shown and nothing is fetched. With it,
     * Glide loads recommendedPic, or getImgUrl when that is empty, caching the decoded resource on
     * disk. The grey theme additionally applies ErrorViewHelper's gray treatment.
     */
    private void loadImage(ImageView imageView, int i) {
        if (!theme.isWiFi) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.holder_big_43));
        } else {
            Glide.with(context).load(!StringUtils.isEmpty(((AudioArticleBean) items.get(i)).recommendedPic) ? ((AudioArticleBean) items.get(i)).recommendedPic : ((AudioArticleBean) items.get(i)).getImgUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(context.getResources().getDrawable(R.drawable.holder_big_43)).into(imageView);
            if (theme.themeGray == 1) {
                ErrorViewHelper.applyGray(imageView);
            }
        }
    }



    // 🔹 创建指示器矩形背景
    private GradientDrawable createIndicatorDrawable() {
        // A new drawable per indicator, so each view owns its own background instance.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.GRAY); // 指示器颜色
        return drawable;
    }

    private Runnable autoScrollRunnable;

    /**
     * Removing first keeps at most one pending advance. The runnable then reposts itself every
     * 3000ms until stopAutoScroll removes it.
     */
    private void startAutoScroll() {
        mainHandler.removeCallbacks(autoScrollRunnable);
        mainHandler.postDelayed(autoScrollRunnable, 3000);
    }

    private void stopAutoScroll() {
        mainHandler.removeCallbacks(autoScrollRunnable);
    }

    // 🔹 更新选中状态
    private void updateIndicators(List indicatorViews, int selected, int indicatorActiveWidth, int indicatorWidth) {
        for (int i = 0; i < indicatorViews.size(); i++) {
            View indicator = (View) indicatorViews.get(i);
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            if (i == selected) {
                params.width = indicatorActiveWidth;
            } else {
                params.width = indicatorWidth;
            }
            indicator.setLayoutParams(params);
            indicator.setAlpha(i == selected ? 1.0f : 0.5f);
        }
    }




    @Override
    public void onScrollForward(int dx_offset) {
        if (horizontalScrollView != null && "4".equalsIgnoreCase(displayType)) {
            int scrollValue = 0;
            int currentOffset = Math.abs(dx_offset);
            if(lastScrollOffset == 0){
                scrollValue = 0;
            }else{
                scrollValue = (currentOffset - lastScrollOffset) < 0 ? Math.abs(dx_offset):(Math.abs(dx_offset) - lastScrollOffset);
            }
            horizontalScrollView.scrollBy(scrollValue, 0);
            lastScrollOffset = Math.abs(dx_offset);
        }
    }

    @Override
    public void onScrollReset() {
        if (horizontalScrollView != null && "4".equalsIgnoreCase(displayType)) {
            lastScrollOffset = 0;
            horizontalScrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onScrollStop() {
        if (horizontalScrollView != null && "4".equalsIgnoreCase(displayType)) {
        }
    }

    @Override
    public void onScrollBackward(int dx_offset) {
        if (horizontalScrollView != null && "4".equalsIgnoreCase(displayType)) {
            int scrollValue = 0;
            if(lastScrollOffset != 0  && Math.abs(dx_offset) > 10){
                scrollValue = lastScrollOffset - Math.abs(dx_offset) < 0 ? -lastScrollOffset:(lastScrollOffset - Math.abs(dx_offset));
                if (scrollValue > 0){
                    scrollValue = -scrollValue;
                }
            }else{
                scrollValue = 1 ;
            }
            horizontalScrollView.scrollBy(scrollValue,0);
            lastScrollOffset = Math.abs(dx_offset);
        }
    }


    /**
     * Reads the stored "login" preference. A null or blank value returns null; anything else is
     * parsed with Account.objectFromData.
     */
    public Account getAccountInfo() {
        String accountData = preferenceHelper.getString("login");
        if (accountData == null || accountData.trim().equals("")) {
            return null;
        } else {
            return Account.objectFromData(accountData);
        }
    }

    // 当 View 显示时启动轮播
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    // 当 View 隐藏/销毁时停止
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            ScrollEventBus.getInstance().register(this);
        } else {
            ScrollEventBus.getInstance().unregister(this);
        }
    }
}
