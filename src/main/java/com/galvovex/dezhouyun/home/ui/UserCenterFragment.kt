/*
 * Runs the user-center screen: a header that shows either login prompts or the signed-in user's
 * name, score and photo, above a list of menu entries built from configuration. initView parses
 * the menu config through loadTabList, attaches the adapter, inflates and wires the header through
 * olderVersionSwitch (which also registers the fragment on EventBus), and then fills it through
 * refreshUserInfo. A third-party login starts at a header icon tap in onClick and goes through
 * authorizePlatform to ShareSDK; the onComplete callback passes the profile map to
 * loginWithPlatform, which hands request parameters to ThirdPartyLoginHelper. loginComplete, a
 * BaseView override, stores and persists an account it receives. The isAuthorizing flags,
 * loginTypeCode and lastPlatformName are shared across these steps, and sticky EventBus
 * subscribers redraw the header when login, logout, score or picture events arrive.
 */
package com.galvovex.dezhouyun.home.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.sharesdk.facebook.Facebook
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galvovex.dezhouyun.R
import com.galvovex.dezhouyun.ReaderApplication
import com.galvovex.dezhouyun.baoliao.ui.BaoLiaoActivity
import com.galvovex.dezhouyun.base.BaseActivity
import com.galvovex.dezhouyun.base.BaseFragment
import com.galvovex.dezhouyun.common.AccountInfoHelper
import com.galvovex.dezhouyun.common.AccountReporter
import com.galvovex.dezhouyun.common.AuthEvent
import com.galvovex.dezhouyun.common.ColumnNavigator
import com.galvovex.dezhouyun.common.MapUtil
import com.galvovex.dezhouyun.home.ui.service.HomeServiceWebViewActivity
import com.galvovex.dezhouyun.jifenMall.CreditActivity
import com.galvovex.dezhouyun.memberCenter.beans.Account
import com.galvovex.dezhouyun.memberCenter.beans.AccountBaseInfo
import com.galvovex.dezhouyun.memberCenter.ui.AboutActivity
import com.galvovex.dezhouyun.memberCenter.ui.MyMemberCenterActivity
import com.galvovex.dezhouyun.memberCenter.ui.SettingActivity
import com.galvovex.dezhouyun.search.ui.SearchNewsActivity
import com.galvovex.dezhouyun.systemMsg.SystemMsgActivity
import com.galvovex.dezhouyun.util.AppInstallUtils
import com.galvovex.dezhouyun.util.CityUtil
import com.galvovex.dezhouyun.util.StringUtils
import com.galvovex.dezhouyun.welcome.presenter.LoginEventPresenter
import com.galvovex.dezhouyun.widget.WaveView
import com.galvovex.dezhouyun.widget.materialdialogs.MaterialDialog
import com.google.gson.Gson

import d4.BaoLiaoUploader
import g5.AppConfig
import account.LoginManager
import i6.LoginNavigator
import m5.UserCenterAdapter
import a7.UserBindManager
import n2.ErrorViewHelper
import tools.Logger
import r4.PagerLauncher
import u6.ServerConfig
import app.wechatauth.ThirdPartyLoginHelper
import app.wechatauth.WxAuthHelper
import y5.BaseView
import y9.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import z4.ClickGuard

import java.util.Collections
import java.util.Comparator

import org.greenrobot.eventbus.ThreadMode

