/*
 * Shows a column's web page, either in the fragment's WebView with its own page client, chrome
 * client and optional JavaScript bridge, or, for store URLs, in a CustomYouzanBrowser.
 * getBundleExtras reads the arguments, and initViewsAndEvents then builds and signs the URL, picks
 * the browser, wires the clients and either loads the page or shows the column restriction layout.
 * Reloads are driven by onResume, onUserVisible and the EventBus login, logout and tab-switch
 * events. Page navigations to app-specific schemes are caught in shouldOverrideUrlLoading to start
 * login, signed callback pages, topic publishing or external apps. File requests from the page go
 * through a chooser or picker, then onActivityResult and the image or video uploader, and the
 * uploaded URLs return to the page through a setSubmitFile script call. Flags such as
 * needLoginCheck and needLoginRedirect are set before the login screen opens and are consumed in
 * onResume.
 */
package com.galvovex.dezhouyun.home.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.wechatauth.WxAuthHelper;
import bridge.StoreJsListener;
import butterknife.BindView;
import butterknife.OnClick;
import callback.ResponseCallback;
import z4.ClickGuard;

import com.galvovex.dezhouyun.R;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.base.BaseActivity;
import com.galvovex.dezhouyun.base.BaseFragment2;
import com.galvovex.dezhouyun.bean.Column;
import com.galvovex.dezhouyun.bean.ConfigBean;
import com.galvovex.dezhouyun.common.AccountInfoHelper;
import g5.AppConfig;
import com.galvovex.dezhouyun.common.BaseWebChromeClient;
import com.galvovex.dezhouyun.common.ColumnNavigator;
import com.galvovex.dezhouyun.common.AuthEvent;
import com.galvovex.dezhouyun.common.WebViewCustomClient2;
import com.galvovex.dezhouyun.common.WebViewUtils;
import com.galvovex.dezhouyun.home.model.VoteShareParamBean;
import com.galvovex.dezhouyun.home.ui.newsFragments.NewsViewPagerFragment;
import com.galvovex.dezhouyun.memberCenter.beans.Account;
import com.galvovex.dezhouyun.newsdetail.LinkAndAdvDetailService;
import com.galvovex.dezhouyun.topicPlus.ui.TopicPublishActivity;
import com.galvovex.dezhouyun.util.DensityUtil;
import com.galvovex.dezhouyun.util.ScreenUtils;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.util.UrlUtils;
import com.galvovex.dezhouyun.widget.CustomYouzanBrowser;
import com.galvovex.dezhouyun.widget.NewShareAlertDialogRecyclerview;
import com.galvovex.dezhouyun.widget.materialdialogs.MaterialDialog;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wang.avi.AVLoadingIndicatorView;
import com.youzan.androidsdkx5.YouzanBrowser;

import compress.ImageCompressListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import i6.LoginNavigator;
import upload.ImageUploader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.luck.picture.lib.PictureSelector;
import reward.AppreciateHelper;
import stats.StatsHelper;
import y9.ToastUtils;
import tools.DeviceUtils;
import tools.Logger;
import uploadcallback.ImageUploadListener;
import video.VideoUploader;

/**
 * Acts as its own ImageCompressListener and ImageUploadListener, so the ImageUploader created in
 * uploadSelectedImages reports each compression and upload stage to the on* callbacks below.
 */
