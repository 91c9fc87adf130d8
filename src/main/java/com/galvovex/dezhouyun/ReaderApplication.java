package com.galvovex.dezhouyun;

import android.content.Context;

import com.galvovex.dezhouyun.bean.ConfigBean;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The app object: holds the config read from assets/config.json and the app-wide state.
 */
public class ReaderApplication extends ThemeData {
    private static ReaderApplication instance;
    public static Context applicationContext;

    public ConfigBean configBean;
    public boolean isAgreePrivacy = true;

    public static ReaderApplication getInstace() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
        configBean = readConfig(this);
    }

    public static ConfigBean readConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("config.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ConfigBean.class);
        } catch (Exception e) {
            return new ConfigBean();
        }
    }
}
