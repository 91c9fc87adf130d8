/*
 * Renders a mixed news feed in a RecyclerView from a list of HashMap items whose values are mostly
 * text, many of them JSON text parsed during bind with org.json or Gson. getItemViewType maps each
 * item's rowType to a view type, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder dispatches on the holder's class to a bind method. Each bind method fills the
 * views and attaches listener objects that hold this adapter and call back into openNewsItem,
 * openDetail, openBigArticle, stopAllPlayers and updateFollowView. Video state is shared through
 * playingHolder, itemMap and the two top views, and only one playing row is tracked at a time.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.activity.VideoAliPlayerViewActivity;
import com.galvovex.dezhouyun.audio.bean.AudioArticleBean;
import com.galvovex.dezhouyun.bean.ConfigBean;
import com.galvovex.dezhouyun.bean.NoticeColumn;
import com.galvovex.dezhouyun.bean.RecCommentsBean;
import com.galvovex.dezhouyun.bean.RecSubColumn;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import com.galvovex.dezhouyun.common.ColumnNavigator;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.newsdetail.ArticleDetailActivity;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderBigClass.ViewHolderBig;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderNomalClass.ViewHolderNomal;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderRecCommentsClass.ViewHolderRecComments;
import com.galvovex.dezhouyun.subscribe.holder.ViewHolderSubMarkRankingClass.ViewHolderSubMarkRanking;
import com.galvovex.dezhouyun.subscribe.ui.SubNewsVerticalList;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.widget.MarqueeView;
import com.galvovex.dezhouyun.widget.MoreSpecialHorizotalList;
import com.galvovex.dezhouyun.widget.OptionPickerDialog;
import com.galvovex.dezhouyun.widget.XMarqueeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import butterknife.ButterKnife;
import c7.FollowManager;
import i5.WheelPickerDialog;

/**
 * The news list: one row per item map of dataList. The map's "rowType" picks the row (notice
 * column, ranking, recommended subscription, author, recommended comments, vertical list); any
 * other item is a normal article row. A big video row plays its video in place. Each row's taps are served by this package's listeners.
 */
