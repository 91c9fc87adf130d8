/*
 * Resolves the device's region from its IP, stores it on ReaderApplication and notifies an
 * optional listener. requestIpLocation first gets the sign info address from HttpClient and signs
 * with the user info map. It then calls the Retrofit service and decodes the reply with the same
 * nonce and device ID. The code shares three pieces of state: the lazy singleton, the static
 * iplbsAddressBean that blocks repeat requests once it is set, and retryCount. reset drops both
 * the listener and the singleton, so callers need to call getInstance and setListener again before
 * the next request.
 */
package com.galvovex.dezhouyun.common;

import api.ApiFactory;
import api.ApiService;
import callback.ResponseCallback;
import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.util.StringUtils;
import com.galvovex.dezhouyun.welcome.beans.IPLBSAddressBean;

import tools.Logger;
import security.SignUtils;
import network.HttpClient;
import prefs.PreferenceHelper;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * IP定位管理类
 */
public class IpLocationManager {

    /**
     * Declared volatile so the double-checked getInstance never gives another thread a half-built
     * object.
     */
    private static volatile IpLocationManager instance;
    /**
     * Counts the re-requests made after token-invalid replies; retries stop once it reaches 3.
     */
    public int retryCount = 0;

    ReaderApplication app = ReaderApplication.getInstace();
    // 获取服务接口
    private ApiService apiService = null;

    private IpLocationListener listener;

    public IpLocationManager(){
    }

