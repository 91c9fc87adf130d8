/* Stand-in for MobTech ShareSDK's cn.sharesdk.framework.ShareSDKCallback (not served here). */
package cn.sharesdk.framework;

public interface ShareSDKCallback<T> {
    void onCallback(T t);
}
