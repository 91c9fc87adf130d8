/*
 * Downloads a text resource over plain HTTP, caches the raw bytes in a local file and, on request,
 * wraps article JSON in a JavaScript snippet for page templates. downloadAndCache chooses between
 * the cached file and the network and gets the body from openUrlStream. When JSON is required it
 * checks the body with isJsonLike, then saves it through FileUtils and passes the text to
 * saveArticleTemplate. Its status code shows which path ran: 1 means a fresh cached list was
 * reused, 0 means a download was saved, and -1 covers everything else.
 */
package com.galvovex.dezhouyun.common;

import android.content.Context;

import com.galvovex.dezhouyun.ReaderApplication;

import tools.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章下载类
 *
 */
public class ArticleDownloader {
    private static final String TAG = "l";
    private URL url = null;
    private String cookieFilePath = "/data/data/com.galvovex.dezhouyun/files/FounderReader/cookie.txt";

    /**
     * 判断是否文章JSON
     */
    private boolean isJsonLike(String jsonStr) {
        // Checks only that the first and last characters are a matching bracket pair, not that the
        // content parses; callers trim first. "[1,2]" passes, while "{"a":1" and an empty body
        // return false.
        if(jsonStr.startsWith("[")){
            return jsonStr.endsWith("]");
        }else if(jsonStr.startsWith("{")){
            return jsonStr.endsWith("}");
        }
        return false;
    }

    /**
     * The body must parse as a JSON object, so a top-level array returns false; with params
     * {columnId: "12"} the script becomes "var articleJson ={...};var columnId='12';". Keys and
     * values must be Strings or the casts throw. The script is written twice, and only the second
     * save, into FounderReader/localClientTemplate, sets the return value.
     */
    public boolean saveArticleTemplate(String resultJson, Context context, String articleTemplatePath, Map params, String filePath){

        JSONObject articleJson = null;
        String modifiedJsonString = null;
        try {
            articleJson = new JSONObject(resultJson);
            articleJson.put("isAttention", false);//关注属性
            modifiedJsonString = articleJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        String commonJSCode = "var articleJson =" + modifiedJsonString + ";";

        if(params!=null){

            Set keys = params.keySet();
            for (Iterator i = keys.iterator(); i.hasNext();) {
                String key = (String) i.next();

                commonJSCode += "var " + key + "='" + (String) params.get(key) + "';";
            }
        }

        FileUtils.saveFile(context, filePath, articleTemplatePath ,
                commonJSCode.getBytes(), FileUtils.getStorageMode());

        //另外保存一份文章模板JS
        return FileUtils.saveFile(context, "FounderReader" + File.separator + "localClientTemplate", articleTemplatePath, commonJSCode.getBytes(), FileUtils.getStorageMode());
    }

    /**
     * 下载文章字符串，并写入到本地文件中
     */
    public int downloadAndCache(Context context, String sUrl, String filePath, String fileName, int saveFlag, String articleTemplatePath, Map params, boolean forceJson) {
        // Exceptions from any step are caught and printed, leaving result at -1.
        InputStream is = null;
        int result = -1;
        try {
            if (FileUtils.fileExists(
                    context, filePath, fileName,
                    saveFlag)) {

                File f = FileUtils.getFile(
                        context, filePath, fileName,
                        saveFlag);
                // Only file names containing getArticles_columnId_ can be a cache hit, and only
                // within 300000 ms of their last change. A file written 120000 ms ago returns 1
                // without any network access; one written 400000 ms ago is downloaded again. A
                // manual refresh skips the age check.
                Date dataFile = new Date(f.lastModified());// 文件时间
                Date dataNow = new Date();// 当前时间
                // 栏目列表缓存文件5分钟以内有效(读取缓存文件)，手动刷新时不受缓存时间限制
                if (fileName.indexOf("getArticles_columnId_") != -1 && dataNow.getTime() - dataFile.getTime() < 300000L && !ReaderApplication.isManualFlush) {
                    return 1;
                } else {
                    // 重置手动刷新标记
                    ReaderApplication.isManualFlush = false;
                    is = this.openUrlStream(sUrl);
                    // The manual refresh flag was cleared just above, so it applies only to the
                    // one download that follows.
                    if (null != is) {

                        byte[] temp = FileUtils.readBytes(is);
                        String templateString = new String(temp, "UTF-8").trim();
                        if(forceJson && !isJsonLike(templateString)) {
                            return -1;
                        }
                        // A body that trims to the text null is not written, so the existing cache
                        // file stays in place.
                        if (temp != null && temp.length > 0 && !templateString.equals("null")){
                            boolean success = FileUtils.saveFile(
                                    context, filePath,
                                    fileName, temp,
                                    saveFlag);
                            // The template is built from the untrimmed text, and its outcome never
                            // changes result.
                            if (articleTemplatePath != null)
                                saveArticleTemplate(new String(temp, "UTF-8"), context, articleTemplatePath, params, filePath);

                            if (success) {

                                result = 0;// 成功
                            }
                        }
                    }
                }
            } else {
                is = this.openUrlStream(sUrl);
                // With no cached file the network is always used; the age rule, the refresh flag
                // and the null-text check do not apply on this path.
                byte[] temp = FileUtils.readBytes(is);
                if (temp != null && temp.length > 0) {
                    String templateString = new String(temp, "UTF-8");
                    templateString = templateString.trim();
                    if(forceJson && !isJsonLike(templateString)) {
                        return -1;
                    }
                    boolean success = FileUtils.saveFile(
                            context, filePath, fileName,
                            temp, saveFlag);

                    if (articleTemplatePath != null) {
                        saveArticleTemplate(templateString, context, articleTemplatePath, params, filePath);
                    }
                    if (success) {
                        result = 0;// 成功
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every return path, including the early -1 returns for non-JSON bodies.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 根据url返回读输流
     */
    public InputStream openUrlStream(String sUrl) {
        Logger.debug(TAG, "getInputStreamFromUrl:--->" + sUrl);
        InputStream is = null;

        if (sUrl == null || (!("").equals(sUrl) && !sUrl.startsWith("http://"))) {
            Logger.debug(TAG,
                    "getInputStreamFromUrl: url error, url=== " + sUrl);
            return null;
        }

        try {
            url = new URL(sUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Waits up to 5000 ms to connect and 10000 ms per read; a timeout becomes an
            // IOException below and yields null.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            // 获取返回的输入流
            is = conn.getInputStream();
        } catch (MalformedURLException e) {
            Logger.debug(TAG,
                    "getInputStreamFromUrl:MalformedURLException, url=== " + sUrl);
            return null;
        } catch (IOException e) {
            Logger.debug(TAG, "getInputStreamFromUrl: IOException, " + e.toString());
            return null;
        }

        return is;
    }
}
