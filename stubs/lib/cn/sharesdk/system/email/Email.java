/* Stand-in for MobTech ShareSDK's cn.sharesdk.system.email.Email platform (not served here). */
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
    public static final String NAME = "Email";

    @Override
    public String getName() {
        return NAME;
    }
}
