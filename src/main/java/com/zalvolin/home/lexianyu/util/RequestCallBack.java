/*
 * Base xUtils string callback that checks every successful response before the subclass sees it.
 * The body is parsed as JSON with an int "code" and a string "msg". One fixed msg value clears the
 * stored user and opens LoginActivity; any other msg passes body, code and msg to the
 * three-argument onSuccess. Errors reach onFailed with an empty message.
 */
package com.zalvolin.home.lexianyu.util;

import android.content.Intent;

import com.zalvolin.home.lexianyu.activity.login.LoginActivity;
import com.zalvolin.home.lexianyu.application.BaseApplication;
import com.zalvolin.home.lexianyu.business.LoginBusiness;

import org.json.JSONObject;
import org.xutils.common.Callback;

public abstract  class RequestCallBack implements Callback.CommonCallback<String> {
    @Override
    public void onSuccess(String json) {
        L.json(json);
        L.e(json);
        try {
            JSONObject jsonObject=new JSONObject(json);
            // getInt and getString throw when a key is missing or has the wrong type. Such a body
            // goes to the catch, and the subclass is not called. Exceptions thrown inside the
            // subclass's onSuccess land in the same catch and show the same generic toast.
            int code=jsonObject.getInt("code");
            String msg=jsonObject.getString("msg");
            if ("Hacker!".equals(msg)){
                ToastUitl.showTextShort("用户信息已过期，请重新登录");
                Intent i = new Intent(BaseApplication.getContext(), LoginActivity.class);
                LoginBusiness.cleanUserToSp();
                // Required because the activity is started from the application Context rather
                // than from an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getContext().startActivity(i);
            }else {
                onSuccess(json, code, msg);
            }
        }catch (Exception e){
            L.e(e.getMessage());
            ToastUitl.showToast("数据出错啦...拼命抢修中...");
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        L.e("onError123123");
        onFailed("");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // 主动调用取消请求的异常会被捕获并通过此方法回调, 参考: Callback.Cancelable  
        L.e("onCancelled");
    }

    @Override
    public void onFinished() {
        // 网络请求结束后, 主线程回调. 不论成功, 取消, 还是异常. 此时仍处在主线程, 可以更新UI.  
        L.e("onFinished");
    }
    public abstract void onSuccess(String result, int code, String msg);
    public abstract void onFailed(String msg);
}
