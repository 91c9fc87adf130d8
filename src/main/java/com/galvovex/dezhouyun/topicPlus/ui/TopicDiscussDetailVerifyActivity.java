/*
 * Shows the review result of one submitted discussion, read from a serialized entry that arrives
 * in the launching intent's extras. initData relies on the entry that getBundleExtras stores. It
 * fills the texts, picks the status icon and the resubmit button by the status value, then chooses
 * how to show the attachments: one picture in a single view, several in a grid fed by the inner
 * adapter, or a video cover that opens a player. Tapping a picture opens an image viewer with the
 * whole picture list, and the resubmit button hands the entry to the publish screen after an
 * account check. The activity registers on EventBus in initView, unregisters in onDestroy, and
 * closes itself when a video notification event arrives.
 */
package com.galvovex.dezhouyun.topicPlus.ui;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.activity.VideoAliPlayerViewActivity;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.common.OssImageInfoCommon.OssImageInfoBean;
import com.galvovex.dezhouyun.common.AuthEvent;
import g5.AppConfig;
import com.galvovex.dezhouyun.topicPlus.bean.TopicDetailDiscussListResponse;
import com.galvovex.dezhouyun.util.BitmapUtils;
import com.galvovex.dezhouyun.util.DensityUtil;
import com.galvovex.dezhouyun.util.NetworkUtils;
import com.galvovex.dezhouyun.util.ScreenUtils;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import account.LoginManager;
import callback.ResponseCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import i6.LoginNavigator;
import network.HttpClient;
import n2.ErrorViewHelper;

/**
 * Description: 讨论详情
 *
 */
public class TopicDiscussDetailVerifyActivity extends BaseActivity {

    @BindView(R.id.topic_discuss_detail_title_tv)
    TextView detailTitleTv;
    @BindView(R.id.topic_discuss_detail_content_tv)
    TextView detailContentTv;
    @BindView(R.id.topic_discuss_detail_state_tv)
    TextView detailStateTv;
    @BindView(R.id.topic_discuss_detail_state_iv)
    ImageView detailStateIv;
    @BindView(R.id.topic_discuss_detail_reason_tv)
    TextView detailReasonTv;
    @BindView(R.id.topic_discuss_detail_time_tv)
    TextView detailTimeTv;
    @BindView(R.id.topic_discuss_detail_url_iv)
    ImageView detailUrlIv;
    @BindView(R.id.topic_discuss_detail_url_gv)
    MyGridView detailUrlGv;
    @BindView(R.id.topic_discuss_detail_change_tv)
    TextView detailChangeTv;

    @BindView(R.id.ll_videoplayer)
    RelativeLayout ll_videoplayer;
    @BindView(R.id.img_news_item_big_riv_image)
    ImageView img_news_item_big_riv_image;
    @BindView(R.id.center_play_icon)
    ImageView center_play_icon;

    /**
     * Shared by initData and every grid cell; each PicGridAdapter.getView call computes it again
     * and overwrites it, so it holds whichever placeholder was built last.
     */
    private Drawable placeholderDrawable;
    /**
     * The entry taken from the extras; it stays null if the extras lack it or the cast fails, and
     * then initData draws nothing.
     */
    private TopicDetailDiscussListResponse.ListEntity discussBean;
    /**
     * Created only when the entry has two or more pictures; otherwise it stays null.
     */
    private PicGridAdapter picGridAdapter;

    /**
     * Read from the "discussTitle" extra and returned by ActivityTitle, so the bar title is null
     * when the extra is absent.
     */
    private String title;

    /**
     * Appends the OSS image-info query to the cover URL so the response describes the image size,
     * for example "a.jpg" becomes "a.jpg?x-oss-process=image/info".
     */
    private String getImageInfoUrl(String imageUrl) {
        StringBuilder sb = new StringBuilder(imageUrl);
        sb.append("?x-oss-process=image/info");
        return sb.toString();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_topic_my_discuss_detail;
    }

    @Override
    protected int getContentViewLayoutOlderVersionID() {
        return 0;
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it has not already taken place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setStatusBar();
    }

    @Override
    protected boolean ActivityIsBackUp() {
        return true;
    }

    @Override
    protected String ActivityTitle() {
        return title;
    }


