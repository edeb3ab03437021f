package com.zalvolin.home.lexianyu.util;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import config.Common;

/**
 * Form POSTs through xUtils. The callback methods run on the main thread. Every request also
 * carries the saved login token as "token", unless the params already hold one.
 */
public class HttpUtil {

    private static final HttpUtil httpUtil = new HttpUtil();

    private HttpUtil() {
    }

    public static HttpUtil getHttpUtil() {
        return httpUtil;
    }

    public void sendPost(String url, Map<String, String> params, RequestCallBack callBack) {
        x.http().post(buildParams(url, params), callBack);
    }

    /**
     * Like sendPost, but gives up after timeout milliseconds (both to connect and to read).
     */
    public void sendPostWithTimeOut(String url, Map<String, String> params, RequestCallBack callBack, int timeout) {
        RequestParams requestParams = buildParams(url, params);
        requestParams.setConnectTimeout(timeout);
        requestParams.setReadTimeout(timeout);
        x.http().post(requestParams, callBack);
    }

    /**
     * Multipart POST: the form fields plus one file part per entry of files, named by its key.
     */
    public void uploadFile(String url, Map<String, String> params, Map<String, File> files, RequestCallBack callBack) {
        RequestParams requestParams = buildParams(url, params);
        requestParams.setMultipart(true);
        for (Map.Entry<String, File> entry : files.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(requestParams, callBack);
    }

    private RequestParams buildParams(String url, Map<String, String> params) {
        RequestParams requestParams = new RequestParams(url);
        // xUtils would trust any certificate on https; the platform's default factory checks it.
        requestParams.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        String token = SpUtil.getString(Common.SP_KEY_TOKENKEY, "");
        if (!token.isEmpty() && (params == null || !params.containsKey("token"))) {
            requestParams.addBodyParameter("token", token);
        }
        return requestParams;
    }
}