public class HomeWebViewFragment extends BaseFragment2
      implements ImageCompressListener, ImageUploadListener {
   /**
    * A new instance is created for every image selection; onEndCompressImages uploads through
    * whichever instance was created last.
    */
   private ImageUploader imageUploader;
   /**
    * Parsed from the JSON string in the isYouZan argument; together with the store hosts in the
    * URL it decides isYouzanMode in initViewsAndEvents.
    */
   private boolean isYouZan;
   /**
    * Host views from the seven-argument constructor; they stay null when the no-argument
    * constructor is used or toolbar is null.
    */
   LinearLayout headerLayout;
   LinearLayout containerLayout;
   View bottomBar;
   Toolbar toolbar;
   View headerView;
   View footerView;
   private VideoUploader videoUploader;
   /**
    * Set only by initJsBridgeListener under the jrnsh config; every JsBridge method does nothing
    * while it is null.
    */
   public StoreJsListener shareBridgeListener;
   /**
    * Callback from onShowFileChooser; handleFileChooserResult or a denied permission answers it
    * once and then sets it to null.
    */
   private ValueCallback filePathCallback;
   /**
    * Callback from the older openFileChooser overloads; the permission-denied path in
    * openImageChooser answers it with null and clears it.
    */
   private ValueCallback legacyFileCallback;
   ValueCallback pendingFileCallback;
   /**
    * FileProvider URI of the photo file the camera writes to; handleFileChooserResult returns it
    * when the result intent has no data URI.
    */
   private Uri cameraImageUri;
   /**
    * Kind of file the page requested; a value containing video routes a SelectFinishEvent to the
    * video branch, and sendUploadedFile sends it along with each URL and then empties it.
    */
   public String acceptType;
   /**
    * Query pairs of callbackUrl split on &, filled by handleLoginCheck and extended and sorted by
    * signAndLoad.
    */
   private ArrayList paramList;
   private String description;
   /**
    * Snapshot of url taken after initViewsAndEvents has built and signed it; loadPage falls back
    * to it when a direct link has cleared url.
    */
   private String originalUrl;
   private String url;
   /**
    * Becomes true at the first finished page without a network error and then stays true until the
    * error layout is tapped.
    */
   private boolean isPageLoaded = false;
   /**
    * Records a connect, timeout or host-lookup failure; while set, onPageFinished cannot set
    * isPageLoaded, so the error layout stays visible.
    */
   private boolean hasLoadError = false;
   /**
    * True for an auth-redirect URL whose real address must first be resolved through
    * StringUtils.loadAuthRedirectUrl; such pages also keep layout_content hidden.
    */
   private boolean isDirectLink = false;
   /**
    * Set once urlLoadCallback has loaded a resolved address, so a logged-in loadPage then resolves
    * from the WebView's current page instead of url.
    */
   private boolean urlChanged = false;
   /**
    * Set for login-refresh URLs in getBundleExtras; it makes loadPage, syncLogout and
    * onUserVisible inject cookies before loading and is passed to WxAuthHelper.
    */
   private boolean isFirstLoad = false;
   /**
    * Set by handleLoginCheck; from then on every onPageFinished clears the WebView's back history.
    */
   private boolean shouldClearHistory;
   /**
    * True when the last login-check URL contained not_login=1; handleLoginCheck and handleEnvCheck
    * then require a logged-in user before signing or reporting a positive check.
    */
   private boolean isNotLoginRequired;
   /**
    * Attachment id from the arguments, 0 when the key is absent; it goes twice, as a string, into
    * the share dialog.
    */
   private int thisAttId = 0;
   private MaterialDialog loadingDialog;
   /**
    * Created only on the ordinary WebView path of initViewsAndEvents; showLoadingMessage and
    * sendLoadingVisibility post their messages to it.
    */
   private UiHandler uiHandler;
   private int maxProgress = 100;
   /**
    * Column from the arguments; when it is set and the page is not a direct link, its id replaces
    * url, and its access type and allowed user groups decide isColumnAccessible.
    */
   Column column;
   /**
    * Title used for sharing; it starts as the parent column name and, in store mode with
    * webview_title_type on, each valid page title replaces it.
    */
   private String columnName;
   protected Boolean defaultFlag = Boolean.TRUE;
   private boolean errorDismissed = false;
   /**
    * Position of this page inside a NewsViewPagerFragment; isCurrentTab and onUserVisible compare
    * it with the pager's current index.
    */
   private int fragmentIndex;
   /**
    * True once initViewsAndEvents has created the store browser; from then on webView is not set
    * up and every load goes through youzanWebView.
    */
   private boolean isYouzanMode = false;
   private CustomYouzanBrowser youzanWebView;
   /**
    * Set when the page navigates to a checkuserlogin URL; onResume then calls reloadAfterLogin
    * once the user returns from the login screen.
    */
   private boolean needLoginCheck = false;
   private List selectedImages;
   /**
    * Local paths of the last chosen images, rebuilt on each CHOOSE_REQUEST result;
    * uploadSelectedImages turns them into the upload map.
    */
   private ArrayList selectedImagePaths = new ArrayList<>();
   /**
    * Bottom-tab index of this page in HomeActivity; onUserVisible prompts login only when
    * HomeActivity's current index matches it, and onPageFinished adds header space only for index
    * 0.
    */
   int currentIndex = 0;
   ObjectAnimator hideAnimator = null;
   ObjectAnimator showAnimator = null;
   private float scrollOffsetA = 0.0F;
   private float scrollOffsetB = 0.0F;
   int scrollState = 0;
   @BindView(R.id.fl_home_webview)
   FrameLayout flHomeWebview;
   @BindView(R.id.view_error_iv)
   ImageView errorIv;
   @BindView(R.id.layout_error)
   LinearLayout layoutError;
   @BindView(R.id.avloadingprogressbar)
   AVLoadingIndicatorView proNewslist;
   @BindView(R.id.layout_column_restrict_error)
   LinearLayout layout_column_restrict_error;
   @BindView(R.id.img_share)
   ImageView img_share;
   @BindView(R.id.img_close)
   ImageView img_close;
   @BindView(R.id.imgbtn_webview_back)
   ImageView imgbtnWebviewBack;
   @BindView(R.id.restrict_error_tv)
   TextView restrict_error_tv;
   @BindView(R.id.layout_content)
   RelativeLayout layout_content;
   View statusBarView;
   /**
    * Read from isShowShare (default true), then cleared for store pages, no-share URLs and
    * login-refresh URLs.
    */
   private boolean showShareButton = true;
   /**
    * Set when a signed callback page needs a login first; onResume consumes it by calling
    * signAndLoad.
    */
   private boolean needLoginRedirect;
   /**
    * Allows the one-time login prompt of a logged-out direct link; urlLoadCallback.onStart and the
    * prompt itself clear it, and syncLogout sets it again.
    */
   private boolean needRefresh = true;
   /**
    * Set for URLs that StringUtils.isHideBackUrl matches; the progress handlers then keep back and
    * close hidden whatever the history holds.
    */
   private boolean hideBackButton = false;
   /**
    * Decoded page address taken from a login-check URL; loadPageWithSign appends the signed
    * parameters to it and loads it.
    */
   private String callbackUrl = "";
   private List selectedVideos;
   /**
    * Holds at most one path, because only the first selected video is used.
    */
   private ArrayList selectedVideoPaths = new ArrayList<>();
   /**
    * Share values the page reports through ShareParamHelper; null when its JSON cannot be parsed,
    * and the share button then uses the column values.
    */
   VoteShareParamBean voteShareParam;
   /**
    * Receives the result of StringUtils.loadAuthRedirectUrl: onStart prepares the state, onSuccess
    * loads the resolved address, and a failure leaves the page as it is.
    */
   ResponseCallback urlLoadCallback = new ResponseCallback() {
      @Override
      public void onFailure(Object content) {
         this.handleFail((String)content);
      }

      public void handleFail(String content) {
      }

      public void handleSuccess(String content) {
         // url is cleared first, so the comparison skips loading only when the resolved address is
         // itself empty; any other result is loaded with the current page as referer.
         HomeWebViewFragment.this.url = "";
         if (!HomeWebViewFragment.this.url.equals(content)) {
            HomeWebViewFragment.this.url = content;
            HomeWebViewFragment.this.urlChanged = true;
            HomeWebViewFragment.this.webView.loadUrl(HomeWebViewFragment.this.url, WebViewUtils.getRefererHeaders(HomeWebViewFragment.this.webView.getUrl()));
         }

      }

      @Override
      public void onStart() {
         HomeWebViewFragment.this.url = "";
         // Marks the page as a direct link; without a login, needRefresh is cleared so
         // onUserVisible does not open the login screen for this load.
         HomeWebViewFragment.this.isDirectLink = true;
         if (!AppConfig.isLoggedIn) {
            HomeWebViewFragment.this.needRefresh = false;
         }

      }

      @Override
      public void onSuccess(Object content) {
         this.handleSuccess((String)content);
      }
   };
   /**
    * Set when the store browser reaches 100% progress; a logged-in click on the restriction layout
    * then only hides it, and onUserVisible skips its column reload.
    */
   private boolean pageLoadedFlag = false;

   public HomeWebViewFragment() {
   }

   /**
    * Every host view is assigned only when toolbar is non-null; otherwise they all stay null and
    * currentIndex stays 0 until the arguments set it.
    */
   public HomeWebViewFragment(Toolbar toolbar, LinearLayout containerLayout, View bottomBar, LinearLayout headerLayout, View headerView, int currentIndex, View footerView) {
      if (toolbar != null) {
         this.headerLayout = headerLayout;
         this.containerLayout = containerLayout;
         this.bottomBar = bottomBar;
         this.toolbar = toolbar;
         this.headerView = headerView;
         this.currentIndex = currentIndex;
         this.footerView = footerView;
      }

   }

   /**
    * Builds the listener behind JsBridge; its methods run on the UI thread because JsBridge posts
    * every call to the WebView first.
    */
   private void initJsBridgeListener() {
      this.shareBridgeListener = new StoreJsListener() {
         @Override
         public void showShareDialog(String title, String shareUrl, String content, String imageUrl) {
            // The dialog is shown only when both title and link are non-empty; -1 is passed as the
            // column id when there is no column.
            if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(shareUrl)) {
               NewShareAlertDialogRecyclerview shareAlertDialogRecyclerview = new NewShareAlertDialogRecyclerview(HomeWebViewFragment.this.mContext, title, HomeWebViewFragment.this.column != null ? HomeWebViewFragment.this.column.columnId : -1, HomeWebViewFragment.this.columnName, content, "0", "-1", imageUrl, shareUrl, "" + HomeWebViewFragment.this.thisAttId, "" + HomeWebViewFragment.this.thisAttId, null, null);
               shareAlertDialogRecyclerview.initShare(HomeWebViewFragment.this.mActivity, false, 12);
               shareAlertDialogRecyclerview.setShareType("4");
               shareAlertDialogRecyclerview.setupViews();
               shareAlertDialogRecyclerview.initListeners();
               shareAlertDialogRecyclerview.show();
            }

         }

         @Override
         public void checkIsLogin(WebView webview) {
            Logger.debug("store", "checkIsLogin");
            // Answers the page by calling its checkIsLogin function with 'true' only when both the
            // app flag and the cached account say logged in.
            if (AppConfig.isLoggedIn && HomeWebViewFragment.this.getAccountInfo() != null) {
               webview.loadUrl("javascript: checkIsLogin('true')", WebViewUtils.getRefererHeaders(webview.getUrl()));
            } else {
               webview.loadUrl("javascript: checkIsLogin('false')", WebViewUtils.getRefererHeaders(webview.getUrl()));
            }

         }

         @Override
         public void setBottomColumnsVisiable(WebView wv, boolean isVisiable) {
            Logger.debug("store", "setBottomColumnsVisiable");
            // Both branches test for HomeActivity, so outside HomeActivity the request has no
            // effect; the same holds for setTitleVisiable below.
            if (HomeWebViewFragment.this.isInHomeActivity()) {
               ((HomeActivity)HomeWebViewFragment.this.mActivity).setBottomColumnShowOrHide(isVisiable);
            } else if (HomeWebViewFragment.this.mActivity instanceof HomeActivity) {
               ((HomeActivity)HomeWebViewFragment.this.mActivity).setBottomColumnShowOrHide(isVisiable);
            }

         }

         @Override
         public void setTitleVisiable(WebView wv, boolean isVisiable, String title) {
            Logger.debug("store", "setTitleVisiable");
            if (HomeWebViewFragment.this.isInHomeActivity()) {
               ((HomeActivity)HomeWebViewFragment.this.mActivity).setCurrentColumnName(wv, isVisiable, title);
            } else if (HomeWebViewFragment.this.mActivity instanceof HomeActivity) {
               ((HomeActivity)HomeWebViewFragment.this.mActivity).setCurrentColumnName(wv, isVisiable, title);
            }

         }

         @Override
         public void onWebViewReady(WebView webView) {
         }

         @Override
         public void webviewGoBack(WebView webview) {
            Logger.debug("store", "webviewGoBack");
            // Inside HomeActivity this switches to tab 0; in any other host it posts GoHomeEvent
            // and finishes the hosting activity.
            if (HomeWebViewFragment.this.isInHomeActivity()) {
               ((HomeActivity)HomeWebViewFragment.this.mActivity).goToHome(0);
            } else if (HomeWebViewFragment.this.mActivity instanceof HomeActivity) {
               ((HomeActivity)HomeWebViewFragment.this.mActivity).goToHome(0);
            } else {
               EventBus.getDefault().post(new AuthEvent.GoHomeEvent(true));
               HomeWebViewFragment.this.mActivity.finish();
            }

         }
      };
   }

   /**
    * Gives the store browser the same scrollbar style and focus request as the ordinary WebView
    * gets in initViewsAndEvents.
    */
   private void initYouzanWebView() {
      this.youzanWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      this.youzanWebView.requestFocus();
   }

   /**
    * Acts only when logged out: marks needRefresh and, on the UI thread, calls the page's
    * userLogout with the value Account.userLogout builds from the cached user id.
    */
   private void syncLogout() {
      if (this.getAccountInfo() == null || !AppConfig.isLoggedIn) {
         this.needRefresh = true;
         this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               HomeWebViewFragment.this.needLoginCheck = false;
               String userid = HomeWebViewFragment.this.mCache.getAsString("user_id");
               // Login-refresh pages get their cookies injected again before the logout script
               // runs.
               if (HomeWebViewFragment.this.isFirstLoad) {
                  WebViewUtils.injectCookies(HomeWebViewFragment.this.url, HomeWebViewFragment.this.webView, null);
               }

               HomeWebViewFragment.this.webView.loadUrl("javascript: userLogout('" + Account.userLogout(userid) + "')", WebViewUtils.getRefererHeaders(HomeWebViewFragment.this.webView.getUrl()));
            }
         });
      }

   }

   /**
    * Clears the pending check first so onResume does not repeat it, then, only if logged in, lets
    * WxAuthHelper authorize against this WebView.
    */
   private void reloadAfterLogin() {
      this.needLoginCheck = false;
      if (AppConfig.isLoggedIn) {
         WxAuthHelper.getInstance().authorize(this.mActivity, null, this.webView, null, this.isFirstLoad);
      }

   }

   /**
    * Hands one uploaded URL to the page as setSubmitFile({acceptType, url}); the load moves to the
    * UI thread when DeviceUtils.needRunOnUiThread() says so.
    */
   private void sendUploadedFile(String url) {
      final JSONObject obj = new JSONObject();

      try {
         obj.put("acceptType", this.acceptType);
         obj.put("url", url);
         final String call = "javascript: setSubmitFile(" + obj.toString() + ")";
         if (DeviceUtils.needRunOnUiThread()) {
            this.mActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.webView.loadUrl(call, WebViewUtils.getRefererHeaders(HomeWebViewFragment.this.webView.getUrl()));
               }
            });
         } else {
            this.webView.loadUrl(call, WebViewUtils.getRefererHeaders(this.webView.getUrl()));
         }

         // Emptied after every call, so when several images finish together only the first object
         // sent carries the requested type.
         this.acceptType = "";
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   /**
    * Loads callbackUrl with site, user, device and signature appended; for a page that
    * WebViewUtils.isAppPage rejects nothing loads at all.
    */
   private void loadPageWithSign(String sign) {
      if (!WebViewUtils.isAppPage(this.callbackUrl)) {
         return;
      }
      HashMap<String, String> map = AccountInfoHelper.getUserInfo();
      String uid = map.get("uid");
      String deviceID = map.get("deviceID");
      // Removes an existing empty uid pair before the real one is appended; e.g. page?a=1&uid=0
      // becomes page?a=1& and then gains &siteID=S&uid=U&deviceID=D&pageSign=X.
      this.callbackUrl = this.callbackUrl.replace("uid=0", "");
      this.callbackUrl = this.callbackUrl.replace("uid=\"\"", "");
      this.callbackUrl += "&siteID=" + WebViewUtils.getSiteId() + "&uid=" + uid + "&deviceID=" + deviceID + "&pageSign=" + sign;
      this.webView.loadUrl(this.callbackUrl);
   }

   /**
    * hint2 is for a logged-in user outside the allowed groups and the other hint is for everyone
    * else; the click listener is attached only as the layout turns visible and reads the fields at
    * click time.
    */
   private void showColumnRestrictError(boolean isShow) {
      if (isShow) {
         String restrict_msg = !this.isColumnAccessible && AppConfig.isLoggedIn ? this.getResources().getString(R.string.column_restrict_hint2) : this.getResources().getString(R.string.column_restrict_hint);
         this.restrict_error_tv.setText(restrict_msg);
         if (this.layout_column_restrict_error.getVisibility() != View.VISIBLE) {
            this.layout_column_restrict_error.setVisibility(View.VISIBLE);
            this.layout_column_restrict_error.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // Clicks do nothing for a logged-in user who lacks access; otherwise an already
                  // loaded page just hides the layout, a logged-in user with an account reloads,
                  // and anyone else is sent to login.
                  if (HomeWebViewFragment.this.isColumnAccessible || !AppConfig.isLoggedIn) {
                     if (AppConfig.isLoggedIn && HomeWebViewFragment.this.pageLoadedFlag) {
                        HomeWebViewFragment.this.showColumnRestrictError(false);
                     } else if (AppConfig.isLoggedIn && HomeWebViewFragment.this.getAccountInfo() != null) {
                        HomeWebViewFragment.this.showColumnRestrictError(false);
                        HomeWebViewFragment.this.loadPage();
                     } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isdetail", true);
                        new LoginNavigator(HomeWebViewFragment.this.mActivity, HomeWebViewFragment.this.mContext, bundle);
                     }
                  }

               }
            });
         }
      } else if (this.layout_column_restrict_error.getVisibility() != View.GONE) {
         this.layout_column_restrict_error.setVisibility(View.GONE);
      }

   }

   /**
    * Called when request code 16 returns RESULT_OK, to refresh the account through getAccountInfo.
    */
   private void checkLogin() {
      this.getAccountInfo();
   }

   public YouzanBrowser getYouzanWebView() {
      return this.youzanWebView;
   }

   public boolean isInHomeActivity() {
      return this.mActivity != null && this.mActivity instanceof HomeActivity;
   }

   /**
    * Requires store mode, because youzanWebView exists only there; the return value reports
    * whether pageGoBack stepped back, and goBack is called when it could not.
    */
   public boolean onWebViewBackPressed() {
      boolean isCanGoBack = this.youzanWebView.pageGoBack();
      Logger.verbose(this.TAG, this.TAG + "-onWebViewBackPressed-youzan-isCanGoBack-" + isCanGoBack);
      if (!isCanGoBack) {
         this.youzanWebView.goBack();
      }

      return isCanGoBack;
   }

   /**
    * Visibility changes are posted with zero delay so they run in queue order after the current
    * work; nothing happens once the fragment is detached, being removed or not added.
    */
   public void showError(final boolean isShowError) {
      Logger.verbose(this.TAG, this.TAG + "-showError-isShowError-" + isShowError);
      if (!this.isDetached() && this.isAdded() && !this.isRemoving()) {
         if (isShowError) {
            this.layoutError.postDelayed(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.layoutError.setVisibility(View.VISIBLE);
               }
            }, 0L);
            this.flHomeWebview.postDelayed(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.flHomeWebview.setVisibility(View.GONE);
               }
            }, 0L);
            this.layout_content.postDelayed(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.layout_content.setVisibility(View.GONE);
               }
            }, 0L);
         } else {
            this.layoutError.postDelayed(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.layoutError.setVisibility(View.GONE);
               }
            }, 0L);
            this.flHomeWebview.postDelayed(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.flHomeWebview.setVisibility(View.VISIBLE);
               }
            }, 0L);
            // layout_content stays hidden for rcb URLs and direct links, the same rule
            // initViewsAndEvents applies.
            if (!this.url.contains("rcb") && !this.isDirectLink) {
               this.layout_content.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     HomeWebViewFragment.this.layout_content.setVisibility(View.VISIBLE);
                  }
               }, 0L);
            }
         }

      }
   }

   /**
    * Sends message 1 to UiHandler, which creates the loading dialog on first use and afterwards
    * only updates its text; it is skipped while the activity is finishing or destroyed.
    */
   public void showLoadingMessage(String message) {
      if (this.mActivity != null && !this.mActivity.isDestroyed() && !this.mActivity.isFinishing()) {
         Message msg = this.uiHandler.obtainMessage();
         msg.obj = message;
         msg.what = 1;
         this.uiHandler.sendMessage(msg);
      }

   }

   @Override
   protected void getBundleExtras(Bundle bundle) {
      try {
         this.column = (Column)bundle.getSerializable("Column");
         this.url = bundle.getString("url");
         this.columnName = bundle.getString("theParentColumnName");
         this.description = bundle.getString("description");
         this.fragmentIndex = bundle.getInt("fragmentIndex");
         this.currentIndex = bundle.getInt("currentIndex");
         this.url = ShareParamHelper.appendSignParams(this.url);
         this.thisAttId = bundle.containsKey("thisAttID") ? bundle.getInt("thisAttID") : 0;
         String isyouzan = bundle.getString("isYouZan");
         // isYouZan arrives as JSON such as {"isYouZan":1}; only the value 1 turns store mode on.
         JSONObject jsonObject = new JSONObject(isyouzan);
         int isYouZanData = jsonObject.getInt("isYouZan");
         this.isYouZan = isYouZanData == 1;
      } catch (Exception e) {
         this.isYouZan = false;
      }

      this.showShareButton = bundle.getBoolean("isShowShare", true);
      // Direct-link mode is decided from the argument URL, before initViewsAndEvents may rebuild
      // url from the column.
      this.isDirectLink = StringUtils.isAuthRedirectUrl(this.url);
      // Store pages and no-share URLs never get the share button; login-refresh URLs lose it too
      // and are marked for cookie injection through isFirstLoad.
      if (!this.isYouZan && !this.isYouzanMode && !StringUtils.isNoShareUrl(this.url)) {
         if (StringUtils.isLoginRefreshUrl(this.url)) {
            this.showShareButton = false;
            this.isFirstLoad = true;
         }
      } else {
         this.showShareButton = false;
      }

   }

   @Override
   protected int getContentViewLayoutID() {
      // The jrnsh config flag picks the layout that contains the status bar view used below.
      return this.readApp.configBean.FenceSetting.jrnshSetting.open_jrnsh_config ? R.layout.home_webview_fragment_jrnsh : R.layout.home_webview_fragment;
   }

   @Override
   protected void initViewsAndEvents() {
      Logger.info(this.TAG, this.TAG + "-initViewsAndEvents-m_url:" + this.url);
      if (StringUtils.isHideBackUrl(this.url)) {
         this.hideBackButton = true;
         this.imgbtnWebviewBack.setVisibility(View.GONE);
         this.img_close.setVisibility(View.GONE);
      }

      // Registration lasts until onDestroy; the check keeps the fragment from registering twice.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }

      if (!this.isDirectLink && this.column != null) {
         // A column page that is not a direct link always opens the column-link detail address
         // built from the column id, replacing the argument url.
         this.url = "https://h5.newsapp.example/api/".replace("api/", "") + "columnLink_detail?newsid=" + this.column.columnId + "_dzy";
      }

      this.url = ShareParamHelper.appendSignParams(this.url);
      if (this.readApp.configBean.FenceSetting.jrnshSetting.open_jrnsh_config) {
         this.statusBarView = this.rootView.findViewById(R.id.status_bar_view);
         // The status bar spacer is sized to the real status bar height only inside HomeActivity.
         if (this.isInHomeActivity()) {
            ViewGroup.LayoutParams params = this.statusBarView.getLayoutParams();
            params.height = ScreenUtils.getStatusBarHeight(this.mContext);
            this.statusBarView.setLayoutParams(params);
         }
      }

      this.proNewslist.setIndicatorColor(this.themeColor);
      // Store pages, recognised by either store host in the URL or by the isYouZan flag, get a
      // CustomYouzanBrowser; the first host is rewritten to the second before loading.
      if (!StringUtils.isEmpty(this.url) && this.url.contains("koudaitong.com") || !StringUtils.isEmpty(this.url) && this.url.contains("youzan.com") || this.isYouZan) {
         this.url = this.url.replace("koudaitong.com", "youzan.com");
         this.youzanWebView = new CustomYouzanBrowser(this.mContext);
         this.youzanWebView.loadUrl(this.url, WebViewUtils.getRefererHeaders(this.youzanWebView.getUrl()));
         this.isYouzanMode = true;
         this.initYouzanWebView();
         this.flHomeWebview.addView(this.youzanWebView);
         this.youzanWebView.setWebChromeClient(new WebPageChromeClient());
      } else {
         // Only the ordinary path runs the base setup; everything below that uses webView is
         // skipped in store mode.
         super.initViewsAndEvents();
      }

      this.originalUrl = this.url;
      if (!this.isYouzanMode) {
         this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
         this.webView.requestFocus();
         this.webView.setWebViewClient(new WebPageViewClient());
         this.webView.setWebChromeClient(new FileChooserChromeClient());
         this.flHomeWebview.addView(this.webView);
         // Without a column, isColumnAccessible keeps whatever value it already has.
         if (this.column != null) {
            this.isColumnAccessible = ((BaseActivity)this.mActivity).checkColumnContainUserGroupID(this.column.accessType, this.column.allowUserGroupID);
         }

         if (this.readApp.configBean.FenceSetting.jrnshSetting.open_jrnsh_config) {
            // The store_app bridge and its listener exist only under the jrnsh config; without
            // them page scripts cannot reach JsBridge.
            this.webView.addJavascriptInterface(new JsBridge(), "store_app");
            this.initJsBridgeListener();
         }

         ((BaseActivity)this.mActivity).initOSS();
         this.uiHandler = new UiHandler(this.mActivity);
         ShareParamHelper shareParamHelper = new ShareParamHelper(this.mActivity, this, this.webView, null);
         shareParamHelper.setOnShareParamListener(new ShareParamHelper.OnShareParamListener() {
            @Override
            public void onShareParam(String jsonStr) {
               try {
                  HomeWebViewFragment.this.voteShareParam = VoteShareParamBean.objectFromData(jsonStr);
               } catch (Exception e) {
                  HomeWebViewFragment.this.voteShareParam = null;
                  e.printStackTrace();
               }

            }
         });
         // An accessible direct link is resolved only when this is the visible pager tab, an
         // ordinary page loads only when the parent fragment is visible, and an inaccessible
         // column shows the restriction layout instead.
         if (this.isColumnAccessible) {
            if (this.isDirectLink || StringUtils.isAuthRedirectUrl(this.url)) {
               this.isDirectLink = true;
               if (this.isCurrentTab()) {
                  StringUtils.loadAuthRedirectUrl(this.url, this.mActivity, false, this.urlLoadCallback);
               }
            } else if (this.isFragmentVisible(this.getParentFragment())) {
               this.loadPage();
            }
         } else {
            this.isDirectLink = false;
            this.showColumnRestrictError(true);
         }

         // Under the jrnsh config, a start without login also tells the page to log out.
         if (this.readApp.configBean.FenceSetting.jrnshSetting.open_jrnsh_config && !AppConfig.isLoggedIn) {
            this.syncLogout();
         }
      }

      // With scrolling headers the WebView is pushed down by 46dp plus the status bar height in
      // px; e.g. at density 3, 138px plus a 72px status bar gives 210px of top padding.
      if (this.readApp.configBean.FenceSetting.isScroll) {
         this.flHomeWebview.setPadding(0, DensityUtil.dip2px(this.mContext, 46.0F) + this.readApp.staBarHeight, 0, 0);
      }

      // Uses the same rule as showError: rcb URLs and direct links hide layout_content.
      if (this.url.contains("rcb") || this.isDirectLink) {
         this.layout_content.setVisibility(View.GONE);
      } else {
         this.layout_content.setVisibility(View.VISIBLE);
      }

      if (this.showShareButton) {
         this.img_share.setVisibility(View.VISIBLE);
         LinearLayout.LayoutParams layoutParams;
         // When HomeActivity has hump bottom tabs, the share area gets a 20dp bottom margin.
         if (this.mActivity != null && this.mActivity instanceof HomeActivity && ((HomeActivity)this.mActivity).bottomHumpIndexs.size() > 0) {
            layoutParams = (LinearLayout.LayoutParams)this.layout_content.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(this.mContext, 20.0F);
            this.layout_content.setLayoutParams(layoutParams);
         }
      } else {
         this.img_share.setVisibility(View.GONE);
      }

   }

   @Override
   protected void onFirstUserVisible() {
   }

   @Override
   protected void onUserInvisible() {
   }

   @Override
   protected void onUserVisible() {
      if (this.isDirectLink) {
         if (AppConfig.isLoggedIn) {
            this.loadPage();
         } else if (!AppConfig.isLoggedIn) {
            if (this.needRefresh && this.getParentFragment() != null && this.isCurrentTab()) {
               // The fast-click guard and the pager and tab index checks keep the login screen
               // from opening for a page that is not the one on screen.
               if (ClickGuard.isFastClick()) {
                  return;
               }

               if (this.getParentFragment() != null) {
                  if (this.getParentFragment() instanceof NewsViewPagerFragment && ((NewsViewPagerFragment)this.getParentFragment()).getCurrentIndex() != this.fragmentIndex) {
                     return;
                  }

                  if (this.mActivity instanceof HomeActivity) {
                     if (((HomeActivity)this.mActivity).currentIndex != this.currentIndex) {
                        return;
                     }
                  } else if (this.mActivity instanceof HomeActivity && ((HomeActivity)this.mActivity).currentIndex != this.currentIndex) {
                     return;
                  }
               }

               if (this.getParentFragment() == null) {
                  if (this.mActivity instanceof HomeActivity) {
                     if (((HomeActivity)this.mActivity).currentIndex != this.currentIndex) {
                        return;
                     }
                  } else if (this.mActivity instanceof HomeActivity && ((HomeActivity)this.mActivity).currentIndex != this.currentIndex) {
                     return;
                  }
               }

               // needRefresh is cleared before login opens, so the prompt happens once until
               // syncLogout sets it again.
               this.needRefresh = false;
               new LoginNavigator(this.mActivity, this.mContext, null);
            } else if (!AppConfig.isLoggedIn) {
               // A logged-out direct link that may not prompt clears url and loads that empty url.
               this.url = "";
               if (this.isFirstLoad) {
                  WebViewUtils.injectCookies(this.url, this.webView, null);
               }

               this.webView.loadUrl(this.url, WebViewUtils.getRefererHeaders(this.webView.getUrl()));
            }
         }
      } else if (this.column != null && this.column.accessType != 0) {
         // Access is checked again on every return, because the login state or user group may have
         // changed meanwhile.
         this.isColumnAccessible = ((BaseActivity)this.mActivity).checkColumnContainUserGroupID(this.column.accessType, this.column.allowUserGroupID);
         if (!this.isColumnAccessible) {
            this.showColumnRestrictError(true);
         } else if (AppConfig.isLoggedIn) {
            this.showColumnRestrictError(false);
            if (!this.pageLoadedFlag && !StringUtils.isLoginRefreshUrl(this.url) && this.isFragmentVisible(this.getParentFragment())) {
               this.loadPage();
            }
         } else {
            this.showColumnRestrictError(true);
         }
      } else if (!StringUtils.isLoginRefreshUrl(this.url) && this.isFragmentVisible(this.getParentFragment())) {
         this.loadPage();
      }

   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void listenerColumSwitch(AuthEvent.ColumnSwitchEvent event) {
      if (this.isInHomeActivity()) {
         if (event.lastIndex != event.currentIndex && this.mActivity != null && this.mActivity instanceof HomeActivity) {
            if (!this.isYouzanMode && event.currentIndex == ((HomeActivity)this.mActivity).storePageIndex && !this.isDirectLink) {
               this.webView.loadUrl(this.url, WebViewUtils.getRefererHeaders(this.webView.getUrl()));
            } else if (!this.isYouzanMode) {
               this.webView.loadUrl("about:blank");
            }
         }

      }
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void listenerHomeSelectFinish(AuthEvent.SelectFinishEvent event) {
      if (event != null && event.data != null && !StringUtils.isBlank(this.acceptType)) {
         this.onActivityResult(this.acceptType.contains("video") ? PictureConfig.REQUEST_CAMERA : PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, event.data);
      }

   }

   @Subscribe(
      sticky = true,
      threadMode = ThreadMode.MAIN
   )
   public void loginout(AuthEvent.LogoutEvent event) {
      EventBus.getDefault().removeStickyEvent(event);
      this.syncLogout();
      if (StringUtils.isLoginRefreshUrl(this.url)) {
         this.loadPage();
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // After request code 16, RESULT_OK refreshes the account, and any other result steps the
      // store browser back.
      if (requestCode == 16) {
         Logger.verbose(this.TAG, this.TAG + "-youzan-onActivityResult-1-");
         if (resultCode == Activity.RESULT_OK) {
            Logger.verbose(this.TAG, this.TAG + "-youzan-onActivityResult-2-");
            this.checkLogin();
         } else {
            Logger.verbose(this.TAG, this.TAG + "-youzan-onActivityResult-3-");
            this.onWebViewBackPressed();
         }
      } else {
         if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (intent != null) {
               this.selectedImages = PictureSelector.obtainMultipleResult(intent);
               this.selectedImagePaths.clear();

               for (LocalMedia media : (ArrayList<LocalMedia>)this.selectedImages) {
                  // On Android Q and later the path from getAndroidQToPath is used instead of
                  // getPath.
                  String pathStr = DeviceUtils.isAndroidQ() ? media.getAndroidQToPath() : media.getPath();
                  this.selectedImagePaths.add(pathStr);
               }

               this.uploadSelectedImages();
            }
         } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
            if (intent != null) {
               this.selectedVideos = PictureSelector.obtainMultipleResult(intent);
               if (this.selectedVideos != null && this.selectedVideos.size() > 0) {
                  this.selectedVideoPaths.clear();
                  LocalMedia media = (LocalMedia)this.selectedVideos.get(0);
                  String pathStr = DeviceUtils.isAndroidQ() ? media.getAndroidQToPath() : media.getPath();
                  this.selectedVideoPaths.add(pathStr);
                  // 104857600 bytes is 100 × 1024 × 1024, the 100 MB named in the toast; a larger
                  // video stops here without being uploaded.
                  if (media.getSize() > 104857600) {
                     ToastUtils.show("视频不能大于" + 100 + "MB,请重新选择");
                     return;
                  }

                  this.uploadSelectedVideo();
               } else {
                  ToastUtils.show("视频选择失败,请重试");
               }
            }
         } else if (requestCode == 1234) {
            if (this.filePathCallback != null) {
               this.handleFileChooserResult(resultCode, intent);
            }
         } else {
            Logger.verbose(this.TAG, this.TAG + "-youzan-onActivityResult-4-");
            // Without a store browser, results for other request codes are only passed on to the
            // base class.
            if (this.youzanWebView != null) {
               this.youzanWebView.isReceiveFileForWebView(requestCode, intent);
            }
         }
      }

      // The base class always sees the result too, after the local handling.
      super.onActivityResult(requestCode, resultCode, intent);
   }

   @Override
   public void onAttachFragment(Fragment childFragment) {
      super.onAttachFragment(childFragment);
   }

   @OnClick({R.id.imgbtn_webview_back, R.id.layout_error, R.id.img_close, R.id.img_share})
   public void onClick(View view) {
      switch(view.getId()) {
      case R.id.img_share:
         String shareContent = this.description;
         ConfigBean configBean = this.readApp.configBean;
         String newShareContent = configBean.ShareSetting.link_share_content;
         // Priority 0 keeps the page description and falls back to link_share_content only when
         // the description is empty; any other value takes link_share_content whenever it is set,
         // e.g. priority 1 with description abc and configured xyz gives xyz.
         boolean isNewlinkContent = configBean.ShareSetting.share_abs_content_priority == 0;
         String imgUrl = "";
         String shareUrl = this.url;
         String shareTitle = this.columnName;
         if (isNewlinkContent ? StringUtils.isEmpty(shareContent) : !StringUtils.isEmpty(newShareContent)) {
            shareContent = newShareContent;
         }

         // Non-blank values the page supplied override the title, image, link and text one by one.
         if (this.voteShareParam != null) {
            shareTitle = StringUtils.isBlank(this.voteShareParam.getTitle()) ? shareTitle : this.voteShareParam.getTitle();
            imgUrl = StringUtils.isBlank(this.voteShareParam.getPicUrl()) ? imgUrl : this.voteShareParam.getPicUrl();
            shareUrl = StringUtils.isBlank(this.voteShareParam.getShareUrl()) ? shareUrl : this.voteShareParam.getShareUrl();
            shareContent = StringUtils.isBlank(this.voteShareParam.getDes()) ? shareContent : this.voteShareParam.getDes();
         }

         // The share is reported before the empty-title and empty-link check, so it is counted
         // even when no dialog opens.
         StatsHelper.getInstance(this.mContext).reportShare("", "", "0", "3");
         if (!StringUtils.isEmpty(shareTitle) && !StringUtils.isEmpty(shareUrl)) {
            NewShareAlertDialogRecyclerview shareAlertDialogRecyclerview = new NewShareAlertDialogRecyclerview(this.mContext, shareTitle, this.column != null ? this.column.columnId : -1, this.columnName, shareContent, "0", "-1", imgUrl, shareUrl, "" + this.thisAttId, "" + this.thisAttId, null, null);
            shareAlertDialogRecyclerview.initShare(this.mActivity, false, 12);
            shareAlertDialogRecyclerview.setShareType("4");
            shareAlertDialogRecyclerview.setupViews();
            shareAlertDialogRecyclerview.initListeners();
            shareAlertDialogRecyclerview.show();
         }
         break;
      case R.id.img_close:
         // Close reloads the page through loadPage in the ordinary WebView, or reloads url
         // directly in the store browser.
         if (!this.isYouzanMode) {
            if (this.mActivity != null && this.mActivity instanceof BaseActivity) {
               this.loadPage();
            }
         } else {
            this.youzanWebView.loadUrl(this.url);
         }
         break;
      case R.id.imgbtn_webview_back:
         if (!this.isYouzanMode) {
            // Back steps one page back only when there is history.
            if (this.webView.canGoBack()) {
               this.webView.goBack();
            }
         } else if (this.youzanWebView.canGoBack()) {
            this.youzanWebView.goBack();
         }
         break;
      case R.id.layout_error:
         // Retry resets both load flags so the next onPageFinished can set isPageLoaded again.
         if (ClickGuard.isFastClick()) {
            return;
         }

         this.showError(false);
         this.hasLoadError = false;
         this.isPageLoaded = false;
         this.errorDismissed = true;
         this.layoutError.postDelayed(new Runnable() {
            @Override
            public void run() {
               HomeWebViewFragment.this.layoutError.setVisibility(View.GONE);
            }
         }, 0L);
         // Posted after the runnables of showError(false), so it runs last and leaves the WebView
         // invisible until the next finished page makes it visible again.
         this.flHomeWebview.postDelayed(new Runnable() {
            @Override
            public void run() {
               HomeWebViewFragment.this.flHomeWebview.setVisibility(View.INVISIBLE);
            }
         }, 0L);
         this.loadPage();
         break;
      default:
         break;
      }

   }

   @Override
   public void onCompressImagesProgress(final int progress) {
      this.mActivity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            HomeWebViewFragment.this.showLoadingMessage(HomeWebViewFragment.this.getResources().getString(R.string.upload_ing_hint, "图片") + progress + "%");
         }
      });
   }

   @Override
   public void onDestroy() {
      this.destroyWebView(null, this.webView);
      super.onDestroy();
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }

   }

   @Override
   public void onEndCompressImages(LinkedHashMap selectImages) {
      this.imageUploader.uploadImages("activity", "pic", selectImages);
   }

   @Override
   public void onEndUploadedImages(HashMap imageUrlMaps) {
      ArrayList imageUrls = new ArrayList<>();

      for (Map.Entry entry : (Set<Map.Entry>)imageUrlMaps.entrySet()) {
         imageUrls.add((String)entry.getValue());
         if (this.webView != null) {
            this.sendUploadedFile((String)entry.getValue());
         }
      }

      Logger.debug(this.TAG, "oss图片地址：" + imageUrls.toString());
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      if (!hidden) {
         this.onUserVisible();
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.needLoginCheck) {
         this.reloadAfterLogin();
         this.needLoginCheck = false;
      } else if (this.needLoginRedirect) {
         this.needLoginRedirect = false;
         this.signAndLoad();
      }

      if (this.webView != null) {
         this.webView.onResume();
         this.webView.resumeTimers();
      }

      this.onUserVisible();
   }

   @Override
   public void onStartCompressImages() {
      this.showLoadingMessage(this.getResources().getString(R.string.upload_compress_start_hint, "图片"));
   }

   @Override
   public void onStartUploadedImages() {
      this.showLoadingMessage(this.getResources().getString(R.string.upload_start_hint, "图片"));
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   public void onUploadImagesProgress(final int progress) {
      this.mActivity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            HomeWebViewFragment.this.showLoadingMessage(HomeWebViewFragment.this.getResources().getString(R.string.upload_ing_hint2, "图片") + progress + "%");
            if (progress == 100) {
               HomeWebViewFragment.this.sendLoadingVisibility(true);
            }

         }
      });
   }

   @Subscribe(
      sticky = true,
      threadMode = ThreadMode.MAIN
   )
   public void refreshLoginInfo(AuthEvent.LoginEvent event) {
      EventBus.getDefault().removeStickyEvent(event);
      if (StringUtils.isLoginRefreshUrl(this.url)) {
         this.loadPage();
      }

   }

   @Override
   public boolean useJrnshStyle() {
      return this.readApp.configBean.FenceSetting.jrnshSetting.open_jrnsh_config;
   }

   /**
    * Message 2 with true dismisses the dialog; with false UiHandler does nothing.
    */
   public void sendLoadingVisibility(boolean isVisiable) {
      Message msg = this.uiHandler.obtainMessage();
      msg.what = 2;
      msg.obj = isVisiable;
      this.uiHandler.sendMessage(msg);
   }

   /**
    * Creates a new ImageUploader for each selection with this fragment as listener and gives it a
    * map whose keys and values are both the local path; the ResponseCallback handlers do nothing.
    */
   private void uploadSelectedImages() {
      this.imageUploader = new ImageUploader(this.mContext, this, new ResponseCallback() {
         @Override
         public void onFailure(Object content) {
            this.handleFail((Boolean)content);
         }

         public void handleFail(Boolean content) {
         }

         public void handleSuccess(Boolean content) {
         }

         @Override
         public void onStart() {
         }

         @Override
         public void onSuccess(Object content) {
            this.handleSuccess((Boolean)content);
         }
      });
      HashMap map = new HashMap<>();

      // A duplicate path collapses into one map entry, so the same file is uploaded once.
      for(int i = 0; i < this.selectedImagePaths.size(); ++i) {
         map.put((String)this.selectedImagePaths.get(i), (String)this.selectedImagePaths.get(i));
      }

      this.imageUploader.setSelectedFiles(map);
   }

   /**
    * Compresses the first chosen video into one fixed file name under AppConfig.videoPath and
    * uploads it, so each run overwrites the previous output; the uploader and its listeners are
    * created once, and later runs only swap the source and output paths.
    */
   private void uploadSelectedVideo() {
      String videoUri = (String)this.selectedVideoPaths.get(0);
      File appDir = new File(AppConfig.videoPath);
      // mkdirs creates any missing parent folders as well.
      if (!appDir.exists()) {
         appDir.mkdirs();
      }

      String fileName = "VID_thrid" + ".mp4";
      File outputFile = new File(appDir, fileName);
      String outputPath = outputFile.getAbsolutePath();
      this.showLoadingMessage("正在初始化");
      if (this.videoUploader == null) {
         // shouldReuseCache always returns true for this uploader.
         this.videoUploader = new VideoUploader(this.mContext, videoUri, outputPath, "activites_cache_") {
            @Override
            public boolean shouldReuseCache() {
               return true;
            }
         };
         this.videoUploader.setOnCompressProgressListener(new VideoUploader.CompressProgressListener() {
            @Override
            public void onProgress(int progress) {
               HomeWebViewFragment.this.showLoadingMessage(HomeWebViewFragment.this.getResources().getString(R.string.upload_ing_hint, "视频") + progress + "%");
            }
         });
         this.videoUploader.setOnUploadProgressListener(new VideoUploader.UploadProgressListener() {
            @Override
            public void onProgress(long progress) {
               HomeWebViewFragment.this.showLoadingMessage(HomeWebViewFragment.this.getResources().getString(R.string.upload_ing_hint2, "视频") + progress + "%");
            }
         });
         this.videoUploader.setOnUploadResultListener(new VideoUploader.UploadResultListener() {
            @Override
            public void onResult(boolean uploadSuccess, String url) {
               // Every result dismisses the dialog first; a successful upload with an empty URL is
               // treated as a failure.
               HomeWebViewFragment.this.sendLoadingVisibility(true);
               if (uploadSuccess) {
                  if (!StringUtils.isEmpty(url)) {
                     if (HomeWebViewFragment.this.webView != null) {
                        HomeWebViewFragment.this.sendUploadedFile(url);
                     }
                  } else {
                     HomeWebViewFragment.this.videoUploader.onUploadFailed();
                  }
               } else {
                  HomeWebViewFragment.this.videoUploader.onUploadFailed();
               }

            }
         });
      } else {
         this.videoUploader.sourcePath = videoUri;
         this.videoUploader.outputPath = outputPath;
      }

      this.videoUploader.prepare();
      this.videoUploader.start();
   }

   /**
    * Loads the page according to the mode: direct links go through address resolution, ordinary
    * pages load url with the current page as referer, and store mode reloads the store browser.
    */
   private void loadPage() {
      if (!this.isYouzanMode) {
         String cur_url;
         if (this.isDirectLink) {
            // Both WebView paths switch to a hardware layer before loading.
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            cur_url = this.webView.getUrl();
            // After a successful resolution the WebView already shows url, so isEquals is true and
            // the address is not resolved again.
            boolean isEquals = this.url.equals(cur_url);
            // url may have been cleared by urlLoadCallback.onStart or onUserVisible; a logged-in
            // user gets originalUrl back before the comparison is used.
            if (AppConfig.isLoggedIn && StringUtils.isBlank(this.url)) {
               this.url = this.originalUrl;
            }

            // Resolves the real address first; after a login the current page is kept if it already changed.
            if (!isEquals && this.isCurrentTab()) {
               StringUtils.loadAuthRedirectUrl(AppConfig.isLoggedIn ? (this.urlChanged ? cur_url : this.url) : this.originalUrl, this.mActivity, false, this.urlLoadCallback);
            }
         } else {
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Login-refresh pages get their cookies injected before every ordinary load.
            if (this.isFirstLoad) {
               WebViewUtils.injectCookies(this.url, this.webView, null);
            }

            cur_url = this.webView.getUrl();
            this.webView.loadUrl(this.url, WebViewUtils.getRefererHeaders(cur_url));
         }
      } else {
         this.youzanWebView.loadUrl(this.url, WebViewUtils.getRefererHeaders(this.youzanWebView.getUrl()));
      }

   }

   /**
    * Answers the pending chooser callback from the activity result; it is only called while
    * filePathCallback is set.
    */
   private void handleFileChooserResult(int resultCode, Intent intent) {
      if (Activity.RESULT_OK == resultCode) {
         // A media scan is requested for the camera file on every RESULT_OK, even when a gallery
         // item was picked.
         Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
         scanIntent.setData(this.cameraImageUri);
         this.mActivity.sendBroadcast(scanIntent);
         if (intent != null) {
            Uri result = intent.getData();
            // A picked item comes back as the intent's data URI; a camera shot has none, so the
            // prepared camera URI is returned.
            if (result != null) {
               Uri[] results = new Uri[]{result};
               Uri uri = results[0];
               new StringBuilder().append("系统返回URI：").append(uri.toString());
               this.filePathCallback.onReceiveValue(results);
            } else {
               this.filePathCallback.onReceiveValue(new Uri[]{this.cameraImageUri});
            }
         } else {
            new StringBuilder().append("自定义结果：").append(this.cameraImageUri.toString());
            this.filePathCallback.onReceiveValue(new Uri[]{this.cameraImageUri});
         }
      } else {
         // Cancelling answers with null, which tells the WebView no file was chosen.
         this.filePathCallback.onReceiveValue(null);
      }

      // Cleared in all cases so the next chooser request starts without an answered callback.
      this.filePathCallback = null;
   }

   /**
    * True when there is no parent, the parent is not a NewsViewPagerFragment, or the pager shows
    * this index; e.g. pager index 2 with fragmentIndex 2 gives true, and pager index 1 gives
    * false.
    */
   private boolean isCurrentTab() {
      Fragment parentFragment = this.getParentFragment();
      return parentFragment == null || !(parentFragment instanceof NewsViewPagerFragment) || ((NewsViewPagerFragment)parentFragment).getCurrentIndex() == this.fragmentIndex;
   }

   /**
    * Depends on isNotLoginRequired from the last login check: without the flag the page gets a
    * false result at once; with it a logged-in user gets true, and anyone else is sent to login
    * with the redirect deferred to onResume.
    */
   private void handleEnvCheck(String url) {
      try {
         if (this.isNotLoginRequired) {
            if (AppConfig.isLoggedIn && AppConfig.accountInfo != null) {
               WebViewUtils.callEnvCheckResult(true, url, null, this.webView);
            } else {
               this.needLoginRedirect = true;
               Bundle bundle = new Bundle();
               bundle.putBoolean("isdetail", true);
               new LoginNavigator(this.mActivity, this.mContext, bundle);
            }
         } else {
            WebViewUtils.callEnvCheckResult(false, url, null, this.webView);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void handleLoginCheck(String url) {
      try {
         this.shouldClearHistory = true;
         this.isNotLoginRequired = url.contains("not_login=1");
         // The page to open is passed after "callbackurl="; its query parameters get signed.
         String[] urlParts = url.split("callbackurl=");
         // Taking the last piece means text after the final callbackurl= wins; for
         // ...callbackurl=page%3Fa%3D1%26b%3D2 callbackUrl becomes page?a=1&b=2 and paramList
         // becomes [a=1, b=2].
         String params_url = urlParts != null && urlParts.length > 0 ? urlParts[urlParts.length - 1] : "";
         this.callbackUrl = StringUtils.isBlank(params_url) ? "" : URLDecoder.decode(params_url, "UTF-8");
         String[] callbackParts = this.callbackUrl.split("\\?");
         // Without a question mark the whole callbackUrl is split into pairs.
         String params = callbackParts != null && callbackParts.length > 0 ? callbackParts[callbackParts.length - 1] : "";
         List list = Arrays.asList(params.split("&"));
         this.paramList = new ArrayList<>(list);
         if (this.paramList.size() > 0) {
            if (this.isNotLoginRequired) {
               if (AppConfig.isLoggedIn) {
                  this.signAndLoad();
               } else {
                  this.needLoginRedirect = true;
                  Bundle bundle = new Bundle();
                  bundle.putBoolean("isdetail", true);
                  new LoginNavigator(this.mActivity, this.mContext, bundle);
               }
            } else {
               this.signAndLoad();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // Adds site and user parameters, sorts them by first character and signs the joined string.
   private String signAndLoad() {
      // Account values come from AccountInfoHelper, so the uid and deviceID signed here are the
      // ones loadPageWithSign appends later.
      HashMap<String, String> map = AccountInfoHelper.getUserInfo();
      String uid = map.get("uid");
      this.paramList.add("siteID=" + WebViewUtils.getSiteId());
      this.paramList.add("uid=" + uid);
      this.paramList.add("deviceID=" + map.get("deviceID"));
      // Only the first character is compared and the sort is stable, so pairs sharing a first
      // letter keep their order; e.g. b=2, a=1, siteID=S, uid=U, deviceID=D become
      // a=1&b=2&deviceID=D&siteID=S&uid=U.
      Collections.sort(this.paramList, new Comparator() {
         public int compareFirstChar(String o1, String o2) {
            char a = o1.charAt(0);
            char b = o2.charAt(0);
            return Character.compare(a, b);
         }

         @Override
         public int compare(Object o1, Object o2) {
            return this.compareFirstChar((String)o1, (String)o2);
         }
      });
      String paramStr = "";

      for(int i = 0; i < this.paramList.size(); ++i) {
         paramStr = paramStr + (i == 0 ? "" : "&") + (String)this.paramList.get(i);
      }

      // The secret is appended to the joined string before encodeValue, and the result is passed
      // on as pageSign.
      String signResult = WebViewUtils.encodeValue(paramStr + WebViewUtils.getSignSecret());
      this.loadPageWithSign(signResult);
      return signResult;
   }

   /**
    * Chrome client of the ordinary WebView: it drives the spinner and the back and close buttons
    * and routes every file request to openImageChooser.
    */
   private class FileChooserChromeClient extends BaseWebChromeClient {
      public FileChooserChromeClient() {
         super(HomeWebViewFragment.this);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
         if (!HomeWebViewFragment.this.isDetached() && !HomeWebViewFragment.this.isRemoving() && HomeWebViewFragment.this.isAdded() && HomeWebViewFragment.this.mContext != null) {
            if (newProgress == 100) {
               HomeWebViewFragment.this.proNewslist.setVisibility(View.GONE);
               // Back and close appear together, only when the page has history and hideBackButton
               // is not set.
               if (HomeWebViewFragment.this.hideBackButton || view == null || !view.canGoBack()) {
                  HomeWebViewFragment.this.imgbtnWebviewBack.setVisibility(View.GONE);
                  HomeWebViewFragment.this.img_close.setVisibility(View.GONE);
               } else {
                  HomeWebViewFragment.this.imgbtnWebviewBack.setVisibility(View.VISIBLE);
                  HomeWebViewFragment.this.img_close.setVisibility(View.VISIBLE);
               }
            } else {
               HomeWebViewFragment.this.proNewslist.setVisibility(View.VISIBLE);
            }

         }
      }

      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
         HomeWebViewFragment.this.pendingFileCallback = filePathCallback;
         HomeWebViewFragment.this.filePathCallback = filePathCallback;
         HomeWebViewFragment.this.openImageChooser();
         return true;
      }

      @Override
      public void openFileChooser(ValueCallback uploadFile, String acceptType) {
         super.openFileChooser(uploadFile, acceptType);
         HomeWebViewFragment.this.legacyFileCallback = uploadFile;
         HomeWebViewFragment.this.openImageChooser();
      }

      @Override
      public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {
         super.openFileChooser(uploadFile, acceptType, capture);
         HomeWebViewFragment.this.legacyFileCallback = uploadFile;
         HomeWebViewFragment.this.openImageChooser();
      }

      @Override
      public void onPermissionRequest(final PermissionRequest permissionRequest) {
         Logger.debug(HomeWebViewFragment.this.TAG, "onPermissionRequest ... 通知主机应用程序Web内容请求访问指定资源的权限，并且当前未授予或拒绝权限 ");
         super.onPermissionRequest(permissionRequest);
         if (!HomeWebViewFragment.this.isAdded()) {
            permissionRequest.deny();
            return;
         }
         Uri origin = permissionRequest.getOrigin();
         // The host falls back to an empty string when the origin or its host is missing.
         String host = origin != null && origin.getHost() != null ? origin.getHost() : "";
         AlertDialog dialog = (new AlertDialog.Builder(HomeWebViewFragment.this.mActivity)).setTitle("权限请求").setMessage(host + " 请求使用摄像头/麦克风等权限").setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               permissionRequest.deny();
            }
         }).setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               permissionRequest.grant(permissionRequest.getResources());
            }
         }).create();
         // Not cancelable, so the request is always answered through one of the two buttons.
         dialog.setCancelable(false);
         dialog.show();
      }
   }

   /**
    * After the privacy and camera permission check, offers a chooser of a gallery pick plus a
    * camera capture into a new file, returning with request code 1234.
    */
   private void openImageChooser() {
      String permissionHint = String.format(this.mContext.getResources().getString(R.string.permission_camera_and_media_hint), "示例资讯");
      ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest((BaseActivity)this.mActivity, permissionHint, new ReaderApplication.PermissionCallback() {
         @Override
         public void onResult(boolean granted) {
            if (granted) {
               // The file is named IMG_ plus a local timestamp and created before the camera
               // starts, so FileProvider can hand out a URI the camera app may write to.
               File photoFile = AppConfig.createFile(DeviceUtils.getPictureDir(HomeWebViewFragment.this.mContext), "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg");
               Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
               captureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
               HomeWebViewFragment.this.cameraImageUri = FileProvider.getUriForFile(HomeWebViewFragment.this.mActivity, "com.galvovex.dezhouyun.fileprovider", photoFile);
               captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, HomeWebViewFragment.this.cameraImageUri);
               Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
               Intent chooserIntent = Intent.createChooser(pickIntent, "Image Chooser");
               // The capture intent is offered as an extra choice next to the gallery pick.
               chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
               HomeWebViewFragment.this.startActivityForResult(chooserIntent, 1234);
            } else {
               // On denial both kinds of pending callback are answered with null and cleared, so
               // the page is not left waiting.
               if (HomeWebViewFragment.this.filePathCallback != null) {
                  HomeWebViewFragment.this.filePathCallback.onReceiveValue(null);
                  HomeWebViewFragment.this.filePathCallback = null;
               }

               if (HomeWebViewFragment.this.legacyFileCallback != null) {
                  HomeWebViewFragment.this.legacyFileCallback.onReceiveValue(null);
                  HomeWebViewFragment.this.legacyFileCallback = null;
               }
            }

         }
      }, AppConfig.getCameraPermissions());
   }

   /**
    * Chrome client of the store browser: it drives the same spinner and buttons, marks the page
    * loaded and can take the page title for sharing.
    */
   private class WebPageChromeClient extends WebChromeClient {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
         if (!HomeWebViewFragment.this.isFragmentAlive()) {
            return;
         }

         // At 100% both pageLoadedFlag and the inherited isLoaded are set; any lower value shows
         // the spinner.
         if (newProgress == 100) {
            HomeWebViewFragment.this.pageLoadedFlag = true;
            HomeWebViewFragment.this.isLoaded = true;
            HomeWebViewFragment.this.proNewslist.setVisibility(View.GONE);
            if (HomeWebViewFragment.this.hideBackButton || view == null || !view.canGoBack()) {
               HomeWebViewFragment.this.imgbtnWebviewBack.setVisibility(View.GONE);
               HomeWebViewFragment.this.img_close.setVisibility(View.GONE);
            } else {
               HomeWebViewFragment.this.imgbtnWebviewBack.setVisibility(View.VISIBLE);
               HomeWebViewFragment.this.img_close.setVisibility(View.VISIBLE);
            }
         } else {
            HomeWebViewFragment.this.proNewslist.setVisibility(View.VISIBLE);
         }

      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
         super.onReceivedTitle(view, title);
         // With webview_title_type on, a non-blank title that isInvalidTitle does not reject
         // replaces the share title.
         if (HomeWebViewFragment.this.readApp.configBean.ShareSetting.webview_title_type && !StringUtils.isBlank(title) && !StringUtils.isInvalidTitle(title)) {
            HomeWebViewFragment.this.columnName = title;
         }

      }
   }

   /**
    * Runs the loading dialog on the main thread; holding the activity only weakly lets a closed
    * activity be collected while messages are still queued.
    */
   private class UiHandler extends Handler {
      WeakReference<Activity> activityRef = null;

      UiHandler(Activity activity) {
         this.activityRef = new WeakReference<>(activity);
      }

      @Override
      public void handleMessage(Message message) {
         super.handleMessage(message);
         Activity activity = this.activityRef.get();
         // Messages are dropped once the activity is gone or the fragment has no context.
         if (activity != null && HomeWebViewFragment.this.mContext != null) {
            String messages;
            switch(message.what) {
            case 1:
               messages = (String)message.obj;
               // What 1 carries the text: the first message builds a non-cancelable indeterminate
               // dialog, and later ones update the text and show it again if it was dismissed.
               if (HomeWebViewFragment.this.loadingDialog == null) {
                  HomeWebViewFragment.this.loadingDialog = (new MaterialDialog.Builder(HomeWebViewFragment.this.mContext)).content(messages).cancelable(false).progressColor(HomeWebViewFragment.this.themeColor).progress(true, 0).typeface(ReaderApplication.getInstace().getTypeface(), ReaderApplication.getInstace().getTypeface()).build();
                  HomeWebViewFragment.this.loadingDialog.setCancelable(false);
                  HomeWebViewFragment.this.loadingDialog.showIn(this.activityRef.get());
               } else {
                  HomeWebViewFragment.this.loadingDialog.setContent(messages);
                  if (!HomeWebViewFragment.this.loadingDialog.isShowing() && !activity.isDestroyed()) {
                     HomeWebViewFragment.this.loadingDialog.showIn(this.activityRef.get());
                  }
               }
               break;
            case 2:
               // What 2 carries a Boolean; only true dismisses an existing dialog.
               boolean isVisiable = (Boolean)message.obj;
               if (HomeWebViewFragment.this.loadingDialog != null && isVisiable) {
                  HomeWebViewFragment.this.loadingDialog.dismiss();
               }
            }

         }
      }
   }

   /**
    * Page client of the ordinary WebView: it syncs logout on the first page, switches between page
    * and error layout, sets the top padding and routes app-specific URLs.
    */
   private class WebPageViewClient extends WebViewCustomClient2 {
      private boolean firstPage;

      private WebPageViewClient() {
         super(ReaderApplication.getInstace().getApplicationContext(), HomeWebViewFragment.this.mActivity);
         this.firstPage = true;
      }

      @Override
      public void onPageFinished(WebView view, String urlStr) {
         // Only the first finished page triggers the logout sync for a logged-out user.
         if (this.firstPage) {
            this.firstPage = false;
            if (!AppConfig.isLoggedIn) {
               HomeWebViewFragment.this.syncLogout();
            }
         }

         if (!HomeWebViewFragment.this.isPageLoaded && !HomeWebViewFragment.this.hasLoadError) {
            HomeWebViewFragment.this.isPageLoaded = true;
         }

         if (HomeWebViewFragment.this.shouldClearHistory) {
            HomeWebViewFragment.this.webView.clearHistory();
         }

         // A page counts as shown once isPageLoaded is set; until then every finished page keeps
         // the error layout visible.
         if (HomeWebViewFragment.this.isPageLoaded) {
            HomeWebViewFragment.this.showError(false);
            HomeWebViewFragment.this.errorDismissed = false;
         } else {
            HomeWebViewFragment.this.showError(true);
         }

         // Padding in CSS px is 46 plus 40 for a shown toolbar header on tab 0, plus the status
         // bar in dp; e.g. a 24dp status bar gives 70, or 110 with the header.
         int margin=46;
         int statusBarHeight = DensityUtil.px2dip(HomeWebViewFragment.this.mContext, HomeWebViewFragment.this.readApp.staBarHeight);
         if (HomeWebViewFragment.this.readApp.configBean.FenceSetting.isScroll) {
            if (HomeWebViewFragment.this.toolbar != null && HomeWebViewFragment.this.currentIndex == 0 && HomeWebViewFragment.this.readApp.configBean.TopOldSetting.TopOldSettingList.isShowToolsBarHeader.equals("1")) {
               margin+=40;
            }
            HomeWebViewFragment.this.webView.loadUrl("javascript:document.body.style.paddingTop=\"" + (statusBarHeight+margin) + "px\"; void 0");
         }
      }

      @Override
      public void onPageStarted(WebView view, String urlStr, Bitmap bitmap) {
         super.onPageStarted(view, urlStr, bitmap);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         super.onReceivedError(view, errorCode, description, failingUrl);
         HomeWebViewFragment.this.showError(true);
         if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            HomeWebViewFragment.this.hasLoadError = true;
         }

         Logger.debug("onReceivedError1 ", errorCode + " : " + failingUrl);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         super.shouldOverrideUrlLoading(view, url);
         String currentUrl = HomeWebViewFragment.this.webView.getUrl();
         Logger.verbose(HomeWebViewFragment.this.TAG, HomeWebViewFragment.this.TAG + "-shouldOverrideUrlLoading-url-" + url);
         WebView.HitTestResult hit;
         if (StringUtils.isEmpty(url)) {
            return true;
         } else if (!StringUtils.isEmpty(url) && UrlUtils.isExternalScheme(UrlUtils.getScheme(url))) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            HomeWebViewFragment.this.startActivity(intent);
            return true;
         } else if (url.toLowerCase().startsWith("jointopicdiscuss")) {
            if (!AppConfig.isLoggedIn) {
               new LoginNavigator(HomeWebViewFragment.this.mActivity, HomeWebViewFragment.this.mContext, null);
            } else if (url.contains("topicID")) {
               List<String> topicIds = LinkAndAdvDetailService.LinkNewsDetailActivity.getQueryParams(url).get("topicID");
               Intent intent = new Intent();
               intent.setClass(HomeWebViewFragment.this.mContext, TopicPublishActivity.class);
               intent.putExtra("topicid", topicIds.get(0).toString());
               HomeWebViewFragment.this.startActivity(intent);
            }

            return true;
         } else if (url.toLowerCase().startsWith("checkuserlogin")) {
            // Flags needLoginCheck so onResume runs reloadAfterLogin after the login screen; a
            // user who is already logged in gets it immediately.
            HomeWebViewFragment.this.needLoginCheck = true;
            if (HomeWebViewFragment.this.getAccountInfo() == null) {
               Bundle bundle = new Bundle();
               bundle.putBoolean("isdetail", true);
               new LoginNavigator(HomeWebViewFragment.this.mActivity, HomeWebViewFragment.this.mContext, bundle);
            } else {
               HomeWebViewFragment.this.reloadAfterLogin();
            }

            return true;
         } else if (url.toLowerCase().startsWith("xkyvote://checkuserlogin")) {
            HomeWebViewFragment.this.handleLoginCheck(url);
            return true;
         } else if (url.toLowerCase().startsWith("xkyvote://envcheck")) {
            HomeWebViewFragment.this.handleEnvCheck(url);
            return true;
         } else if (url.contains("goappreciate://")) {
            // Fast repeated taps are swallowed; otherwise AppreciateHelper handles the URL against
            // the linkandadvdetail_ll view.
            if (ClickGuard.isFastClick()) {
               return true;
            } else {
               Activity activity = HomeWebViewFragment.this.mActivity;
               new AppreciateHelper(activity, activity.findViewById(R.id.linkandadvdetail_ll), HomeWebViewFragment.this).handleUrl(url);
               return true;
            }
         } else if (StringUtils.isInvalidTitle(url)) {
            // xky_newpage=0 asks for the page to load in place instead of opening a new screen.
            if (url.contains("xky_newpage=0")) {
               HomeWebViewFragment.this.webView.loadUrl(url, WebViewUtils.getRefererHeaders(HomeWebViewFragment.this.webView.getUrl()));
               return true;
            } else if (StringUtils.isEmpty(url)) {
               return true;
            } else {
               hit = view.getHitTestResult();
               Logger.verbose(HomeWebViewFragment.this.TAG, HomeWebViewFragment.this.TAG + "-BaseFragment-hit-" + hit);
               if (hit != null) {
                  int hitType = hit.getType();
                  Logger.verbose(HomeWebViewFragment.this.TAG, HomeWebViewFragment.this.TAG + "-BaseFragment-hitType-" + hitType);
                  // Only an unknown hit type, i.e. a navigation not started by tapping a known
                  // element, is loaded here; other types return false and the WebView follows
                  // them.
                  if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                     view.loadUrl(url, WebViewUtils.getRefererHeaders(view.getUrl()));
                  }

                  return hitType == WebView.HitTestResult.UNKNOWN_TYPE;
               } else {
                  view.loadUrl(url, WebViewUtils.getRefererHeaders(view.getUrl()));
                  return true;
               }
            }
         } else if (!StringUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            if (url.contains("xky_newpage=0")) {
               HomeWebViewFragment.this.webView.loadUrl(url, WebViewUtils.getRefererHeaders(HomeWebViewFragment.this.webView.getUrl()));
               return true;
            } else {
               hit = view.getHitTestResult();
               Logger.verbose(HomeWebViewFragment.this.TAG, HomeWebViewFragment.this.TAG + "-BaseFragment-hit-" + hit);
               if (hit != null) {
                  int hitType = hit.getType();
                  Logger.verbose(HomeWebViewFragment.this.TAG, HomeWebViewFragment.this.TAG + "-BaseFragment-hitType-" + hitType);
                  // A tapped link or image link opens in a new page through ColumnNavigator;
                  // script navigations of unknown type load in place unless they target the
                  // current URL.
                  if (hitType != WebView.HitTestResult.SRC_ANCHOR_TYPE && hitType != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                     if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                        if (!url.equals(currentUrl)) {
                           view.loadUrl(url, WebViewUtils.getRefererHeaders(view.getUrl()));
                           return true;
                        } else {
                           return super.shouldOverrideUrlLoading(view, url);
                        }
                     } else {
                        return false;
                     }
                  } else {
                     if (!StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("columnName", HomeWebViewFragment.this.columnName);
                        ColumnNavigator.openWebPage(HomeWebViewFragment.this.mContext, bundle);
                     }

                     return true;
                  }
               } else {
                  view.loadUrl(url, WebViewUtils.getRefererHeaders(view.getUrl()));
                  return true;
               }
            }
         } else {
            // Any other scheme is swallowed without loading anything.
            return true;
         }
      }
   }

   /**
    * Exposed to page script as store_app; bridge calls do not arrive on the UI thread, so each
    * method posts to the WebView and is ignored in store mode or without a listener.
    */
   public class JsBridge {
      @JavascriptInterface
      public void showShareDialog(final String title, final String url, final String content, final String imageUrl) {
         if (!HomeWebViewFragment.this.isYouzanMode && HomeWebViewFragment.this.shareBridgeListener != null) {
            HomeWebViewFragment.this.webView.post(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.shareBridgeListener.showShareDialog(title, url, content, imageUrl);
               }
            });
         }

      }

      @JavascriptInterface
      public void setBottomColumnsVisiable(final boolean isVisiable) {
         if (!HomeWebViewFragment.this.isYouzanMode && HomeWebViewFragment.this.shareBridgeListener != null) {
            HomeWebViewFragment.this.webView.post(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.shareBridgeListener.setBottomColumnsVisiable(HomeWebViewFragment.this.webView, isVisiable);
               }
            });
         }

      }

      @JavascriptInterface
      public void setTitleVisiable(final boolean isVisiable, final String title) {
         if (!HomeWebViewFragment.this.isYouzanMode && HomeWebViewFragment.this.shareBridgeListener != null) {
            HomeWebViewFragment.this.webView.post(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.shareBridgeListener.setTitleVisiable(HomeWebViewFragment.this.webView, isVisiable, title);
               }
            });
         }

      }

      @JavascriptInterface
      public void checkIsLogin() {
         if (!HomeWebViewFragment.this.isYouzanMode && HomeWebViewFragment.this.shareBridgeListener != null) {
            HomeWebViewFragment.this.webView.post(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.shareBridgeListener.checkIsLogin(HomeWebViewFragment.this.webView);
               }
            });
         }

      }

      @JavascriptInterface
      public void webviewGoBack() {
         if (!HomeWebViewFragment.this.isYouzanMode && HomeWebViewFragment.this.shareBridgeListener != null) {
            HomeWebViewFragment.this.webView.post(new Runnable() {
               @Override
               public void run() {
                  HomeWebViewFragment.this.shareBridgeListener.webviewGoBack(HomeWebViewFragment.this.webView);
               }
            });
         }

      }
   }
}
