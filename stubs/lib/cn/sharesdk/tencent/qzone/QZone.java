/* Stand-in for MobTech ShareSDK's cn.sharesdk.tencent.qzone.QZone platform (not served here). */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