public class SubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view type ids: getItemViewType returns them and onCreateViewHolder switches on
     * them, so each must stay distinct and both methods must agree. Items with no known rowType
     * fall to TYPE_NORMAL (0).
     */
    static final int TYPE_NORMAL = 0;
    static final int TYPE_NOTICE = 1;
    static final int TYPE_RANKING = 2;
    static final int TYPE_REC_SUB = 3;
    static final int TYPE_AUTHOR = 4;
    static final int TYPE_REC_COMMENTS = 5;
    static final int TYPE_VERTICAL_LIST = 6;
    static final int TYPE_BIG = 7;
    static final int TYPE_SPECIAL = 8;
    static final int TYPE_SMALL_VIDEO = 9;

    /** The article type of a link item: it opens a web page instead of the article screen. */
    static final String ARTICLE_TYPE_LINK = "4";
    /**
     * The screen is started by its class name as text rather than by a class reference, so the
     * name is only checked when openNewsItem runs. A renamed or missing screen then surfaces as an
     * ActivityNotFoundException from startActivity.
     */
    static final String INVITE_WEB_SCREEN = "com.galvovex.dezhouyun.home.ui.HomeInviteCodeWebViewActivity";

    /**
     * The same object is kept twice: context is used for inflating, strings and starting screens,
     * while activity is handed to MoreSpecialHorizotalList and returned by getHostActivity.
     */
    Activity activity;
    Context context;
    /**
     * The list passed in is kept, not copied, and every element must be a HashMap; setData refills
     * it in place.
     */
    List dataList;
    FollowManager followManager;
    /** The notice row whose marquee follows its time flipper. */
    ViewHolderNotice marqueeHolder;

    /**
     * These switches control visibility in the normal row. The publish time shows only while
     * showPublishTimeTag is true, and the read count only while showReadCount is true; each also
     * needs its overflow mark absent.
     */
    boolean showPublishTimeTag = true;
    boolean showReadCountTag = true;
    boolean showReadCountWhenOverflow = true;
    boolean showReadCount = true;
    boolean showTag = true;

    /**
     * A single Gson instance serves every bind; the ranking, recommended comments, special and
     * recommended subscription rows parse their JSON text with it.
     */
    private final Gson gson = new Gson();

    /** The settings the video rows read (FenceSetting). */
    final HomeConfig homeConfig = new HomeConfig();
    /** The row last tapped to play, the item the video rows read, and the top views hidden by the playing video. */
    int selectedPosition = -1;
    HashMap itemMap;
    View bigTopView;
    View bigTopView2;
    /**
     * This is the big video row whose player was last started by openDetail. stopAllPlayers and
     * onViewRecycled use it, and it is null while nothing plays.
     */
    private ViewHolderBig playingHolder;

    public SubAdapter(Activity activity, List dataList) {
        this.activity = activity;
        this.context = activity;
        this.dataList = dataList;
    }

    /**
     * list must not be dataList itself: clear runs first, so the same list would already be empty
     * when addAll runs. notifyDataSetChanged then rebinds every row.
     */
    public void setData(List list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Casts the element to HashMap and rowType to String. A missing rowType is null and, like
        // any unknown value, gives TYPE_NORMAL. Example: "bigVideo" gives 7, while "video" gives
        // 0.
        String rowType = (String) ((HashMap) dataList.get(position)).get("rowType");
        if ("notice".equals(rowType)) {
            return TYPE_NOTICE;
        } else if ("ranking".equals(rowType)) {
            return TYPE_RANKING;
        } else if ("recSub".equals(rowType)) {
            return TYPE_REC_SUB;
        } else if ("author".equals(rowType)) {
            return TYPE_AUTHOR;
        } else if ("recComments".equals(rowType)) {
            return TYPE_REC_COMMENTS;
        } else if ("verticalList".equals(rowType)) {
            return TYPE_VERTICAL_LIST;
        } else if ("bigVideo".equals(rowType)) {
            return TYPE_BIG;
        } else if ("special".equals(rowType)) {
            return TYPE_SPECIAL;
        } else if ("smallVideo".equals(rowType)) {
            return TYPE_SMALL_VIDEO;
        }
        return TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_NOTICE:
                return new ViewHolderNotice(inflater.inflate(R.layout.news_list_item_notice, parent, false));
            case TYPE_RANKING:
                return new ViewHolderSubMarkRanking(inflater.inflate(R.layout.news_list_item_ranking, parent, false));
            case TYPE_REC_SUB:
                return new ViewHolderRecSub(inflater.inflate(R.layout.news_list_item_rec_sub, parent, false));
            case TYPE_AUTHOR:
                return new ViewHolderAuthor(inflater.inflate(R.layout.news_list_item_author, parent, false));
            case TYPE_REC_COMMENTS:
                return new ViewHolderRecComments(inflater.inflate(R.layout.news_list_item_rec_comments, parent, false));
            case TYPE_VERTICAL_LIST:
                return new ViewHolderVerticalList(inflater.inflate(R.layout.news_list_item_vertical_list, parent, false));
            case TYPE_BIG:
                return new ViewHolderBig(inflater.inflate(R.layout.news_list_item_big, parent, false));
            case TYPE_SPECIAL:
                // The special row has no layout file. It is a bare FrameLayout given
                // RecyclerView.LayoutParams so that it spans the list's width, and bindSpecial
                // fills it on every bind.
                FrameLayout special = new FrameLayout(context);
                special.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolderSpecial(special);
            case TYPE_SMALL_VIDEO:
                return new ViewHolderSmallVideoSpecial(inflater.inflate(R.layout.news_list_item_small_video, parent, false));
            default:
                return new ViewHolderNomal(inflater.inflate(R.layout.news_list_item_normal, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, which onCreateViewHolder chose from the view type. Any
        // holder not matched here is cast to ViewHolderNomal, so a new holder class needs its own
        // branch.
        HashMap map = (HashMap) dataList.get(position);
        if (holder instanceof ViewHolderNotice) {
            bindNotice((ViewHolderNotice) holder, map);
        } else if (holder instanceof ViewHolderSubMarkRanking) {
            bindRanking((ViewHolderSubMarkRanking) holder, map);
        } else if (holder instanceof ViewHolderRecSub) {
            bindRecSub((ViewHolderRecSub) holder, map);
        } else if (holder instanceof ViewHolderAuthor) {
            bindAuthor((ViewHolderAuthor) holder, map, position);
        } else if (holder instanceof ViewHolderRecComments) {
            bindRecComments((ViewHolderRecComments) holder, map, position);
        } else if (holder instanceof ViewHolderVerticalList) {
            bindVerticalList((ViewHolderVerticalList) holder, map);
        } else if (holder instanceof ViewHolderBig) {
            bindBig((ViewHolderBig) holder, map, position);
        } else if (holder instanceof ViewHolderSpecial) {
            bindSpecial((ViewHolderSpecial) holder, map);
        } else if (holder instanceof ViewHolderSmallVideoSpecial) {
            bindSmallVideo((ViewHolderSmallVideoSpecial) holder, map);
        } else {
            bindNormal((ViewHolderNomal) holder, map, position);
        }
    }

    private void bindNormal(final ViewHolderNomal holder, final HashMap map, int position) {
        // text turns a missing value into "", which makes tag.length() 0 and hides the tag view
        // below.
        String tag = text(map.get("tag"));
        String copyright = text(map.get("copyright"));
        String readCount = (String) map.get("countClick");
        holder.sub_title.setText(text(map.get("title")));
        // Only link items (articleType "4") get a type label; every other item clears it, so a
        // reused holder shows no stale label.
        holder.tvNewsItemType.setText(ARTICLE_TYPE_LINK.equals(map.get("articleType")) ? context.getString(R.string.news_item_type_link) : "");
        holder.tvNewsItemTag.setText(tag);
        // An overflow_tag_* entry counts only when it is the text "true"; any other value, or
        // none, leaves that view to its other conditions.
        holder.tvNewsItemTag.setVisibility(tag.length() > 0 && !"true".equals(map.get("overflow_tag_tag_count")) ? View.VISIBLE : View.GONE);
        holder.tvNewsItemCopyright.setVisibility("1".equals(copyright) && !"true".equals(map.get("overflow_tag_copyright_count")) ? View.VISIBLE : View.GONE);
        holder.tvNewsItemPublishTime.setText(text(map.get("publishTime")));
        holder.news_item_publish_time_blank.setText(text(map.get("publishTime")));
        holder.tvNewsItemPublishTime.setVisibility(showPublishTimeTag && !"true".equals(map.get("overflow_tag_publish_time")) ? View.VISIBLE : View.GONE);
        // Example: countClick "12" gives the news_item_read_count string formatted with "12". A
        // missing countClick gives empty text, and the view is hidden below because readCount is
        // null.
        holder.tvReadCount.setText(readCount == null ? "" : context.getString(R.string.news_item_read_count, readCount));
        // The blank twins of publish time and read count always receive the same text as the
        // visible views.
        holder.read_count_blank.setText(holder.tvReadCount.getText());
        holder.tvReadCount.setVisibility(showReadCount && readCount != null && !"true".equals(map.get("overflow_tag_read_count")) ? View.VISIBLE : View.GONE);
        holder.tvNewsItemLivingTime.setText(text(map.get("livingTime")));

        holder.sub_title.getViewTreeObserver().addOnGlobalLayoutListener(new OverflowTagLayoutListener(this, holder, position, position));
        holder.sub_title.getViewTreeObserver().addOnGlobalLayoutListener(new TagOverflowLayoutListener(this, holder, position, tag, copyright));
        holder.tvNewsItemType.getViewTreeObserver().addOnGlobalLayoutListener(new ReadCountLayoutListener(this, holder, position, tag, readCount));
        // The click reads this bind's map, so after a rebind the holder opens the item it now
        // shows.
        holder.itemView.setOnClickListener(v -> openNewsItem(v, map));
    }

    private void bindNotice(ViewHolderNotice holder, HashMap map) {
        // Builds a NoticeColumn from the row's map. The list goes through parseList, so missing or
        // bad JSON gives an empty column list and no entries.
        NoticeColumn column = new NoticeColumn();
        column.columnID = (String) map.get("columnID");
        column.columnName = (String) map.get("columnName");
        column.list = parseList((String) map.get("list"));
        // titles and times are parallel: index i in each belongs to entry i of column.list, and
        // the marquee, the flipper and the picker all rely on that.
        List<String> titles = new ArrayList<>();
        List<String> times = new ArrayList<>();
        for (Object item : column.list) {
            titles.add(text(((HashMap) item).get("title")));
            times.add(text(((HashMap) item).get("publishTime")));
        }

        holder.columnName.setText(column.columnName);
        holder.columnName.setOnClickListener(new NoticeColumnClickListener(this, column));
        holder.more.setOnClickListener(new ViewClickDispatcher(this, holder.columnName));

        holder.marquee.setItems(titles);
        holder.marquee.setOnItemClickListener(new NoticeMarqueeClickListener(this, column));
        // Only the last bound notice row is kept here; with two notice rows, the later bind
        // replaces the earlier one.
        marqueeHolder = holder;
        holder.timeFlipper.setScrollCallback(new MarqueeScrollListener(this));
        holder.timeFlipper.setItems(times);

        // Entries 2 and 3 (indexes 1 and 2) get their own lines. Example: three titles show both
        // lines, two titles show itemOne and hide itemTwo, and one title hides both. A hidden
        // line's listener is set to null, so a reused holder keeps no click from an earlier
        // column.
        holder.itemOne.setVisibility(titles.size() > 1 ? View.VISIBLE : View.GONE);
        holder.itemOne.setText(titles.size() > 1 ? titles.get(1) : "");
        holder.itemOne.setOnClickListener(titles.size() > 1 ? new NoticeItemOneClickListener(this, column) : null);
        holder.itemTwo.setVisibility(titles.size() > 2 ? View.VISIBLE : View.GONE);
        holder.itemTwo.setText(titles.size() > 2 ? titles.get(2) : "");
        holder.itemTwo.setOnClickListener(titles.size() > 2 ? new NoticeItemTwoClickListener(this, column) : null);

        final NoticeItemPickListener pickListener = new NoticeItemPickListener(this, column);
        // The picker opens only when there is at least one entry; with none, the tap does nothing.
        holder.pick.setOnClickListener(v -> {
            if (!titles.isEmpty()) {
                new WheelPickerDialog(context, titles, pickListener).show();
            }
        });
    }

    private void bindRanking(ViewHolderSubMarkRanking holder, HashMap map) {
        String source = text(map.get("title"));
        // Gson returns null for empty text, which is what a missing "list" becomes, and throws
        // JsonSyntaxException on malformed text. Null is replaced by an empty list so the loop
        // below sees size 0.
        List<AudioArticleBean> items = gson.fromJson(text(map.get("list")), new TypeToken<List<AudioArticleBean>>() {
        }.getType());
        if (items == null) {
            items = new ArrayList<>();
        }
        holder.ranking_title.setText(source);
        holder.itemView.setOnClickListener(new EmptyClickListener(this));
        // The three slot arrays are indexed together, and slot i shows item i when there is one.
        ImageView[] images = {holder.lv1_img, holder.lv2_img, holder.lv3_img};
        TextView[] names = {holder.lv1_name, holder.lv2_name, holder.lv3_name};
        View.OnClickListener[] listeners = {
                new RankingTop1ClickListener(this, items, source, holder),
                new RankingTop2ClickListener(this, items, source, holder),
                new RankingTop3ClickListener(this, items, source, holder)};
        for (int i = 0; i < images.length; i++) {
            // Example: with two items, slots 1 and 2 are shown, and slot 3 is INVISIBLE, keeping
            // its space, with no name and no click listeners.
            boolean shown = i < items.size();
            images[i].setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            names[i].setText(shown ? items.get(i).getColumnName() : "");
            images[i].setOnClickListener(shown ? listeners[i] : null);
            names[i].setOnClickListener(shown ? new ViewClickDispatcher(this, images[i]) : null);
            // An image is loaded only when its URL is non-empty.
            if (shown && !StringUtils.isEmpty(items.get(i).getImgUrl())) {
                Glide.with(context).load(items.get(i).getImgUrl()).into(images[i]);
            }
        }
    }

    private void bindRecSub(ViewHolderRecSub holder, HashMap map) {
        // A missing recSubsPhaseInfo gives null here. Both listeners then receive a null bean, and
        // the phase text falls back to empty.
        RecSubColumn.RecSubsPhaseInfoBean bean = gson.fromJson((String) map.get("recSubsPhaseInfo"), RecSubColumn.RecSubsPhaseInfoBean.class);
        holder.name.setText(text(map.get("recName")));
        holder.phase.setText(bean == null ? "" : text(bean.getPhaseName()));
        holder.itemView.setOnClickListener(new RecSubColumnClickListener(this, map, bean));
        holder.enter.setOnClickListener(new RecSubBeanClickListener(this, map, bean));
    }

    private void bindAuthor(ViewHolderAuthor holder, HashMap map, int position) {
        // A missing or malformed userInfo gives an empty JSONObject, so isFollow reads 0 and uid
        // reads as empty text.
        String userInfo = text(map.get("userInfo"));
        JSONObject author = userInfo(userInfo);
        // The follow state goes to the listener as text: isFollow 1 gives "1", and a missing value
        // gives "0".
        String followStatus = String.valueOf(author.optInt("isFollow"));
        // Draws the name, the follower count and the button from the same item before the click
        // listener is attached.
        updateFollowView(position, holder.followIcon, holder.followText, holder.countText, holder.statusText, holder.container, (String) map.get("columnID"), map);
        holder.container.setOnClickListener(new FollowClickListener(this, AccountInfoHelper.getUserInfo().get("uid"), author.optString("uid"),
                followStatus, position, holder.followIcon, holder.followText, holder.countText, holder.statusText, holder.container, (String) map.get("columnID")));
        holder.followText.setOnClickListener(new ViewClickDispatcher(this, holder.container));
    }

    private void bindRecComments(ViewHolderRecComments holder, HashMap map, int position) {
        List<RecCommentsBean> items = gson.fromJson(text(map.get("list")), new TypeToken<List<RecCommentsBean>>() {
        }.getType());
        holder.rec_comments_title.setText(text(map.get("title")));
        // The flipper lives on in the reused holder, so stopping it and removing the old views
        // first keeps the previous item's comments out.
        holder.rec_comments_flipper_1.stopFlipping();
        holder.rec_comments_flipper_1.removeAllViews();
        if (items != null) {
            for (RecCommentsBean item : items) {
                TextView comment = new TextView(context);
                // Each comment line is its content, then " | ", then its article title; a missing
                // part adds empty text.
                comment.setText(text(item.getContent()) + " | " + text(item.getTitle()));
                comment.setTextColor(context.getResources().getColor(R.color.news_title_text));
                comment.setMaxLines(2);
                holder.rec_comments_flipper_1.addView(comment);
            }
            // A single comment stays still; flipping starts only with two or more.
            if (items.size() > 1) {
                holder.rec_comments_flipper_1.startFlipping();
            }
        }
        // The listener receives the parsed list as it is, which is null when "list" was missing or
        // empty.
        holder.itemView.setOnClickListener(new RecCommentsClickListener(this, items, holder, position));
    }

    private void bindVerticalList(ViewHolderVerticalList holder, HashMap map) {
        // items and titles share indexes, so the index chosen in the picker points into items.
        List<HashMap> items = parseList((String) map.get("list"));
        List<String> titles = new ArrayList<>();
        for (HashMap item : items) {
            titles.add(text(item.get("title")));
        }
        holder.title.setText(text(map.get("title")));
        holder.list.setData(items);
        holder.list.setOnItemClickListener(new VerticalListItemListener(this));
        final ListItemPickListener pickListener = new ListItemPickListener(this, items);
        holder.more.setOnClickListener(v -> new OptionPickerDialog(context, titles, pickListener).show());
    }

    /**
     * A big video row: the cover plays the video (closing the floating players), so does the play
     * button, the source line plays it with the article's text under it; a tap on the playing
     * video stops it.
     */
    private void bindBig(ViewHolderBig holder, HashMap map, int position) {
        String title = text(map.get("title"));
        String videoUrl = text(map.get("videoUrl"));
        String pageUrl = text(map.get("pageUrl"));
        String columnName = text(map.get("columnName"));
        String source = text(map.get("author"));
        // fileID must be decimal integer text: a missing fileID gives "", and parseInt then throws
        // NumberFormatException during bind.
        int id = Integer.parseInt(text(map.get("fileID")));
        holder.bigTitle.setText(title);
        // The source line is the column name, two spaces, then the publish time.
        holder.bigSource.setText(columnName + "  " + text(map.get("publishTime")));
        Glide.with(context).load(text(map.get("pic1"))).into(holder.bigCover);
        // The article panel is hidden on each bind; openBigArticle shows it again for the row
        // whose article is opened.
        holder.bigArticleLayout.setVisibility(View.GONE);
        // Each of the three taps is wrapped by forItem, so itemMap points at this row's map before
        // the listener runs.
        holder.newsItemBigTopView.setOnClickListener(forItem(map, new BigVideoClickListener(this, position, id, videoUrl, pageUrl, holder, title, columnName, source)));
        holder.news_item_big_top_view2.setOnClickListener(forItem(map, new BigNewsItemClickListener(this, position, id, videoUrl, pageUrl, holder, title, columnName)));
        holder.bigSource.setOnClickListener(forItem(map, new BigVideoDetailClickListener(this, position, id, holder, title, columnName, videoUrl, pageUrl, columnName, source)));
        // Tapping the player and tapping the stop button both end playback; the stop button goes
        // straight to stopAllPlayers.
        holder.videoView.setOnClickListener(new BigStopPlayClickListener(this, true, holder));
        holder.controller_stop_play2.setOnClickListener(v -> stopAllPlayers());
    }

    /** The row's listener, run with the row's item as the one the video rows read (itemMap). */
    private View.OnClickListener forItem(final HashMap map, final View.OnClickListener listener) {
        // The assignment comes first, so the wrapped listener and anything it calls read this
        // row's item through itemMap.
        return v -> {
            itemMap = map;
            listener.onClick(v);
        };
    }

    /** Plays a video in its row: the player shows it in place of the row's top views. */
    void openDetail(String videoUrl, String title, ViewHolderBig holder, String publishTime, String source, String pic1, String sharePic) {
        // bigTopView and bigTopView2 must already be non-null, as they are hidden here without a
        // check; stopAllPlayers shows them again.
        bigTopView.setVisibility(View.GONE);
        bigTopView2.setVisibility(View.GONE);
        holder.controller_stop_play2.setVisibility(View.VISIBLE);
        holder.videoView.play(videoUrl, title, pic1);
        // Recording the holder lets stopAllPlayers and onViewRecycled find the row that is
        // playing.
        playingHolder = holder;
    }

    /** Shows the article under the row's video: its title and its abstract, cut to two lines. */
    void openBigArticle(ViewHolderBig holder, String title, String publishTime, String category, String pic1, String sharePic, String abstractText) {
        holder.bigArticleInfo.setText(title);
        // abstractText goes through text, so a null abstract shows as empty.
        holder.bigAbstract.bindText(true, 2, text(abstractText), null);
        holder.bigArticleLayout.setVisibility(View.VISIBLE);
    }

    /** Stops the video playing in a row and shows that row's top views again. */
    void stopAllPlayers() {
        // When no player is recorded, this part is skipped. The stop button is hidden and the
        // reference cleared, so a second call does nothing to any player.
        if (playingHolder != null) {
            playingHolder.videoView.stop();
            playingHolder.controller_stop_play2.setVisibility(View.GONE);
            playingHolder = null;
        }
        // The top views are shown again whether or not a player was found, as long as bigTopView
        // is set.
        if (bigTopView != null) {
            bigTopView.setVisibility(View.VISIBLE);
            bigTopView2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The recycled holder is about to be bound to another item; stopping here keeps a video
        // from playing on in a row that now shows something else.
        if (holder == playingHolder) {
            stopAllPlayers();
        }
    }

    Activity getHostActivity() {
        return activity;
    }

    Account getAccountInfo() {
        // Read from the application on every call, so it reflects the current account rather than
        // one captured at construction.
        return ReaderApplication.getInstace().getAccountInfo();
    }

    /** A special-topics row: its banner, carousel or cards (MoreSpecialHorizotalList). */
    private void bindSpecial(ViewHolderSpecial holder, HashMap map) {
        // items is null when "list" is missing, and it is passed to MoreSpecialHorizotalList as it
        // is.
        List<AudioArticleBean> items = gson.fromJson(text(map.get("list")), new TypeToken<List<AudioArticleBean>>() {
        }.getType());
        FrameLayout row = (FrameLayout) holder.itemView;
        // The frame is reused across binds, so the previous list view is removed before a new
        // MoreSpecialHorizotalList is built for this item.
        row.removeAllViews();
        MoreSpecialHorizotalList special = new MoreSpecialHorizotalList(activity, context, text(map.get("displayType")), text(map.get("title")),
                text(map.get("columnID")), items, 1, text(map.get("subTypeName")), text(map.get("ratioType")), text(map.get("layoutStyle")));
        // the list adds its row view without layout params: it takes the row's width
        special.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(special);
    }

    /** A small-video row: a gallery of the videos' titles, each opening its article. */
    private void bindSmallVideo(ViewHolderSmallVideoSpecial holder, HashMap map) {
        // The gallery is emptied first because the reused holder may still hold the previous
        // item's entries.
        holder.layoutGallery.removeAllViews();
        for (final HashMap item : parseList((String) map.get("list"))) {
            // Inflating with attachToRoot false takes the layout params from layoutGallery, and
            // the entry is then added explicitly below.
            TextView video = (TextView) LayoutInflater.from(context).inflate(R.layout.news_list_small_video_entry, holder.layoutGallery, false);
            video.setText(text(item.get("title")));
            // Each entry opens its own item map through openNewsItem, the same route a normal row
            // takes.
            video.setOnClickListener(v -> openNewsItem(v, item));
            holder.layoutGallery.addView(video);
        }
    }

    /**
     * Draws the author part of an author row from the item's userInfo JSON text: the name, the
     * follower count, and the follow button in its followed (isFollow 1) or unfollowed state.
     */
    void updateFollowView(int position, ImageView followIcon, TextView followText, TextView countText, TextView statusText,
                          RelativeLayout container, String sourceTag, HashMap item) {
        // Parses the item's userInfo again instead of using the JSON from bindAuthor, so it draws
        // whatever the map holds at the time of the call.
        JSONObject author = userInfo(text(item.get("userInfo")));
        // Only isFollow 1 counts as followed; 0, a missing value or any other number is drawn as
        // unfollowed. Example: isFollow 1 hides followIcon, sets news_followed and uses the
        // followed background color.
        boolean followed = author.optInt("isFollow") == 1;
        statusText.setText(author.optString("nickName"));
        // A missing fansCount reads 0, which gives the news_author_fans string formatted with "0".
        countText.setText(context.getString(R.string.news_author_fans, String.valueOf(author.optInt("fansCount"))));
        followIcon.setVisibility(followed ? View.GONE : View.VISIBLE);
        followText.setText(followed ? R.string.news_followed : R.string.news_follow);
        container.setBackgroundResource(followed ? R.color.news_followed_bg : R.color.news_follow_bg);
    }

    /** The item map of a JSON object text, every value as text; null when it is no JSON object. */
    HashMap parseItemMap(String json) {
        // Any failure, such as null text or text that is not a JSON object, returns null instead
        // of throwing.
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                // JSON null becomes "", and every other value becomes its text: 12 becomes "12",
                // true becomes "true", and a nested object or array becomes its JSON text.
                map.put(key, value == JSONObject.NULL ? "" : value.toString());
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /** The item maps of a JSON array text (an empty list for none). */
    public List<HashMap> parseList(String json) {
        // The list starts empty, so every failure below still returns a list, never null.
        List<HashMap> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into text and parsed as an object. Elements that are
                // not objects, such as numbers, give null and are skipped.
                HashMap map = parseItemMap(array.get(i).toString());
                if (map != null) {
                    list.add(map);
                }
            }
        } catch (Exception e) {
            // no list
        }
        // Null or malformed text gives an empty list.
        return list;
    }

    /**
     * Opens an item by its type: a link item (articleType 4) with an article id in the article
     * web page screen, a link item without one in the web page screen, a video article (its
     * videos) in the video screen with its first video, any other item in the article screen.
     */
    void openNewsItem(View view, HashMap map) {
        String title = text(map.get("title"));
        // articleType is compared as text: "4" marks a link item, and any other value, or none,
        // does not.
        if (ARTICLE_TYPE_LINK.equals(map.get("articleType"))) {
            String url = text(map.get("linkUrl"));
            String fileId = text(map.get("fileID"));
            // With an article id, the link opens in the screen named by INVITE_WEB_SCREEN with
            // both the url and the id. Without one, it goes to ColumnNavigator's web page with
            // only the url and the title.
            if (!StringUtils.isEmpty(fileId)) {
                Intent intent = new Intent();
                intent.setClassName(context, INVITE_WEB_SCREEN);
                intent.putExtra("url", url);
                intent.putExtra("columnName", title);
                intent.putExtra("news_title", title);
                // fileId is non-empty here but must still be integer text, or parseInt throws.
                intent.putExtra("news_id", Integer.parseInt(fileId));
                intent.putExtra("article_type", ARTICLE_TYPE_LINK);
                context.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("columnName", title);
                ColumnNavigator.openWebPage(context, bundle);
            }
            // Link items end here, so their videos and fileID are never read below.
            return;
        }
        // A missing or malformed videos text gives an empty list, and the item opens in the
        // article screen. Example: videos holding one object whose videoUrl is "v" opens
        // VideoAliPlayerViewActivity with url "v".
        List<HashMap> videos = parseList((String) map.get("videos"));
        Intent intent = new Intent(context, videos.isEmpty() ? ArticleDetailActivity.class : VideoAliPlayerViewActivity.class);
        // newsid is put for both screens, and must be integer text; the video screen also gets the
        // first video's URL.
        intent.putExtra("newsid", Integer.parseInt(text(map.get("fileID"))));
        if (!videos.isEmpty()) {
            intent.putExtra("url", text(videos.get(0).get("videoUrl")));
        }
        context.startActivity(intent);
    }

    void setClickedItem(HashMap map) {
    }

    void setClickedPosition(int position) {
    }

    /**
     * Malformed or null text gives an empty JSONObject, so the opt readers return their defaults,
     * 0 and empty text.
     */
    private static JSONObject userInfo(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String text(Object value) {
        // Every map value shown by this adapter is read through here, so a missing key displays as
        // empty text.
        return value == null ? "" : value.toString();
    }

    /** A notice column row: the column, its marquee of entries with their times, entries 2 and 3. */
    static class ViewHolderNotice extends RecyclerView.ViewHolder {
        TextView columnName;
        TextView more;
        TextView pick;
        XMarqueeView timeFlipper;
        MarqueeView marquee;
        TextView itemOne;
        TextView itemTwo;

        ViewHolderNotice(View itemView) {
            super(itemView);
            columnName = itemView.findViewById(R.id.notice_column_name);
            more = itemView.findViewById(R.id.notice_more);
            pick = itemView.findViewById(R.id.notice_pick);
            timeFlipper = itemView.findViewById(R.id.notice_time_flipper);
            marquee = itemView.findViewById(R.id.notice_marquee);
            itemOne = itemView.findViewById(R.id.notice_item_one);
            itemTwo = itemView.findViewById(R.id.notice_item_two);
        }
    }

    /** A recommended subscription row: the column's name and ranking phase. */
    static class ViewHolderRecSub extends RecyclerView.ViewHolder {
        TextView name;
        TextView phase;
        TextView enter;

        ViewHolderRecSub(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.rec_sub_name);
            phase = itemView.findViewById(R.id.rec_sub_phase);
            enter = itemView.findViewById(R.id.rec_sub_enter);
        }
    }

    /** An author row: name, follower count and the follow button. */
    static class ViewHolderAuthor extends RecyclerView.ViewHolder {
        /**
         * statusText is bound to R.id.author_name and shows the author's nickName, which
         * updateFollowView writes.
         */
        TextView statusText;
        TextView countText;
        RelativeLayout container;
        ImageView followIcon;
        TextView followText;

        ViewHolderAuthor(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.author_name);
            countText = itemView.findViewById(R.id.author_fans);
            container = itemView.findViewById(R.id.author_follow_layout);
            followIcon = itemView.findViewById(R.id.author_follow_icon);
            followText = itemView.findViewById(R.id.author_follow_text);
        }
    }

    /** A vertical list row: its title, its news titles and the button listing them all. */
    static class ViewHolderVerticalList extends RecyclerView.ViewHolder {
        TextView title;
        SubNewsVerticalList list;
        TextView more;

        ViewHolderVerticalList(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.vertical_list_title);
            list = itemView.findViewById(R.id.vertical_list);
            more = itemView.findViewById(R.id.vertical_list_more);
        }
    }

    /** A special-topics row: a frame holding the row's MoreSpecialHorizotalList. */
    static class ViewHolderSpecial extends RecyclerView.ViewHolder {
        ViewHolderSpecial(View itemView) {
            super(itemView);
        }
    }

    /** The app's settings, as the video rows read them. */
    static class HomeConfig {
        /**
         * Read once, when the adapter is built: the field holds whatever configBean referred to at
         * that moment, and a later reassignment of that field is not seen here.
         */
        ConfigBean settings = ReaderApplication.getInstace().configBean;
    }

    /** A small-video special row: its gallery of videos. */
    static class ViewHolderSmallVideoSpecial extends RecyclerView.ViewHolder {
        LinearLayout layoutGallery;

        ViewHolderSmallVideoSpecial(View itemView) {
            super(itemView);
            // layoutGallery gets no findViewById call; ButterKnife.bind is the only step here that
            // can assign it.
            ButterKnife.bind(this, itemView);
        }
    }
}