    @Override
    protected void getBundleExtras(Bundle extras) {
        // Any exception, such as a null bundle or an entry of another class, is printed and
        // swallowed; the fields keep whatever was set before the failure, and a null discussBean
        // makes initData return at once.
        try {
            title = extras.getString("discussTitle");
            discussBean = (TopicDetailDiscussListResponse.ListEntity) extras.getSerializable("discussBean");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        // Without an entry the views keep their layout defaults and no listeners on the
        // attachments are set.
        if (discussBean == null) return;
        detailTitleTv.setText(discussBean.getTitle());
        detailContentTv.setText(discussBean.getContent());
        detailStateTv.setVisibility(View.GONE);
        // The creation time is shown as given by the entry, after a fixed label.
        detailTimeTv.setText("提交时间："+discussBean.getCreateTime());
        if (discussBean.getDiscussStatus() == 2) {
            //审核未通过
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The rejected state gets a rounded background in dialogColor with corner radius 50,
            // passed to BitmapUtils.createSelector together with the same pressed drawable for its
            // other three arguments.
            gradientDrawable.setColor(dialogColor);
            gradientDrawable.setCornerRadius(50);
            if (detailChangeTv != null) {
                detailChangeTv.setBackgroundDrawable(BitmapUtils.createSelector(this, gradientDrawable,
                        getResources().getDrawable(R.drawable.solid_change_btn_bg_press),
                        getResources().getDrawable(R.drawable.solid_change_btn_bg_press), getResources().getDrawable(R.drawable.solid_change_btn_bg_press)));
            }
            // Only a rejected entry shows the resubmit button and the reason line, with the reason
            // placed after a fixed label.
            detailChangeTv.setVisibility(View.VISIBLE);
            detailReasonTv.setVisibility(View.VISIBLE);
            detailReasonTv.setText("未通过原因："+discussBean.getReason());
            detailStateIv.setImageResource(R.drawable.icon_wtg);
        } else {
            // Any status other than 2 hides the button and the reason; a status other than 0, 1 or
            // 2 leaves the icon the layout already has.
            detailChangeTv.setVisibility(View.GONE);
            detailReasonTv.setVisibility(View.GONE);
            if (discussBean.getDiscussStatus() == 1) {
                //审核已通过
                detailStateIv.setImageResource(R.drawable.icon_ytg);
            } else if (discussBean.getDiscussStatus() == 0) {
                //审核中
                detailStateIv.setImageResource(R.drawable.icon_dsh);
            }
        }
        // A ColorMatrix with saturation 0 turns the status icon gray when the theme asks for the
        // gray mode.
        if (themeData.themeGray == 1) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(cm);
            detailStateIv.setColorFilter(cmcf);
        }
        // The local file bitmap_md32.png becomes the placeholder only when the theme names a
        // non-blank placeholder image and that file exists; otherwise the bundled holder_32
        // drawable is used.
        if (themeData != null && !StringUtils.isBlank(themeData.placeholderImg)
                && new File(AppConfig.localFileDir + "/bitmap_md32.png").exists()) {
            placeholderDrawable = new BitmapDrawable(BitmapUtils.decodeFile(AppConfig.localFileDir + "/bitmap_md32.png"));
        } else {
            placeholderDrawable = mContext.getResources().getDrawable(R.drawable.holder_32);
        }

        //加载图片
        if (discussBean.getAttUrls() != null && discussBean.getAttUrls().getPics() != null && discussBean.getAttUrls().getPics().size() > 0) {
            // Exactly one picture uses the single large view, and two or more use the grid. An
            // empty picture list goes on to the video branch, as a missing one does.
            if (discussBean.getAttUrls().getPics().size() > 0 && discussBean.getAttUrls().getPics().size() == 1) {
                // Single-picture path: the grid is hidden and the large view is shown.
                detailUrlGv.setVisibility(View.GONE);
                detailUrlIv.setVisibility(View.VISIBLE);
                // When themeData.isWiFi is false no network load starts and the view shows only
                // the placeholder.
                if (!themeData.isWiFi) {
                    detailUrlIv.setImageDrawable(placeholderDrawable);
                } else {
                    // GIF detection is by the ".gif" or ".GIF" suffix only, so "a.Gif" counts as
                    // not GIF; a GIF keeps its format while anything else also asks OSS for webp
                    // output.
                    boolean isGif = (discussBean.getAttUrls().getPics().get(0).getUrl()!=null && (discussBean.getAttUrls().getPics().get(0).getUrl().endsWith(".gif") || discussBean.getAttUrls().getPics().get(0).getUrl().endsWith(".GIF"))) ? true : false;
                    StringBuffer url = new StringBuffer();
                    url.append(discussBean.getAttUrls().getPics().get(0).getUrl());
                    if(isGif){
                        url.append("?x-oss-process=image/resize,m_fill,w_480,h_320,limit_0/auto-orient,1");//宽度480，高度320
                    }else{
                        url.append("?x-oss-process=image/resize,m_fill,w_480,h_320,limit_0/auto-orient,1/format,webp");//宽度480，高度320
                    }
                    // RESOURCE makes Glide cache the resized, decoded result rather than the
                    // original download.
                    Glide.with(mContext).load(url.toString())
                            .centerCrop()
                            .placeholder(placeholderDrawable)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(detailUrlIv);
                    // The gray filter is applied right after the load is started, not when it
                    // finishes.
                    if (themeData.themeGray == 1) {
                        ErrorViewHelper.applyGray(detailUrlIv);
                    }
                }

            } else if (discussBean.getAttUrls().getPics().size() > 1) {
                // Grid path: the single view is hidden and the adapter reads the pictures straight
                // from discussBean.
                detailUrlGv.setVisibility(View.VISIBLE);
                detailUrlIv.setVisibility(View.GONE);
                picGridAdapter = new PicGridAdapter();
                detailUrlGv.setAdapter(picGridAdapter);
                picGridAdapter.notifyDataSetChanged();
            }

        } else if (discussBean.getAttUrls() != null && discussBean.getAttUrls().getVideos() != null) {
            detailUrlGv.setVisibility(View.GONE);
            detailUrlIv.setVisibility(View.GONE);

            // The player container is shown even when there is no cover picture, so the click to
            // play still works.
            ll_videoplayer.setVisibility(View.VISIBLE);

            // The cover is requested only when there is at least one video picture; its image-info
            // response decides how the cover view is sized.
            if (discussBean.getAttUrls().getVideoPics() != null && discussBean.getAttUrls().getVideoPics().size() > 0) {
                //展示封面视频
                HttpClient.getInstance().get(getImageInfoUrl(discussBean.getAttUrls().getVideoPics().get(0).getUrl())
                        , new ResponseCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFailure(Object response) {
                                // On failure the cover is loaded without any layout change, at
                                // width 720 and without upscaling, and the response text itself is
                                // not used.
                                showCover((String) response);
                            }

                            void showCover(String jsonModel) {
                                boolean isGif = (discussBean.getAttUrls().getVideoPics().get(0).getUrl()!=null && (discussBean.getAttUrls().getVideoPics().get(0).getUrl().endsWith(".gif") || discussBean.getAttUrls().getVideoPics().get(0).getUrl().endsWith(".GIF"))) ? true : false;
                                StringBuffer url = new StringBuffer();
                                url.append(discussBean.getAttUrls().getVideoPics().get(0).getUrl());
                                if(isGif){
                                    url.append("?x-oss-process=image/resize,m_lfit,w_720,limit_1/auto-orient,1");//宽度720，限制为不放大图片
                                }else{
                                    url.append("?x-oss-process=image/resize,m_lfit,w_720,limit_1/auto-orient,1/format,webp");//宽度720，限制为不放大图片
                                }
                                // This load is tied to the activity through Glide.with, and
                                // DiskCacheStrategy.ALL caches both the original and the resized
                                // image.
                                Glide.with(TopicDiscussDetailVerifyActivity.this)
                                        .load(url.toString())
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(img_news_item_big_riv_image);
                            }

                            @Override
                            public void onSuccess(Object response) {
                                // On success the view is sized from the reported dimensions before
                                // the cover is loaded.
                                adjustCoverSize((String) response);
                            }

                            void adjustCoverSize(String jsonModel) {
                                // A blank response ends here, so no cover image is loaded at all.
                                if (StringUtils.isBlank(jsonModel)) {
                                    return;
                                }
                                // If parsing gives null, the view keeps its size and no image is
                                // loaded.
                                OssImageInfoBean jsonBean = OssImageInfoBean.objectFromData(jsonModel);
                                if (jsonBean != null) {
                                    // The reported height and width are strings, and a non-numeric
                                    // value makes parseFloat throw.
                                    float height = Float.parseFloat(jsonBean.getImageHeight()
                                            .getValue());
                                    float width = Float.parseFloat(jsonBean.getImageWidth()
                                            .getValue());
                                    // With a 1080 px wide screen where 54 dp is 162 px, the first
                                    // sizing gives a cover of 918 by 540 px; the height is always
                                    // half the screen width, whatever the gap.
                                    int cover_gap = DensityUtil.dip2px(TopicDiscussDetailVerifyActivity.this, 54.0f);
                                    int screen_width = ScreenUtils.getScreenWidth(TopicDiscussDetailVerifyActivity.this);
                                    int cover_width = screen_width - cover_gap;
                                    int cover_height = screen_width / 2;
                                    ViewGroup.LayoutParams params = img_news_item_big_riv_image.getLayoutParams();
                                    params.width = cover_width;
                                    params.height = cover_height;
                                    img_news_item_big_riv_image.setLayoutParams(params);
                                    // Only a strictly wider image takes the landscape path; a
                                    // square image goes to the portrait path.
                                    if (width > height) {
                                        //横图

                                        Glide.with(ReaderApplication.getInstace())
                                                .load(discussBean.getAttUrls().getVideoPics().get(0).getUrl()
                                                        +((discussBean.getAttUrls().getVideoPics().get(0).getUrl()!=null && (discussBean.getAttUrls().getVideoPics().get(0).getUrl().endsWith(".gif") || discussBean.getAttUrls().getVideoPics().get(0).getUrl().endsWith(".GIF"))) ?
                                                        "?x-oss-process=image/resize,m_fill,w_720,h_405,limit_0/auto-orient,1" :
                                                        "?x-oss-process=image/resize,m_fill,w_720,h_405,limit_0/auto-orient,1/format,webp"))
                                                .centerCrop()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(img_news_item_big_riv_image);
                                    } else {
                                        //竖图，按9:16显示
                                        int cover_gap_common = DensityUtil.dip2px(TopicDiscussDetailVerifyActivity.this, 10.0f);
                                        // With a 1080 px screen where 10 dp is 30 px, cover_width
                                        // is (1080 - 30) / 2 = 525, and integer division gives 525
                                        // / 16 = 32, so cover_height is 32 * 9 = 288.
                                        cover_width = (ScreenUtils.getScreenWidth(TopicDiscussDetailVerifyActivity.this) - cover_gap_common) / 2;
                                        cover_height = cover_width / 16 * 9;
                                        params = img_news_item_big_riv_image.getLayoutParams();
                                        // The smaller value goes to the width and the larger to
                                        // the height, so the example above gives a tall 288 by 525
                                        // px box.
                                        params.width = cover_height;
                                        params.height = cover_width;
                                        img_news_item_big_riv_image.setLayoutParams(params);
                                        // The portrait cover loads the original URL with no OSS
                                        // resize or format query.
                                        Glide.with(ReaderApplication.getInstace())
                                                .load(discussBean.getAttUrls().getVideoPics().get(0).getUrl())
                                                .centerCrop()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(img_news_item_big_riv_image);
                                    }

                                }
                            }
                        });

                // The gray filter is applied as soon as the request is sent, before any response
                // arrives.
                if (themeData.themeGray == 1) {
                    ErrorViewHelper.applyGray(img_news_item_big_riv_image);
                }
            }
            ll_videoplayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the configuration enables the return-home monitor, the enabled flag
                    // is cleared and a new monitor is started before the player opens.
                    if (ReaderApplication.getInstace().configBean.FenceSetting.isOpeanMonitorReturnHome) {
                        fence.HomeFenceMonitor.enabled = false;
                        fence.HomeFenceMonitor.startReturnMonitor(ReaderApplication.getInstace().configBean.FenceSetting.MonitorReturnHomePageTime,
                                1000l).start();
                    }
                    // Only the first video's URL is handed to the player, under the "url" extra.
                    String url = discussBean.getAttUrls().getVideos().get(0).getUrl();
                    Intent intent = new Intent();
                    intent.setClass(TopicDiscussDetailVerifyActivity.this, VideoAliPlayerViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
            center_play_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The play icon has no action of its own; it runs the container's click
                    // handler.
                    ll_videoplayer.performClick();
                }
            });
        } else {
            // With neither pictures nor videos, both picture views are hidden and the player
            // container keeps its layout visibility.
            detailUrlGv.setVisibility(View.GONE);
            detailUrlIv.setVisibility(View.GONE);
        }

    }

    /**
     * Butter Knife sends clicks from the resubmit button and the single picture view to this
     * method.
     */
    @OnClick({R.id.topic_discuss_detail_change_tv, R.id.topic_discuss_detail_url_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topic_discuss_detail_url_iv:
                // The single picture view always opens the viewer at index 0 of the full picture
                // list.
                showImageViewer(discussBean.getAttUrls(), 0);
                break;
            case R.id.topic_discuss_detail_change_tv:
                // A visitor who is not logged in only gets a LoginNavigator built here, and the
                // publish screen is not opened.
                if (!AppConfig.isLoggedIn) {
                    new LoginNavigator(this, mContext, null);
                } else {
                    // The publish screen opens only when the account check reports true, and it
                    // receives the same entry under the "discussBean" key that this activity
                    // reads.
                    LoginManager.getInstance().checkAccount(mContext, new LoginManager.CheckCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                Intent intent = new Intent(mContext, TopicPublishActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("discussBean", discussBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Delivered on the main thread; finish is skipped when the activity is already finishing or
     * destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VideoNotificationMessage(AuthEvent.VideoNotificationEvent event){
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    /**
     * 查看大图
     *
     * @param position 点击的图片位置
     */
    private void showImageViewer(TopicDetailDiscussListResponse.ListEntity.AttUrlsEntity attUrlsBean,
                                 int position, View... views) {
        // Builds the URLs of all pictures in list order, so the position indexes into that list;
        // without pictures nothing opens.
        if (attUrlsBean != null && attUrlsBean.getPics() != null) {
            ArrayList<String> imageUrls = new ArrayList<>();
            for (TopicDetailDiscussListResponse.ListEntity.AttUrlsEntity.PicsEntity picsEntity : attUrlsBean.getPics()) {
                imageUrls.add(picsEntity.getUrl());
            }
            Intent intent = new Intent(mContext, TopicDiscussImageShowActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("topic_discuss_images_list", imageUrls);
            // The keys "topic_discuss_images_list" and "current_image_positon" are passed with
            // these exact spellings.
            bundle.putInt("current_image_positon", position);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Network changes are not handled here; the Wi-Fi choice is read from themeData only when
     * views are filled.
     */
    @Override
    public void onNetConnected(NetworkUtils.NetType type) {

    }

    @Override
    public void onNetDisConnect() {

    }

    /**
     * The adapter keeps no list of its own and reads the pictures from discussBean on every call,
     * so it reflects that entry's current list.
     */
    class PicGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is the size of the picture list, or 0 when the entry or its attachments
            // are null.
            return discussBean != null && discussBean.getAttUrls() != null ?
                    discussBean.getAttUrls().getPics().size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {

            // Each item is the picture URL string at that position.
            return discussBean.getAttUrls().getPics().get(position).getUrl();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell is inflated only when none is recycled; its video badge is hidden once
            // and its holder is stored in the tag for reuse.
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.baoliao_item_grid_img, null);
                viewHolder = new ViewHolder();
                viewHolder.image = convertView.findViewById(R.id.row_gridview_imageview);
                viewHolder.videoIcon = convertView.findViewById(R.id.row_video);
                viewHolder.videoIcon.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The placeholder is chosen again for each cell by the same rule as in initData, which
            // also rewrites the shared field.
            if (themeData != null && !StringUtils.isBlank(themeData.placeholderImg)
                    && new File(AppConfig.localFileDir + "/bitmap_md32.png").exists()) {
                placeholderDrawable = new BitmapDrawable(BitmapUtils.decodeFile(AppConfig.localFileDir + "/bitmap_md32.png"));
            } else {
                placeholderDrawable = mContext.getResources().getDrawable(R.drawable.holder_32);
            }
            // Off Wi-Fi a cell shows only the placeholder; on Wi-Fi it gets the same 480 by 320
            // OSS request and GIF handling as the single view.
            if (!themeData.isWiFi) {
                viewHolder.image.setImageDrawable(placeholderDrawable);
            } else {
                boolean isGif = (discussBean.getAttUrls().getPics().get(position).getUrl()!=null && (discussBean.getAttUrls().getPics().get(position).getUrl().endsWith(".gif") || discussBean.getAttUrls().getPics().get(position).getUrl().endsWith(".GIF"))) ? true : false;
                StringBuffer url = new StringBuffer();
                url.append(discussBean.getAttUrls().getPics().get(position).getUrl());
                if(isGif){
                    url.append("?x-oss-process=image/resize,m_fill,w_480,h_320,limit_0/auto-orient,1");//宽度480，高度320
                }else{
                    url.append("?x-oss-process=image/resize,m_fill,w_480,h_320,limit_0/auto-orient,1/format,webp");//宽度480，高度320
                }
                Glide.with(mContext).load(url.toString())
                        .centerCrop()
                        .placeholder(placeholderDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(viewHolder.image);
                if (themeData.themeGray == 1) {
                    ErrorViewHelper.applyGray(viewHolder.image);
                }
            }
            // The listener is set again on every bind, so a recycled cell opens the viewer at its
            // current position and not at an old one.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageViewer(discussBean.getAttUrls(), position);
                }
            });
            return convertView;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy pairs with the registration in initView, so no events reach a
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Caches the cell's two image views so a recycled cell does not look them up again.
     */
    static class ViewHolder {
        ImageView image;
        ImageView videoIcon;
    }


    @Override
    protected int setNormalModeTheme() {
        return R.style.MyAppTheme;
    }

    @Override
    protected int setDarkModeTheme() {
        return R.style.MyAppThemeDark;
    }
}