class UserCenterFragment : BaseFragment(), BaseView, PlatformActionListener,
    View.OnClickListener {
    private var facebookIcon: ImageView? = null
    private var adapter: UserCenterAdapter? = null
    /**
     * Filled by getUserJiFenScore when a score event carries an entity, and set back to null when
     * updateHeaderView shows the logged-out header. The "my activity" menu entry adds it as an
     * intent extra only while it is non-null.
     */
    private var interactionEntity: AccountBaseInfo.InteractionEntity? = null
    /**
     * Set to true by refreshUserInfo once getAccountInfo returns an account; no method in this
     * class sets it back to false.
     */
    private var hasAccountInfo = false
    /**
     * Logging tag. authorizePlatform has a parameter with the same name, so it reaches this field
     * through this.tag.
     */
    private val tag = "HomeUserCenterFragmentK"
    private var avatarImage: ImageView? = null
    private var nameText: TextView? = null
    private var jifenText: TextView? = null
    private var nameRightTag: ImageView? = null
    private var headerView: View? = null
    /**
     * updateHeaderView shows exactly one of these at a time: newLoginLayout when there is no
     * account or AppConfig.isLoggedIn is false, and loginLayout otherwise. noLoginLayout is set to
     * GONE in both branches. All three are looked up again from the header each time
     * olderVersionSwitch inflates it.
     */
    private var loginLayout: LinearLayout? = null
    private var newLoginLayout: LinearLayout? = null // 新登录页面
    private var noLoginLayout: LinearLayout? = null
    /**
     * Codes 2 to 5 are the first argument of the AuthEvent objects posted by onComplete, onCancel
     * and onError. Each posted event carries a distinct code.
     */
    private val loggingInMessageType = 2
    private val cancelMessageType = 3
    private val errorMessageType = 4
    private val completeMessageType = 5
    /**
     * Holds only the dialog most recently built by showLoadingDialog, because each call replaces
     * the reference. dismissLoadingDialog acts on whatever dialog this field holds at that moment.
     */
    private var loadingDialog: MaterialDialog? = null
    /**
     * allTabs holds every parsed menu entry in sorted order, and visibleTabs holds the subset
     * whose show flag is set. The adapter and the item click handler both index visibleTabs, so
     * its order is the order on screen.
     */
    private val allTabs = ArrayList<HomeTabBean>()
    private val visibleTabs = ArrayList<HomeTabBean>()
    /**
     * When true, dismissLoadingDialog leaves the dialog showing. loginComplete sets it back to
     * false as its last step on every path.
     */
    private var suppressDismiss = false
    private var thirdPartyLoginHelper: ThirdPartyLoginHelper? = null
    /**
     * Set by onComplete from the platform's toString text. It keeps its previous value when none
     * of the four substrings match, and loginWithPlatform picks the field names to read from the
     * profile map by this value.
     */
    private var lastPlatformName = ""
    /**
     * Remembers the last photo URL handed to Glide, so the header does not reload the same image
     * on every refresh.
     */
    private var lastFaceUrl = ""
    /**
     * Written by loginWithPlatform ("1" to "4", or empty for an unknown platform) and read back by
     * loginComplete to name the login type in its tracking event.
     */
    private var loginTypeCode = ""
    private var headerShadowImage: ImageView? = null
    private var headerShadowText: TextView? = null
    private var loginEventPresenter: LoginEventPresenter? = null
    private var isAuthorizingQQ: Boolean = false; //标识是否正在进行QQ授权
    private var isAuthorizingSina: Boolean = false; //标识是否正在进行Sina授权
    private var isAuthorizingWechat: Boolean = false; //标识是否正在进行Wechat授权
    private var isAuthorizingFacebook: Boolean = false; //标识是否正在进行Facebook授权
    /**
     * isAuthorizing gates onComplete: callbacks that arrive while it is false are ignored.
     * onCancel, onError and loginout reset it together with the four per-platform flags. onDestroy
     * resets only this flag. A null account in loginComplete resets only the per-platform flags.
     */
    private var isAuthorizing = false

    private var listView: ListView? = null

    /**
     * Marks an authorization as running, sets the per-platform flag chosen by the tag, and then
     * asks the ShareSDK platform for the user's profile. The outcome arrives later at onComplete,
     * onError or onCancel on this fragment.
     */
    private fun authorizePlatform(platform: Platform, tag: String?) {
        isAuthorizing = true
        Logger.debug(this.tag, "authorize执行了")
        Logger.debug(this.tag, "plat==${platform}-authorize-${tag}")
        // The first three tags must match exactly, while the Facebook tag is compared ignoring
        // case. Any other tag sets only isAuthorizing and no per-platform flag.
        if (tag == "isAuthorizeQQ") {
            isAuthorizingQQ = true
        } else if (tag == "isAuthorizeSina") {
            isAuthorizingSina = true
        } else if (tag == "isAuthorizeWechat") {
            isAuthorizingWechat = true
        } else if (tag.equals("isAuthorizeFacebook", ignoreCase = true)) {
            isAuthorizingFacebook = true
        }
        // Clearing the stored account before showUser makes each tap start a new authorization
        // instead of reusing data the platform already holds.
        platform.removeAccount(true)
        // The listener must be in place before showUser, otherwise the result callbacks would not
        // reach this fragment.
        platform.setPlatformActionListener(this)
        platform.SSOSetting(false)
        platform.showUser(null) //授权并获取用户信息
    }


    /**
     * Turns the profile map from onComplete into login parameters. Each platform keeps its
     * nickname and photo under different keys, and only WeChat yields a union id. The user id
     * comes from the platform's own store, not from the map.
     */
    private fun loginWithPlatform(type: String, map: HashMap<*, *>?, userId: String) {
        // Both flags are set before the map check, so they are already true when an empty or null
        // map makes the method return without logging in.
        AppConfig.isLoggedIn = true
        AppConfig.isLoginSucceeded = true
        var nickname: String; //要传的第三方用户昵称
        var userPhoto: String; //头像地址
        var unionid: String; //第三方解密UnionID
        if (map == null || map.size <= 0) {
            return
        } else {
            // The type strings are exactly the values onComplete writes into lastPlatformName. For
            // example, "QZone" sets loginTypeCode to "2" and reads the nickname and figureurl_qq_2
            // keys. An unmatched type leaves every value empty.
            when (type) {
                "Wechat" -> {
                    loginTypeCode = "3"
                    nickname = MapUtil.getString(map, "nickname");
                    userPhoto = MapUtil.getString(map, "headimgurl");
                    unionid = MapUtil.getString(map, "unionid");
                }

                "QZone" -> {
                    loginTypeCode = "2"
                    nickname = MapUtil.getString(map, "nickname");
                    userPhoto = MapUtil.getString(map, "figureurl_qq_2");
                    unionid = ""
                }

                "SinaWeibo" -> {
                    loginTypeCode = "1";
                    nickname = MapUtil.getString(map, "name");
                    userPhoto = MapUtil.getString(map, "avatar_large");
                    unionid = ""
                }
                "facebook" -> {
                    loginTypeCode = "4";
                    nickname = MapUtil.getString(map, "nickname");
                    userPhoto = MapUtil.getString(map, "headimgurl");
                    unionid = ""
                }
                else -> {
                    loginTypeCode = ""
                    nickname = ""
                    userPhoto = ""
                    unionid = ""
                }
            }
            Logger.debug(tag, "NICKNAME===$nickname,userPhoto===$userPhoto,userId===$userId")
            // The open id and union id are handed to WxAuthHelper for every platform. For any
            // platform other than WeChat the union id passed here is the empty string.
            WxAuthHelper.getInstance().saveOpenId(userId)
            WxAuthHelper.getInstance().saveUnionIdAndLogin(mActivity, unionid)
            //1:新浪微博  2:QQ,3:微信,4:Facebook
            thirdPartyLoginHelper?.loginWithParams(
                buildLoginParams(
                    loginTypeCode,
                    nickname,
                    userId,
                    unionid
                ), userPhoto
            )

        }
    }

    /**
     * The dialog is dismissed only while it is showing and not suppressed. With a null dialog the
     * call does nothing, so it can be called on any path, including onDestroy.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing && !suppressDismiss) {
                loadingDialog?.dismiss()
            }
        }
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center
    }

    /**
     * The order of these steps matters: the menu lists are built before the adapter that wraps
     * visibleTabs is created, and listView is assigned before olderVersionSwitch adds the header
     * to it. The header is then filled through refreshUserInfo only after olderVersionSwitch has
     * bound the header views that refreshUserInfo uses.
     */
    override fun initView() {
        loadTabList()
        // The adapter gets the visibleTabs list object itself, so entries loaded into it later
        // show up in the adapter. The third argument compares two different string literals and is
        // therefore always false.
        adapter = UserCenterAdapter(
            visibleTabs,
            mContext,
            "dzy" == "syrb"
        )
        // The layout must contain this view; when it is missing, listView stays null and the later
        // header and click setup calls on it do nothing.
        listView = rootView.findViewById(R.id.user_center_mlv)
        listView?.adapter = adapter
        olderVersionSwitch(AuthEvent.OlderVersionEvent(app.olderVersion))
        refreshUserInfo()
    }

    override fun onFirstVisible() {
    }

    override fun onVisible() {
    }

    override fun onHidden() {
    }

    // Builds the side menu entries from the "name,icon,visible,order" config strings
    fun loadTabList() {
        // Besides building the menu, this creates and initializes the ThirdPartyLoginHelper that
        // loginWithPlatform uses. If this step is skipped, the helper stays null and
        // loginWithPlatform's final call does nothing.
        val helper = ThirdPartyLoginHelper(mActivity, this)
        thirdPartyLoginHelper = helper
        helper.init()
        val comparator = TabOrderComparator()
        val home_tab_name = ArrayList<String>()
        // Each configured value is one comma-separated entry. The add order here is the tie-break
        // order for entries that share an order value, because the sort below keeps equal elements
        // in insertion order.
        val leftNames =
            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.home_left_name
        home_tab_name.add(leftNames.home_left_zhanneixin)
        home_tab_name.add(leftNames.home_left_jifenshangcheng)
        home_tab_name.add(leftNames.home_left_youzanshangcheng)
        home_tab_name.add(leftNames.home_left_active)
        home_tab_name.add(leftNames.home_left_zhuanjifen)
        home_tab_name.add(leftNames.home_left_comment)
        home_tab_name.add(leftNames.home_left_collect)
        home_tab_name.add(leftNames.home_left_search)
        home_tab_name.add(leftNames.home_left_paper)
        home_tab_name.add(leftNames.home_left_baoliao)
        home_tab_name.add(leftNames.home_left_setting)
        home_tab_name.add(leftNames.home_left_qrscan)
        // These three entries are optional in the config and are skipped when null. The other
        // entries are added unconditionally.
        val aboutWe = leftNames.home_left_about_we
        if (aboutWe != null) {
            home_tab_name.add(aboutWe)
        }
        home_tab_name.add(leftNames.home_left_yaoqing)
        val jubao = leftNames.home_left_jubao
        if (jubao != null) {
            home_tab_name.add(jubao)
        }
        val block = leftNames.home_left_block
        if (block != null) {
            home_tab_name.add(block)
        }
        // Entries are appended to allTabs and visibleTabs without clearing either list first, so
        // every call to this method adds another full set of entries.
        for (i in 0 until home_tab_name.size) {
            // The split drops trailing empty fields. For example, "Search,search,1,8," gives four
            // fields: name "Search", icon key "search", show flag "1" and order 8. An entry needs
            // at least four fields, and the fourth field must be an integer; otherwise the
            // indexing or Integer.valueOf below throws.
            val homeTabItem = home_tab_name[i].split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val iconKey = homeTabItem[1]
            val iconRes: Int
            val iconName: String
            // These are substring matches tried top to bottom, and the first match wins. A key
            // that contains several of these words gets the icon of the earliest branch ("zhuanjifen"
            // passes the score-mall branch by), so moving a branch can change which icon a key
            // receives. A key that matches nothing gets icon resource 0 and an empty icon name.
            if (iconKey.contains("zhanneixin")) {
                iconRes = R.drawable.icon_tab_zhanneixin
                iconName = "icon_tab_zhanneixin"
            } else if (iconKey.contains("jifen") && !iconKey.contains("zhuanjifen")) {
                iconRes = R.drawable.icon_tab_jifen_mall
                iconName = "icon_tab_jifen_mall"
            } else if (iconKey.contains("youzan")) {
                iconRes = R.drawable.icon_tab_youzan_mall
                iconName = "icon_tab_youzan_mall"
            } else if (iconKey.contains("active")) {
                iconRes = R.drawable.icon_tab_my_active
                iconName = "icon_tab_my_active"
            } else if (iconKey.contains("zhuanjifen")) {
                iconRes = R.drawable.icon_tab_my_zhuanjifen
                iconName = "icon_tab_my_zhuanjifen"
            } else if (iconKey.contains("comment")) {
                iconRes = R.drawable.icon_tab_my_comment
                iconName = "icon_tab_my_comment"
            } else if (iconKey.contains("collect")) {
                iconRes = R.drawable.icon_left_my_collect
                iconName = "icon_left_my_collect"
            } else if (iconKey.contains("search")) {
                iconRes = R.drawable.icon_tab_search
                iconName = "icon_tab_search"
            } else if (iconKey.contains("pager")) {
                iconRes = R.drawable.icon_tab_pager
                iconName = "icon_tab_pager"
            } else if (iconKey.contains("baoliao")) {
                iconRes = R.drawable.icon_tab_baoliao
                iconName = "icon_tab_baoliao"
            } else if (iconKey.contains("setting")) {
                iconRes = R.drawable.icon_tab_setting
                iconName = "icon_tab_setting"
            } else if (iconKey.contains("qrc_scan")) {
                iconRes = R.drawable.icon_tab_qrc_scan
                iconName = "icon_tab_qrc_scan"
            } else if (iconKey.contains("about")) {
                iconRes = R.drawable.icon_tab_about
                iconName = "icon_tab_about"
            } else if (iconKey.contains("yaoqing")) {
                iconRes = R.drawable.icon_tab_yaoqing
                iconName = "icon_tab_yaoqing"
            } else if (iconKey.contains("jubao")) {
                iconRes = R.drawable.icon_tab_jubao
                iconName = "icon_tab_jubao"
            } else {
                iconName = ""
                iconRes = 0
            }
            val homeTabBean = HomeTabBean()
            homeTabBean.name = homeTabItem[0]
            homeTabBean.iconRes = iconRes
            homeTabBean.iconName = iconName
            // Show flags "1" and "2" both make the entry visible. Any other value, such as "0",
            // keeps the entry in allTabs only.
            homeTabBean.isShow = homeTabItem[2] == "1" || homeTabItem[2] == "2"
            // For example, orders 8 and 3 put the entry with order 3 first after the sort.
            homeTabBean.order = Integer.valueOf(homeTabItem[3])
            homeTabBean.isSelected = false
            allTabs.add(homeTabBean)
        }
        // Collections.sort is stable, so entries with equal order values keep the order in which
        // the config list added them.
        Collections.sort(allTabs, comparator)
        // This filter runs after the sort, so the visible entries keep their relative sorted
        // order.
        for (i in 0 until allTabs.size) {
            if (allTabs[i].isShow) {
                visibleTabs.add(allTabs[i])
            }
        }
    }


    /**
     * Redraws the header from an account. A null account or a logged-out app state shows the new
     * login layout and clears the interaction entity in both the field and the adapter. Otherwise
     * the method shows the name, score and photo, plus the shadow and name tag when the UI flags
     * allow them. The method dereferences header fields with !!, so olderVersionSwitch must have
     * run first.
     */
    @SuppressLint("SetTextI18n")
    fun updateHeaderView(account: Account?) {

        // A non-null account is still drawn as logged out while AppConfig.isLoggedIn is false.
        // loginout relies on this after it zeroes the account.
        if (account == null || !AppConfig.isLoggedIn) {
            noLoginLayout!!.visibility = View.GONE
            loginLayout!!.visibility = View.GONE

            newLoginLayout!!.visibility = View.VISIBLE // 显示新的登录页面
            adapter?.setInteractionEntity(null)

            interactionEntity = null
        } else {
            newLoginLayout!!.visibility = View.GONE // 隐藏新的登录页面
            noLoginLayout!!.visibility = View.GONE

            loginLayout!!.visibility = View.VISIBLE
            nameText!!.text = account.nickName
            // The score is followed directly by the configured unit with no separator. For
            // example, 120 and the unit "points" give "120points".
            jifenText!!.text = account.scores.toString() + app.configBean.OverallSetting.scoreMallUnit


            // Off WiFi a placeholder is shown instead of the photo. lastFaceUrl records only a
            // photo loaded on WiFi, so a later refresh on WiFi with the same URL loads it.
            if (!StringUtils.isEmpty(account.faceUrl)) {
                if (appState.isWiFi) {
                    if (!account.faceUrl.equals(lastFaceUrl)) {
                        // With the memory cache skipped and disk caching off, Glide fetches the
                        // image again on every load. The lastFaceUrl check is what stops repeated
                        // fetches of the same URL.
                        Glide.with(mContext).load(account.faceUrl)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(avatarImage!!)

                        if (appState.themeGray == 1) {
                            ErrorViewHelper.applyGray(avatarImage)
                        }
                    }
                    lastFaceUrl = account.faceUrl
                } else {
                    avatarImage!!.setImageDrawable(mContext.resources.getDrawable(R.drawable.sub_normal_icon11))
                }
            }
            // The shadow image and its text always share the same visibility, and that visibility
            // is decided afresh on each logged-in redraw.
            if (AppConfig.getUiFlags().headerShadowVisible) {
                headerShadowImage!!.visibility = View.VISIBLE
                headerShadowText!!.visibility = View.VISIBLE
            } else {
                headerShadowImage!!.visibility = View.GONE
                headerShadowText!!.visibility = View.GONE
            }

            if (AppConfig.getUiFlags().nameRightTagVisible) {
                nameRightTag!!.visibility = View.VISIBLE
            } else {
                nameRightTag!!.visibility = View.GONE
            }
        }
    }

    override fun hideLoading() {
    }

    /**
     * A non-null account is always stored, and AppConfig.isLoginSucceeded takes the flag. The full
     * success path (tracking, saving preferences, posting the login event, toast, registration
     * report, phone-binding check) runs only when the flag is true and the account reports
     * success. LoginRefreshEvent is posted whenever the flag is true, even when the account
     * reports failure. A null account counts as a failed login.
     */
    override fun loginComplete(loginAccount: Account?, flag: Boolean) {
        if (loginAccount != null) {
            account = loginAccount
            AppConfig.isLoginSucceeded = flag

            if (flag) {
                // This maps the numeric code back to a name for tracking. The names differ from
                // the ones loginWithPlatform used: code "2" is reported as "QQ", although
                // lastPlatformName was "QZone".
                val loginType = when (loginTypeCode) {
                    "1" -> "SinaWeibo"
                    "2" -> "QQ"
                    "3" -> "Wechat"
                    "4" -> "facebook"
                    else -> ""
                }
                if (loginAccount.isSuccess) {
                    // LoginEventPresenter is created and the event is tracked only when the forced
                    // tracking switch is on. The JSON payload always has is_success set to true,
                    // because this branch is reached only on success.
                    if (ReaderApplication.getInstace().configBean.OverallSetting.MaidianSDK.isOpenForce) {
                        loginEventPresenter = LoginEventPresenter()
                        loginEventPresenter?.trackEvent(
                            "login_app",
                            "{\"login_type\":\"${loginType}\",\"is_success\":true}"
                        )
                    }
                    // The uid and the whole account as Gson JSON are stored under "user_id" and
                    // "login". AppConfig.isLoggedIn is set after they are written.
                    preferenceUtil.reportEvent("login")
                    preferenceUtil.putString("user_id", loginAccount.uid.toString())
                    preferenceUtil.putString("login", Gson().toJson(loginAccount))
                    AppConfig.isLoggedIn = true
                    // The loading dialog is dismissed only after the login event is posted and the
                    // toast is shown.
                    EventBus.getDefault().post(AuthEvent.LoginEvent(loginAccount))
                    ToastUtils.show(resources.getString(R.string.login_success))
                    dismissLoadingDialog()

                    // A first registration is reported with "1" and any later login with "2"; the
                    // second argument is "0" in both cases.
                    if (loginAccount.isFirstRegister) {
                        AccountReporter.getInstance().reportLogin("1", "0")
                    } else {
                        AccountReporter.getInstance().reportLogin("2", "0")

                    }
                    // A user with uType above zero and no mobile number is sent to the
                    // phone-binding flow when the config requires binding. The analytics user id
                    // is set in every case where getAccountInfo returns an account.
                    getAccountInfo()?.let {
                        if (it.uType > 0 && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone && StringUtils.isEmpty(
                                it.mobile
                            )
                        ) {
                            val bundle = Bundle()
                            bundle.putBoolean("isBingPhone", true)
                            bundle.putBoolean("isChangePhone", false)

                            LoginNavigator(mActivity, mContext, bundle, true)
                        }
                        AccountReporter.getInstance().setUserId("${it.uid}")
                    }
                }
                EventBus.getDefault().post(AuthEvent.LoginRefreshEvent(true))
            }
        } else {
            // A null account clears the per-platform flags and the logged-in state, but
            // isAuthorizing stays true. The next onComplete callback would therefore still be
            // processed.
            isAuthorizingQQ = false
            isAuthorizingSina = false
            isAuthorizingWechat = false
            isAuthorizingFacebook = false
            AppConfig.isLoggedIn = false
            dismissLoadingDialog()
            ToastUtils.show(resources.getString(R.string.login_fail))
        }
        // This runs on every path, so a suppressed dismiss never outlives one login result.
        suppressDismiss = false
    }

    /**
     * Sticky, so a logout event posted before this fragment registers is delivered during
     * registration in olderVersionSwitch. It stops any authorization in progress and closes the
     * dialog before redrawing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun loginout(event: AuthEvent.LogoutEvent) {
        isAuthorizing = false
        isAuthorizingQQ = false
        isAuthorizingSina = false
        isAuthorizingWechat = false
        isAuthorizingFacebook = false
        dismissLoadingDialog()
        // The account must be non-null here. While AppConfig.isLoggedIn is false its uid, user id
        // and success flag are reset, and updateHeaderView then shows the logged-out header. While
        // the app is still logged in, the header is redrawn from the unchanged account.
        if (!AppConfig.isLoggedIn) {
            account!!.uid = 0
            account!!.userID = "0"
            account!!.isSuccess = false
        }
        updateHeaderView(account)
    }


    /**
     * The dialog cannot be cancelled by the user and shows an indeterminate progress indicator in
     * the theme color. It is closed only through dismissLoadingDialog.
     */
    private fun showLoadingDialog(message: String) {
        loadingDialog = MaterialDialog.Builder(mActivity)
            .content(message)
            .cancelable(false)
            .progressColor(themeColor)
            .progress(true, 0)
            .typeface(
                ReaderApplication.getInstace().typeface,
                ReaderApplication.getInstace().typeface
            )
            .show()
    }

    /**
     * Rebuilds the header for the current older-version setting. The header is removed, inflated
     * again from one of two layouts, and every header field is bound to the new views; visibility,
     * click listeners, gray filters and the list item handler are then set up again. Any header
     * drawing done earlier is lost, so callers redraw afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun olderVersionSwitch(event: AuthEvent.OlderVersionEvent?) {
        // Without this removal, every event would add one more header to the list.
        headerView?.let {
            listView?.removeHeaderView(it)
        }
        headerView = LayoutInflater.from(mContext).inflate(
            if (app.olderVersion) R.layout.view_user_header_older else R.layout.view_user_header,
            null
        )

        val phoneTv = headerView!!.findViewById<TextView>(R.id.phone_tv)
        val qqTv = headerView!!.findViewById<TextView>(R.id.qq_tv)
        val wechatTv = headerView!!.findViewById<TextView>(R.id.wechat_tv)
        val sinaTv = headerView!!.findViewById<TextView>(R.id.sina_tv)
        val facebookTv = headerView!!.findViewById<TextView>(R.id.facebook_tv)
        // Text labels under the login icons appear only in the older-version layout, and each
        // label also needs its platform's show setting. The phone label depends on the
        // older-version setting alone.
        phoneTv.visibility = if (app.olderVersion) View.VISIBLE else View.GONE
        qqTv.visibility =
            if (app.olderVersion && app.configBean.UserCenterSetting.isShowQQLogin) View.VISIBLE else View.GONE
        wechatTv.visibility =
            if (app.olderVersion && app.configBean.UserCenterSetting.isShowWeiXinLogin) View.VISIBLE else View.GONE
        sinaTv.visibility =
            if (app.olderVersion && app.configBean.UserCenterSetting.isShowWeiBoLogin) View.VISIBLE else View.GONE
        facebookTv.visibility =
            if (app.olderVersion && app.configBean.UserCenterSetting.isShowFacebook) View.VISIBLE else View.GONE
        // Adding the header as non-selectable keeps taps on it out of the item click listener. The
        // header still takes list position 0.
        listView?.addHeaderView(headerView, null, false)
        val waveView = headerView!!.findViewById<WaveView>(R.id.user_header_wv)
        val loginTv =
            headerView!!.findViewById<TextView>(R.id.user_header_login_tv) // 登陆
        val noJifenTv =
            headerView!!.findViewById<TextView>(R.id.user_header_no_jifen_tv) //点击查看积分
        nameText = headerView!!.findViewById(R.id.user_header_name_tv) //用户名称

        jifenText = headerView!!.findViewById(R.id.user_header_jifen_tv)//用户积分

        avatarImage = headerView!!.findViewById(R.id.user_header_url_iv)

        val jifenImage = headerView!!.findViewById<ImageView>(R.id.user_header_jifen_iv)
        facebookIcon = headerView!!.findViewById<ImageView>(R.id.user_header_facebook_iv)
        val qqImage = headerView!!.findViewById<ImageView>(R.id.user_header_qq_iv)
        val wechatImage = headerView!!.findViewById<ImageView>(R.id.user_header_wechat_iv)
        val phoneImage = headerView!!.findViewById<ImageView>(R.id.user_header_phone_iv)
        val sinaImage = headerView!!.findViewById<ImageView>(R.id.user_header_sina_iv)
        loginLayout = headerView!!.findViewById(R.id.user_header_login_lay)
        headerShadowImage = headerView!!.findViewById(R.id.header_shadow_img)
        headerShadowText = headerView!!.findViewById(R.id.header_shadow_tv)
        nameRightTag = headerView!!.findViewById(R.id.name_right_tag)
        newLoginLayout = headerView!!.findViewById(R.id.user_header_new_login_lay)
        noLoginLayout = headerView!!.findViewById(R.id.user_header_no_login_lay)

        // Facebook icon visibility follows isShowFacebook alone. The text label set above also
        // needs older-version mode.
        if (app.configBean.UserCenterSetting.isShowFacebook) {
            facebookIcon!!.visibility = View.VISIBLE
        } else {
            facebookIcon!!.visibility = View.GONE
        }
        if (app.isDarkMode) {
            waveView.setColors(Color.BLACK, Color.BLACK)
        }
        // Registration happens after all header fields are bound. Sticky events are delivered
        // during register, and their handlers call updateHeaderView, which dereferences those
        // fields. The isRegistered check stops repeated header rebuilds from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // A logged-in user goes to phone binding when uType is above zero, the mobile number is
        // empty and the config requires binding; any other logged-in user goes to UserBindManager.
        // This listener reads the fragment's account field, and logged-out users get an empty
        // bundle.
        loginTv.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                val intent = Intent()

                val isLoggedIn = AppConfig.isLoggedIn
                if (isLoggedIn) {
                    val account = this.account
                    if (account != null && account.uType > 0 && StringUtils.isEmpty(account.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        // Start the login activity with specific parameters
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginNavigator(mActivity, mContext, bundle,true)
                    } else {
                        val bindManager = UserBindManager()
                        bindManager.startBind(mContext)
                    }
                } else {
                    // Start the login activity
                    val bundle = Bundle()
                    LoginNavigator(activity, context, bundle)
                }
            }
        }


        // The same decision as the login text, using the account field, except that a logged-out
        // user is navigated with a null bundle.
        noJifenTv.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                val intent = Intent()

                val isLoggedIn = AppConfig.isLoggedIn
                if (isLoggedIn) {
                    val account = this.account
                    if (account != null && account.uType > 0 && StringUtils.isEmpty(account.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        // Start the login activity with specific parameters
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginNavigator(mActivity, mContext, bundle,true)

                    } else {
                        val bindManager = UserBindManager()
                        bindManager.startBind(mContext)
                    }
                } else {
                    // Start the login activity
                    LoginNavigator(activity, context, null)
                }
            }
        }


        // The same binding decision, but the account comes from getAccountInfo instead of the
        // fragment's account field, so the two can disagree after the field is changed elsewhere.
        nameText!!.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                val intent = Intent()

                val isLoggedIn = AppConfig.isLoggedIn
                if (isLoggedIn) {
                    val account = getAccountInfo()
                    if (account != null && account.uType > 0 && StringUtils.isEmpty(account.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        // Start the login activity with specific parameters
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginNavigator(mActivity, mContext, bundle,true)
                    } else {
                        val bindManager = UserBindManager()
                        bindManager.startBind(mContext)
                    }
                } else {
                    // Start the login activity
                    LoginNavigator(activity, context, null)
                }
            }
        }




        // The same as the name listener: getAccountInfo supplies the account, and a logged-out
        // user is sent to login with a null bundle.
        avatarImage!!.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                val intent = Intent()

                val isLoggedIn = AppConfig.isLoggedIn
                if (isLoggedIn) {
                    // User is logged in
                    val account = getAccountInfo()
                    if (account != null && account.uType > 0 && StringUtils.isEmpty(account.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                        // Start the login activity with specific parameters
                        val bundle = Bundle()
                        bundle.putBoolean("isBingPhone", true)
                        bundle.putBoolean("isChangePhone", false)
                        LoginNavigator(mActivity, mContext, bundle,true)
                    } else {
                        val bindManager = UserBindManager()
                        bindManager.startBind(mContext)
                    }
                } else {
                    // User is not logged in: start the login activity
                    LoginNavigator(activity, context, null)
                }
            }
        }


        // Opens the user's score page in the invite-code web view, marked as a mall page and
        // titled with "我的" followed by the score unit. It needs both the logged-in flag and an
        // account; otherwise login is opened with isdetail set.
        jifenImage.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                val intent = Intent()
                val bundle = Bundle()

                val isLoggedIn = AppConfig.isLoggedIn
                val account = getAccountInfo()

                if (isLoggedIn && account != null) {
                    // User is logged in
                    val uid = account.uid
                    val baseUrl = ServerConfig.getInstance().getBaseUrl()
                    // For example, uid 42 produces the path myScore with the query uid=42 and
                    // sid=dzy, appended to the configured base URL.
                    val url = "$baseUrl/myScore?uid=$uid&sid=dzy"

                    // Prepare the bundle for the new activity
                    bundle.putString("url", url)
                    bundle.putString("isInviteCode", "1")
                    bundle.putBoolean("isMall", true)
                    bundle.putString("columnName", "我的" + app.configBean.OverallSetting.scoreMallUnit)

                    // Start the HomeInviteCodeWebViewActivity
                    intent.putExtras(bundle)
                    intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java)
                    startActivity(intent)
                } else {
                    // User is not logged in or account is null
                    val loginBundle = Bundle().apply {
                        putBoolean("isdetail", true)
                    }
                    LoginNavigator(activity, context, loginBundle)
                }
            }
        }


        // This listener repeats the score-icon listener exactly, so changes to that flow have to
        // be made in both places.
        jifenText!!.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                val intent = Intent()
                val bundle = Bundle()

                val isLoggedIn = AppConfig.isLoggedIn
                val account = getAccountInfo()

                if (isLoggedIn && account != null) {
                    // User is logged in
                    val uid = account.uid
                    val baseUrl = ServerConfig.getInstance().getBaseUrl()
                    val url = "$baseUrl/myScore?uid=$uid&sid=dzy"

                    // Prepare the bundle for the new activity
                    bundle.putString("url", url)
                    bundle.putString("isInviteCode", "1")
                    bundle.putBoolean("isMall", true)
                    bundle.putString("columnName", "我的" + app.configBean.OverallSetting.scoreMallUnit)

                    // Start the HomeInviteCodeWebViewActivity
                    intent.putExtras(bundle)
                    intent.setClass(mContext, HomeInviteCodeWebViewActivity::class.java)
                    startActivity(intent)
                } else {
                    // User is not logged in or account is null
                    val loginBundle = Bundle().apply {
                        putBoolean("isdetail", true)
                    }
                    LoginNavigator(activity, context, loginBundle)
                }
            }
        }



        // The icons follow the same show settings as their labels, but without the older-version
        // condition.
        if (app.configBean.UserCenterSetting.isShowQQLogin) {
            qqImage.visibility = View.VISIBLE
        } else {
            qqImage.visibility = View.GONE
        }

        if (app.configBean.UserCenterSetting.isShowWeiXinLogin) {
            wechatImage.visibility = View.VISIBLE
        } else {
            wechatImage.visibility = View.GONE
        }

        if (app.configBean.UserCenterSetting.isShowWeiBoLogin) {
            sinaImage.visibility = View.VISIBLE
        } else {
            sinaImage.visibility = View.GONE
        }

        // All five icons share onClick, which tells them apart by view id. These ids must stay the
        // same as the ones in onClick's when branches.
        facebookIcon!!.setOnClickListener(this@UserCenterFragment)
        phoneImage.setOnClickListener(this)
        qqImage.setOnClickListener(this)
        wechatImage.setOnClickListener(this)
        sinaImage.setOnClickListener(this)

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // For each wave animation step the bottom margin becomes the reported height, truncated,
        // plus 12. For example, y of 30.6 gives a margin of 42.
        waveView.setOnWaveAnimationListener { y ->
            lp.setMargins(0, 0, 0, y.toInt() + 12)
        }
        // Gray mode is applied to the icons only once per header inflation. The avatar is grayed
        // separately whenever a photo is loaded.
        if (appState.themeGray == 1) {
            ErrorViewHelper.applyGray(phoneImage)
            ErrorViewHelper.applyGray(qqImage)
            ErrorViewHelper.applyGray(wechatImage)
            ErrorViewHelper.applyGray(sinaImage)
            ErrorViewHelper.applyGray(facebookIcon)
        }

        headerView!!.setBackgroundColor(themeColor)
        // Positions count the header as item 0, so position 1 maps to visibleTabs[0]; the header
        // itself is not selectable and never reaches this listener. Each tap builds a fresh intent
        // and bundle for the branch that handles it.
        listView?.setOnItemClickListener { _, _, position, _ ->
            val tab: HomeTabBean = visibleTabs[position - 1]
            val intent: Intent = Intent()
            val bundle: Bundle = Bundle()
            // The entry's name is compared with configured navigation names, and the first equal
            // branch wins. An entry whose name matches none of them does nothing when tapped. Most
            // branches sit behind ClickGuard, but the score, messages and pager branches do not.
            when (tab.name) {
                // The uid for the URL comes from the application's accountInfo, while the login
                // check uses getAccountInfo. The tap is counted only when the page opens; without
                // login the user is redirected with isRedirectLogin set.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_wodejifen ->
                    if (AppConfig.isLoggedIn && getAccountInfo() != null) {
                        val jifenBundle = Bundle()
                        val uid = ReaderApplication.getInstace().accountInfo.uid
                        val baseUrl = ServerConfig.getInstance().getBaseUrl()
                        jifenBundle.putString("url", "$baseUrl/myScore?uid=$uid&sid=dzy")
                        jifenBundle.putString("isInviteCode", "1")
                        jifenBundle.putBoolean("isMall", true)
                        jifenBundle.putString(
                            "columnName",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_wodejifen
                        )
                        intent.putExtras(jifenBundle)
                        intent.setClass(mActivity, HomeInviteCodeWebViewActivity::class.java)
                        (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                            "left_function",
                            "home_left_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_wodejifen
                        )
                        startActivity(intent)
                    } else {
                        val loginBundle = Bundle().apply {
                            putBoolean("isRedirectLogin", true)
                        }
                        LoginNavigator(activity, context, loginBundle)
                    }

                // Opens the report screen with zero target values for the target, its id and its
                // type, and counts the click after starting it.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jubao ->
                    if (!ClickGuard.isFastClick()) {
                        intent.setClass(mContext, ReportActivity::class.java)
                        bundle.putString("target", "0")
                        bundle.putString("targetID", "0")
                        bundle.putString("targetType", "0")
                        intent.putExtras(bundle)
                        startActivity(intent)
                        (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                            "left_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jubao
                        )
                    }

                //--interaction
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_zhanneixin ->
                    if (AppConfig.isLoggedIn && getAccountInfo() != null) {
                        // User is logged in and account is not null
                        intent.setClass(mContext, SystemMsgActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                            "my_interaction",
                            "my_interaction_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.interaction_my_msg
                        )
                    } else {
                        // User is not logged in or account is null
                        val loginBundle = Bundle().apply {
                            putBoolean("isRedirectLogin", true)
                        }
                        LoginNavigator(activity, context, loginBundle)
                    }

                //--积分mall
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen ->
                    if (!ClickGuard.isFastClick()) {
                        // A non-empty custom link opens it directly in the service web view.
                        // Otherwise the credit mall opens only if no login redirect is needed. The
                        // click is counted in both cases, including when a login redirect
                        // happened.
                        val jifenUrl =
                            app.configBean.UserCenterSetting.custom_jifen_link_url
                        val isCustomJifen = !StringUtils.isEmpty(jifenUrl)
                        if (isCustomJifen) {
                            val intent = Intent()
                            val bundle = Bundle()
                            bundle.putString(
                                "columnName",
                                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen
                            )
                            bundle.putString("url", jifenUrl)
                            intent.putExtras(bundle)
                            intent.setClass(context!!, HomeServiceWebViewActivity::class.java)
                            startActivity(intent)
                        } else {
                            // A true result means the user was sent to log in instead, and no mall
                            // activity is started here.
                            val needsLogin = StringUtils.needsLoginRedirect(
                                "home",
                                mActivity,
                                true,
                                null
                            )
                            if (!needsLogin) {
                                intent.setClass(mContext, CreditActivity::class.java)
                                intent.putExtra(
                                    "url",
                                    app?.configresponse?.duibaMallUrl
                                )
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                        }

                        (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                            "left_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_jifen
                        )

                    }

                // The shop opens only after privacy consent. Without consent the privacy dialog is
                // shown, and accepting it initializes the SDK but does not open the shop, so the
                // user has to tap again.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName ->
                    if (!ClickGuard.isFastClick()) {
                        if (app.isAgreePrivacy) {
                            intent.setClass(mContext, YouZanBasicActivity::class.java)
                            startActivity(intent)
                            (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                                "left_function",
                                "home_tab_select_click",
                                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.youZanLeftName
                            )
                        } else {
                            if (mActivity is BaseActivity) {
                                (mActivity as BaseActivity).showPrivacyDialog()
                                (mActivity as BaseActivity).setmOnPrivacyClickListener { isPrivacy ->
                                    (mActivity as BaseActivity).materialPrivacyDialog =
                                            null
                                    if (isPrivacy) {
                                        (mActivity as BaseActivity).initSDKMethod()
                                    }
                                }
                            }
                        }

                    }

                // Opens without a login check. The interaction extra is present only after a score
                // event has supplied one.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active ->
                    if (!ClickGuard.isFastClick()) {
                        //                我的活动
                        intent.setClass(mContext, MyInteractionActivity::class.java)
                        if (interactionEntity != null) {
                            intent.putExtra("interaction", interactionEntity)
                        }
                        startActivity(intent)
                        (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                            "left_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_active
                        )
                    }

                // mctype 1 selects the comments view of the member center. Logged-out users are
                // sent to login with a null bundle.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment ->
                    if (!ClickGuard.isFastClick()) {
                        //--my-comment
                        if (AppConfig.isLoggedIn && getAccountInfo() != null) {
                            intent.setClass(mContext, MyMemberCenterActivity::class.java)
                            bundle.putInt("mctype", 1)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                                "left_function",
                                "home_tab_select_click",
                                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_comment
                            )
                        } else {
                            LoginNavigator(activity, context, null)
                        }
                    }

                // Opens the member center with mctype 4 and no login check.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect ->
                    if (!ClickGuard.isFastClick()) {
                        //--my-collect
                        intent.setClass(mContext, MyMemberCenterActivity::class.java)
                        bundle.putInt("mctype", 4)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_collect
                        )
                    }

                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search ->
                    if (!ClickGuard.isFastClick()) {
                        //搜索
                        intent.putExtra("columnId", "0")
                        intent.setClass(mContext, SearchNewsActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_search
                        )
                    }

                // Launches the newspaper without a ClickGuard check and counts every tap.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager -> {
                    //-电子报
                    PagerLauncher(mContext).launch("1", null) //开跳转电子报
                    (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                        "tab_function",
                        "home_tab_select_click",
                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_pager
                    )
                }

                // While an upload is running the screen stays closed and a waiting toast is shown.
                // Otherwise LoginManager checks the account, and the screen opens and the click is
                // counted only when its callback reports true.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao ->
                    //-爆料
                    if (!BaoLiaoUploader.getInstance().isUploading) {
                        if (!ClickGuard.isFastClick()) {
                            //     登录
                            LoginManager.getInstance().checkAccount(mContext) { login ->
                                if (login) {
                                    intent.setClass(mContext, BaoLiaoActivity::class.java)
                                    intent.putExtra("isHomeLeft", true)
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                    (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                                        "tab_function",
                                        "home_tab_select_click",
                                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_baoliao
                                    )
                                }
                            }
                        }

                    } else {
                        ToastUtils.show(resources.getString(R.string.baoliao_uploading_waiting))
                    }

                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting ->
                    if (!ClickGuard.isFastClick()) {
                        //--setting
                        intent.setClass(mContext, SettingActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_setting
                        )
                    }

                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_about ->
                    if (!ClickGuard.isFastClick()) {
                        intent.setClass(mContext, AboutActivity::class.java)
                        startActivity(intent)
                        (activity as BaseActivity?)!!.AnalysisColumnClickCount(
                            "tab_function",
                            "home_tab_select_click",
                            ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_about
                        )
                    }

                // The scanner starts only inside the permission callback, after the camera
                // permission is confirmed, and the click is counted only then.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan ->
                    if (!ClickGuard.isFastClick()) {
                        val hintText = mContext.resources.getString(
                            R.string.camera_can
                        )
                        ReaderApplication.getInstace().checkPrivacyAndStartPermissionRequest(
                            mActivity as BaseActivity, hintText,
                            { permissionState ->
                                if (permissionState) {
                                    intent.setClass(
                                        mContext,
                                        ScanActivity::class.java
                                    )
                                    // The AR extras are added only when use_ar is on; otherwise
                                    // the scanner receives the empty bundle.
                                    if (app.configBean.OverallSetting.ArSDK.use_ar) {
                                        bundle.putString("ar_key", "")
                                        bundle.putInt(
                                            "ar_type",
                                            7
                                        )
                                        bundle.putString("ar_path", "")
                                    }

                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                    (mActivity as BaseActivity?)!!.AnalysisColumnClickCount(
                                        "tab_function",
                                        "home_tab_select_click",
                                        ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_qrc_scan
                                    )
                                }
                            },
                            Manifest.permission.CAMERA
                        )
                    }

                // Without an account the invite URL is built from an empty code and an invite
                // count of 0. With an account, its own invite code and count are used.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_yaoqing ->
                    if (!ClickGuard.isFastClick()) { //--yaoqing
                        val account = getAccountInfo()
                        val inviteCode: String
                        var inviteNum = 0
                        if (account == null) {
                            inviteCode = ""
                        } else {
                            account.uid
                            inviteCode = account.inviteCode
                            inviteNum = account.inviteNum
                        }
                        val url = AccountInfoHelper.buildInviteUrl(inviteCode, inviteNum)
                        bundle.putString(
                            "url", url
                        )
                        bundle.putString("columnName", resources.getString(R.string.share_invite_code))
                        bundle.putString("isInviteCode", "1")
                        intent.putExtras(bundle)
                        intent.setClass(
                            mContext,
                            HomeInviteCodeWebViewActivity::class.java
                        )
                        startActivity(intent)
                    }

                // Hands off to ColumnNavigator with the activity and sends no analytics event.
                ReaderApplication.getInstace().configBean.UserCenterSetting.UserLeftSetting.navigation_left_block ->
                    if (!ClickGuard.isFastClick()) {
                        ColumnNavigator.openBlock(mActivity)
                    }
            }
        }
    }

    /**
     * Only a cancelled profile request clears the authorization state, closes the dialog and posts
     * the cancel message. Cancels for other actions are ignored.
     */
    override fun onCancel(platform: Platform, action: Int) {
        //授权取消时触发此方法
        if (action == Platform.ACTION_USER_INFOR) {
            isAuthorizing = false
            isAuthorizingQQ = false
            isAuthorizingSina = false
            isAuthorizingWechat = false
            isAuthorizingFacebook = false
            dismissLoadingDialog()
            EventBus.getDefault().post(
                AuthEvent(
                    cancelMessageType,
                    resources.getString(R.string.auth_cancel)
                )
            )
        }
    }

    /**
     * Handles the five header icons. The privacy consent value is read once per tap. The phone
     * icon works without consent, while every platform icon first requires the stored consent to
     * be exactly "true".
     */
    override fun onClick(v: View?) {
        var bundle: Bundle
        val privacyConsent = preferenceUtil.getString("cache_private_where_or_not_approve")
        if (!ClickGuard.isFastClick()) {
            val intent = Intent()
            bundle = Bundle()
            when (v?.id) {
                // The same binding decision as the header text, using the account field. A
                // logged-out user gets a bundle with isNewLogin set.
                R.id.user_header_phone_iv ->
                    if (AppConfig.isLoggedIn) {
                        val account = this.account
                        if (account != null && account.uType > 0 && StringUtils.isEmpty(account.mobile) && ReaderApplication.getInstace().configBean.UserCenterSetting.isMustBingPhone) {
                            val bundle = Bundle()
                            bundle.putBoolean("isBingPhone", true)
                            bundle.putBoolean("isChangePhone", false)
                            LoginNavigator(mActivity, mContext, bundle,true)
                        }else{
                        val userBindManager = UserBindManager()
                        userBindManager.startBind(mContext)
                    }
                    } else {
                        bundle = Bundle()
                        bundle.putBoolean("isNewLogin", true)
                        LoginNavigator(activity, context, bundle)
                    }

                // Any stored value other than "true", including an empty one, is overwritten with
                // "false" and the privacy dialog is shown. Accepting initializes the SDK and
                // checks phone state permissions, but QQ authorization does not start until the
                // icon is tapped again.
                R.id.user_header_qq_iv ->
                    if (StringUtils.isEmpty(privacyConsent) || privacyConsent != "true") {
                        //                    没有隐私权限
                        preferenceUtil.putString("cache_private_where_or_not_approve", "false")
                        app.isAgreePrivacy = false
                        (mActivity as BaseActivity).showPrivacyDialog()
                        (mActivity as BaseActivity).setmOnPrivacyClickListener { isPrivacy ->
                            (mActivity as BaseActivity).materialPrivacyDialog = null
                            if (isPrivacy) {
                                (mActivity as BaseActivity?)!!.initSDKMethod()
                                (mActivity as BaseActivity?)!!.checkReadPhoneStatusPermissions()
                            }
                        }
                    } else {
                        // Consent is recorded as granted only after the app check succeeds, inside
                        // the callback. When the app is missing, only the toast is shown.
                        AppInstallUtils.checkAppInstalled(mContext, "com.tencent.mobileqq") { installed ->
                            if (!installed) {
                                ToastUtils.show(mContext.getString(R.string.open_error_not_install_qq))
                            } else {
                                preferenceUtil.putString("cache_private_where_or_not_approve","true")
                                app.isAgreePrivacy = true
                                val loadingMessage = resources.getString(R.string.login_shouquanzhong)
                                // The dialog is shown before the running-flag check, so a second
                                // tap during an authorization opens a new dialog and also shows
                                // the waiting toast.
                                showLoadingDialog(loadingMessage)
                                if (isAuthorizingQQ) {
                                    ToastUtils.show(resources.getString(R.string.login_waiting))
                                } else {
                                    val qq = QZone()
                                    authorizePlatform(qq, "isAuthorizeQQ")
                                }
                            }
                        }
                    }



                // Same consent gate as the QQ icon. On acceptance, the WeChat login still needs a
                // second tap.
                R.id.user_header_wechat_iv ->
                    if (StringUtils.isEmpty(privacyConsent) || privacyConsent != "true") {
                        //                    没有隐私权限
                        preferenceUtil.putString("cache_private_where_or_not_approve", "false")
                        app.isAgreePrivacy = false
                        (mActivity as BaseActivity).showPrivacyDialog()
                        (mActivity as BaseActivity).setmOnPrivacyClickListener { isPrivacy ->
                            (mActivity as BaseActivity).materialPrivacyDialog = null
                            if (isPrivacy) {
                                (mActivity as BaseActivity?)!!.initSDKMethod()
                                (mActivity as BaseActivity?)!!.checkReadPhoneStatusPermissions()
                            }
                        }
                    } else {
                        AppInstallUtils.checkAppInstalled(mContext, "com.tencent.mm") { installed ->
                            if (!installed) {
                                ToastUtils.show(mContext.getString(R.string.open_error_not_install_wechat))
                            } else {
                                preferenceUtil.putString("cache_private_where_or_not_approve","true")
                                app.isAgreePrivacy = true
                                val loadingMessage = resources.getString(R.string.login_shouquanzhong)
                                showLoadingDialog(loadingMessage)
                                if (isAuthorizingWechat) {
                                    ToastUtils.show(resources.getString(R.string.login_waiting))
                                } else {
                                    // WeChat is looked up through ShareSDK instead of being
                                    // constructed. If the lookup returns null, the loading dialog
                                    // stays open and no authorization starts.
                                    val wx = ShareSDK.getPlatform(Wechat.NAME)
                                    if (wx != null) {
                                        authorizePlatform(wx, "isAuthorizeWechat")
                                    }


                                }

                            }
                        }
                    }



                // Same consent gate and app check as the QQ icon, for Sina Weibo.
                R.id.user_header_sina_iv ->
                    if (StringUtils.isEmpty(privacyConsent) || privacyConsent != "true") {
                        //                    没有隐私权限
                        preferenceUtil.putString("cache_private_where_or_not_approve", "false")
                        app.isAgreePrivacy = false
                        (mActivity as BaseActivity).showPrivacyDialog()
                        (mActivity as BaseActivity).setmOnPrivacyClickListener { isPrivacy ->
                            (mActivity as BaseActivity).materialPrivacyDialog = null
                            if (isPrivacy) {
                                (mActivity as BaseActivity?)!!.initSDKMethod()
                                (mActivity as BaseActivity?)!!.checkReadPhoneStatusPermissions()
                            }
                        }
                    } else {
                        AppInstallUtils.checkAppInstalled(mContext, "com.sina.weibo") { installed ->
                            if (!installed) {
                                ToastUtils.show(mContext.getString(R.string.open_error_not_install_sina))
                            } else {
                                preferenceUtil.putString("cache_private_where_or_not_approve", "true")
                                app.isAgreePrivacy = true
                                val loadingMessage =
                                    resources.getString(R.string.login_shouquanzhong)
                                showLoadingDialog(loadingMessage)
                                if (isAuthorizingSina) {
                                    ToastUtils.show(resources.getString(R.string.login_waiting))
                                } else {
                                    val sinaWeibo = SinaWeibo()
                                    authorizePlatform(sinaWeibo, "isAuthorizeSina")

                                }
                            }
                        }

                    }


                // Facebook has no installed-app check: once consent is "true", the dialog and
                // authorization start directly.
                R.id.user_header_facebook_iv ->
                    if (StringUtils.isEmpty(privacyConsent) || privacyConsent != "true") {
                        //                    没有隐私权限
                        preferenceUtil.putString("cache_private_where_or_not_approve", "false")
                        app.isAgreePrivacy = false
                        (mActivity as BaseActivity).showPrivacyDialog()
                        (mActivity as BaseActivity).setmOnPrivacyClickListener { isPrivacy ->
                            (mActivity as BaseActivity).materialPrivacyDialog = null
                            if (isPrivacy) {
                                (mActivity as BaseActivity?)!!.initSDKMethod()
                                (mActivity as BaseActivity?)!!.checkReadPhoneStatusPermissions()
                            }
                        }
                    } else {
                        preferenceUtil.putString("cache_private_where_or_not_approve","true")
                        app.isAgreePrivacy = true
                        val loadingMessage = resources.getString(R.string.login_shouquanzhong)
                        showLoadingDialog(loadingMessage)
                        if (isAuthorizingFacebook) {
                            ToastUtils.show(resources.getString(R.string.login_waiting))
                        } else {
                            val facebook = Facebook()
                            authorizePlatform(facebook, "isAuthorizeFacebook")
                        }
                    }
            }
        }

    }

    /**
     * Ignored unless an authorization started here is running. The complete and logging-in
     * messages are posted only for the profile action, but the login through loginWithPlatform
     * runs for every action that reaches this callback.
     */
    override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
        //判断是否授权成功
        if (isAuthorizing) {
            //通知界面授权成功
            if (action == Platform.ACTION_USER_INFOR) {
                EventBus.getDefault().post(
                    AuthEvent(
                        completeMessageType,
                        resources.getString(R.string.auth_complete)
                    )
                )
                // Known platforms get localized display names; any other platform, such as
                // Facebook, is shown under its raw platform name.
                val platName = when (platform.name) {
                    QZone.NAME -> resources.getString(R.string.ssdk_qq)
                    SinaWeibo.NAME -> resources.getString(R.string.ssdk_sinaweibo)
                    Wechat.NAME -> resources.getString(R.string.weixin)
                    else -> platform.name
                }
                EventBus.getDefault().post(
                    AuthEvent(
                        loggingInMessageType,
                        resources.getString(R.string.logining, platName)
                    )
                )
            }
            Logger.debug(tag, "res===" + res)
            Logger.debug(tag, "User Name===" + platform.getDb().userName)
            Logger.debug(tag, "User ID===" + platform.getDb().userId)
            // The checks run in this order and the first match wins. With no match, the previous
            // value is used, which is empty before the first login, and an empty type makes
            // loginWithPlatform send empty fields.
            when {
                platform.toString().contains("SinaWeibo") ->
                    lastPlatformName = "SinaWeibo"
                platform.toString().contains("QZone") ->
                    lastPlatformName = "QZone"
                platform.toString().contains("Wechat") ->
                    lastPlatformName = "Wechat"
                platform.toString().contains("facebook") ->
                    lastPlatformName = "facebook"
            }
            loginWithPlatform(lastPlatformName, res, platform.getDb().userId)
        }
    }

    /**
     * The dialog is closed and incoming login callbacks are blocked, but the per-platform flags
     * are left as they are. Unregistering balances the registration done in olderVersionSwitch.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissLoadingDialog()
        isAuthorizing = false
        EventBus.getDefault().unregister(this)
    }

    override fun onError(platform: Platform, action: Int, t: Throwable) {
        // Only the user-info action resets the authorization state and posts the error message. The stack
        // trace is printed for every code.
        if (action == Platform.ACTION_USER_INFOR) {
            isAuthorizing = false
            isAuthorizingQQ = false
            isAuthorizingSina = false
            isAuthorizingWechat = false
            isAuthorizingFacebook = false
            dismissLoadingDialog()
            EventBus.getDefault().post(
                AuthEvent(
                    errorMessageType,
                    resources.getString(R.string.auth_error)
                )
            )
        }
        t.printStackTrace()
    }


    override fun showLoading() {
    }

    override fun showError(errorMsg: String) {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Sorts by ascending order value, for example 3 before 8. Equal orders return 0, so the stable
     * sort keeps their config order.
     */
    class TabOrderComparator : Comparator<HomeTabBean> {
        override fun compare(homeTabBean1: HomeTabBean, homeTabBean2: HomeTabBean): Int {
            if (homeTabBean1.order != homeTabBean2.order) {
                return homeTabBean1.order - homeTabBean2.order
            }
            return 0
        }
    }

    /**
     * Sticky, so the last login event is replayed when olderVersionSwitch registers and the header
     * shows that account.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshLoginInfo(event: AuthEvent.LoginEvent) {
        updateHeaderView(event.account)
    }

    /**
     * Redraws the header first and then applies the event. A positive delta is added, a positive
     * total replaces the score (even after a delta), and a positive invite count replaces the
     * stored count. Any positive value with no account throws on the !! dereference.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getUserJiFenScore(jiFenMessageEvent: AuthEvent.JiFenMessageEvent) {
        val account = getAccountInfo()
        updateHeaderView(account)
        // For example, a stored 100 with delta 5 becomes 105; if the event also carries a total of
        // 200, the result is 200.
        if (jiFenMessageEvent.scoreDelta > 0) {
            account!!.scores = account.scores + jiFenMessageEvent.scoreDelta
        }
        if (jiFenMessageEvent.scores > 0) {
            account!!.scores = jiFenMessageEvent.scores
        }
        if (jiFenMessageEvent.inviteNum > 0) {
            account!!.inviteNum = jiFenMessageEvent.inviteNum
        }
        if (jiFenMessageEvent.interactionEntity != null) {
            interactionEntity = jiFenMessageEvent.interactionEntity
            adapter!!.setInteractionEntity(jiFenMessageEvent.interactionEntity)
        }
        if (account != null) {
            val scores = account.scores
            jifenText!!.text = scores.toString() + app.configBean.OverallSetting.scoreMallUnit
            nameText!!.text = account.nickName

            // Unlike updateHeaderView, this load does not check for WiFi, so the photo is fetched
            // on any network whenever the URL has changed.
            if (!account.faceUrl.equals(lastFaceUrl)) {
                Glide.with(mContext).load(account.faceUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(avatarImage!!)
            }
            if (appState.themeGray == 1) {
                ErrorViewHelper.applyGray(avatarImage)
            }
            lastFaceUrl = account.faceUrl
        }
        // The account is saved even when no field changed, and also when no account was found.
        val gson = Gson()
        // The updated account is saved as JSON.
        saveAccount(gson.toJson(account))
    }


    /**
     * The header is always redrawn first. With an account, the score is written again and the
     * analytics user id is set.
     */
    fun refreshUserInfo() {
        val account = getAccountInfo()
        updateHeaderView(account)
        if (account != null) {
            hasAccountInfo = true
            val scores = account.scores
            jifenText!!.text = scores.toString() + app.configBean.OverallSetting.scoreMallUnit

            AccountReporter.getInstance().setUserId("" + account.uid)
        }
    }

    /**
     * Only logs and sets the analytics user id; the header is not redrawn.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: AuthEvent.UserInfoUpdateEvent) {
        if (event.needRefresh && account != null) {
            Logger.debug(TAG, "$TAG-update user info")
            AccountReporter.getInstance().setUserId("" + account!!.uid)
        }
    }

    /**
     * Sticky, so the latest picture is applied as soon as the header is registered. A null bitmap
     * leaves the current avatar.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateUserPic(event: AuthEvent.UserPicEvent) {
        if (event.bitmap != null) {
            avatarImage!!.setImageBitmap(event.bitmap)
        }
    }

    /**
     * Builds the request for ThirdPartyLoginHelper. For example, ("2", "nick", "abc", "") gives
     * sid dzy, code abc, uType 2, nickName nick and the user's city, with no unionid key, because
     * unionid is added only for platform id "3".
     */
    fun buildLoginParams(
        platId: String,
        nickName: String,
        userId: String,
        unionid: String
    ): HashMap<String, String> {
        val params: HashMap<String, String> = HashMap()
        params["sid"] = "dzy"
        params["code"] = userId
        // This stores the platform user id in preferences as a side effect, every time the
        // parameters are built.
        preferenceUtil.putString("thirdCode", userId)
        params["uType"] = platId
        params["nickName"] = nickName
        params["owncity"] = CityUtil.getOwnCity()
        if (platId == "3") {
            params["unionid"] = unionid
        }
        return params
    }

}
