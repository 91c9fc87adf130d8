/*
 * Stand-in for MobTech ShareSDK's cn.sharesdk.framework.ShareSDK (not served here): looks a
 * platform up by name and keeps the record of what the platforms shared, newest last.
 */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {
    /** One share: the platform's name and its parameters. */
    public static class Record {
        public final String platform;
        public final Platform.ShareParams params;

        Record(String platform, Platform.ShareParams params) {
            this.platform = platform;
            this.params = params;
        }
    }

    private static final List<Record> records = new ArrayList<>();

    public static Platform getPlatform(String name) {
        for (String pkg : new String[]{"wechat.friends", "wechat.moments", "sina.weibo", "tencent.qq",
                "tencent.qzone", "system.email", "system.text", "facebook"}) {
            try {
                Class<?> type = Class.forName("cn.sharesdk." + pkg + "." + name);
                return (Platform) type.getConstructor().newInstance();
            } catch (Exception ignored) {
                // not in this package
            }
        }
        return null;
    }

    static synchronized void record(Platform platform, Platform.ShareParams params) {
        records.add(new Record(platform.getName(), params));
    }

    public static synchronized List<Record> getSharedRecords() {
        return new ArrayList<>(records);
    }
}