    /**
     * The outer check avoids locking on every call, and the inner check stops two threads from
     * each creating an instance. The constructor is public, so other instances can still exist
     * outside this path.
     */
    public static IpLocationManager getInstance() {
        if (instance == null) {//双重校验
            synchronized (IpLocationManager.class) {
                if (instance == null) {
                    instance = new IpLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 拼装appIPLBSAddress方法url
     */
    private static String buildIpLbsUrl(String sid,String deviceID,String source, String sign){
        // Values are joined unencoded; the encoded form is derived from this string by
        // StringUtils.encodeParams, and both forms are sent.
        return  "https://h5.example/api/appIPLBSAddress?sid="
                +sid
                +"&deviceID="
                + deviceID
                +"&source="
                +source
                +"&sign="
                +sign;
    }

    /**
     * Clearing instance makes the next getInstance build a fresh object with apiService null and
     * retryCount 0; a listener set on the old object is lost.
     */
    public void reset(){
        listener = null;

        if (instance != null){
            instance = null;
        }
    }
    public void requestIpLocation() {
        if (!ReaderApplication.getInstace().isAgreePrivacy) {
            reset();
            return;
        }
        // Runs only when the config enables automatic location columns and no result is cached.
        // Otherwise the manager is reset, so a call made after a success only clears the listener.
        if (ReaderApplication.getInstace().configBean.ListFunctionSetting.isAutoCheckLocationColumn && ReaderApplication.iplbsAddressBean == null) {
            HttpClient.getInstance().fetchSignInfo(

                    new ResponseCallback() {
                        @Override
                        public void onFailure(Object errorResponse) {
                            handleFailure((String) errorResponse);
                        }

                        public void handleSuccess(String infoAddress) {

                            HashMap tmap = AccountInfoHelper.getUserInfo();
                            try {
                                String nonce = (String)tmap.get("nonce");
                                String deviceID = (String)tmap.get("deviceID");
                                String resVersion = (String)tmap.get("resVersion");
                                // Signs the joined API path together with tenant, nonce,
                                // timeStamp, version, appVersion, resVersion, deviceID and source,
                                // concatenated without separators in exactly this order;
                                // reordering them changes the signature.
                                String sign = SignUtils.sign(
                                        StringUtils.joinPath(infoAddress,
                                                "/api/appIPLBSAddress"),
                                        (String)tmap.get("tenant")+
                                                nonce +
                                                (String)tmap.get("timeStamp") +
                                                (String)tmap.get("version") +
                                                (String)tmap.get("appVersion") +
                                                resVersion+
                                                (String)tmap.get("deviceID") +
                                                (String)tmap.get("source")
                                );

                                if( apiService == null)
                                {
                                    apiService = ApiFactory.create(ApiService.class);
                                }
                                // The query's source is the literal 4, not the source value that
                                // went into the signature.
                                String url = buildIpLbsUrl((String)tmap.get("sid"),(String)tmap.get("deviceID"),"4",sign);
                                String encodeSyncUrl = StringUtils.encodeParams(url, null);
                                // The reply arrives later; the captured nonce and deviceID make
                                // sure it is decoded with the values used for signing.
                                apiService.getIpLbsAddress(
                                        encodeSyncUrl,
                                        url,
                                        (String)tmap.get("tenant"),
                                        infoAddress,
                                        (String)tmap.get("timeStamp"),
                                        nonce,
                                        (String)tmap.get("version"),
                                        (String)tmap.get("UserAgent")
                                ).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        Logger.log("ipaddress:","result is failure!");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        // Calls this callback's own onFailure, which only logs;
                                        // HTTP errors are not retried.
                                        if (response == null||!response.isSuccessful()){
                                            //请求异常时，退出流程
                                            Logger.log("ipaddress:","result is failure!");
                                            onFailure(null,null);
                                            return;
                                        }

                                        String result = response.body().toString();
                                        if (StringUtils.isBlank(result)){
                                            Logger.log("ipaddress:","result is blank!");
                                            return;
                                        }
                                        try{
                                            String jsonData = StringUtils.decodeResponse(nonce,deviceID,result);
                                            JSONObject jsonObject = new JSONObject(jsonData);
                                            // A reply missing either success or msg is treated as
                                            // location data. Its fields are copied onto the
                                            // application even when the bean reports failure, but
                                            // only a successful bean is cached and passed to the
                                            // listener.
                                            if (!jsonObject.has("success") || !jsonObject.has("msg")){
                                                IPLBSAddressBean bean = IPLBSAddressBean.objectFromData(jsonData);
                                                ReaderApplication.getInstace().province = bean.getProvince();
                                                ReaderApplication.getInstace().nation = bean.getNation();
                                                ReaderApplication.getInstace().city = bean.getCity();
                                                ReaderApplication.getInstace().ip = bean.getIp();
                                                ReaderApplication.getInstace().district = bean.getDistrict();
                                                Logger.log("ipaddress","=========="+bean);
                                                if (bean.isSuccess()) {
                                                    ReaderApplication.iplbsAddressBean = bean;
                                                    if (listener != null) {
                                                        listener.onLocationResult(ReaderApplication.iplbsAddressBean);
                                                    }
                                                }
                                            }
                                            else if(!jsonObject.optBoolean("success"))
                                            {
                                                // A token-invalid message removes the stored
                                                // app_token and restarts the whole flow while
                                                // retryCount is below 3. Other messages, and a
                                                // success=true reply that carries msg, end in the
                                                // logging onFailure.
                                                if (AccountInfoHelper.isTokenInvalid(jsonObject.optString("msg"))){
                                                    //如果响应中有token失效信息，则清除token并重试
                                                    PreferenceHelper.getInstance(ReaderApplication.applicationContext).remove("app_token");
                                                    if (retryCount < 3) {
                                                        requestIpLocation();
                                                        // Incremented only after the asynchronous request
                                                        // has been queued.
                                                        retryCount++;
                                                    }
                                                }
                                                else{
                                                    onFailure(null,null);
                                                }
                                            }
                                            else
                                            {
                                                onFailure(null,null);
                                            }
                                        }
                                        catch (Exception e) {
                                            Logger.debug("JSON","JSON:"+e.getMessage());
                                            onFailure(null,null);
                                        }
                                    }
                                });
                            } catch (GeneralSecurityException e) {
                                // If signing fails, no request is sent and the listener is never
                                // called.
                                e.printStackTrace();
                            }
                        }

                        public void handleFailure(String errorResponse) {
                            Logger.log("ipaddress:", errorResponse);
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Object infoAddress) {
                            handleSuccess((String) infoAddress);
                        }
                    }
            );
        }
        else{
            reset();
        }
    }

    /**
     * Receives only successful results.
     */
    public interface IpLocationListener {
        void onLocationResult(IPLBSAddressBean bean);
    }

    public void setListener(IpLocationListener listener) {
        this.listener = listener;
    }

}
