/*
 * Stand-in for MobTech ShareSDK's cn.sharesdk.framework.ShareSDK (not served here): looks a
 * platform up by name and keeps the record of what the platforms shared, newest last. The user
 * profiles the platforms answer with are set by the run in a properties file (the system property
 * "sharesdk.profiles", else stubs/lib/sharesdk.properties): "<platform>.<field>=<value>", e.g.
 * Wechat.userID, Wechat.nickname, Wechat.openid, Wechat.unionid, Wechat.headimgurl; and
 * "<platform>.installed=false" for a client that is not installed.
 */
package cn.sharesdk.framework;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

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

    /**
     * ShareSDK has no such call, and this record fills only from this stub's share().
     */
    public static synchronized List<Record> getSharedRecords() {
        return new ArrayList<>(records);
    }

    private static Properties settings() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("sharesdk.profiles", "stubs/lib/sharesdk.properties"))) {
            properties.load(in);
        } catch (Exception ignored) {
            // no profiles set
        }
        return properties;
    }

    /** The profile set for the platform (its fields but "installed"), empty when none is set. */
    static HashMap<String, Object> getProfile(String platform) {
        HashMap<String, Object> profile = new HashMap<>();
        Properties properties = settings();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(platform + ".") && !key.equals(platform + ".installed")) {
                profile.put(key.substring(platform.length() + 1), properties.getProperty(key));
            }
        }
        return profile;
    }

    static boolean isInstalled(String platform) {
        return !"false".equals(settings().getProperty(platform + ".installed"));
    }
}
