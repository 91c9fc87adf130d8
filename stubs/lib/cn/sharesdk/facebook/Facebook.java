/* Stand-in for MobTech ShareSDK's cn.sharesdk.facebook.Facebook platform (not served here). */
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    @Override
    public String getName() {
        return NAME;
    }
}
