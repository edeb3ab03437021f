/*
 * Starts the app by enabling push when the stored setting allows it, choosing where to go, and
 * opening that screen after a fixed 4-second delay. getUserData records the first launch of a
 * newer version code. If a user id and token are saved, it also posts to a token endpoint whose
 * callbacks set login_or_main and type. The handler reads type only when the delayed message
 * arrives: 0 opens the intro pager and passes login_or_main on, 1 opens login, 2 opens the main
 * screen. onDestroy drops the pending message.
 */
package com.zalvolin.home.lexianyu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.bean.User;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.SpUtil;
import com.zalvolin.home.lexianyu.util.UIUtils;
import com.umeng.message.PushAgent;

import config.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    /**
     * The extra key and its two values are shared with SplashActivity, which compares against
     * goType_Main.
     */
    public static String IntenKey = "goType";
    public static String goType_Main = "main";
    public static String goType_login = "login";
    private String login_or_main;
    /**
     * If nothing has changed it by the time the delayed message arrives, the login screen opens.
     */
    private int type =1;//1去登录页
    /**
     * Set only on the first launch after the version code rises; it turns either target into the
     * intro pager.
     */
    private boolean IsViewPagerShow = false;
    public ImageView mImageView ;
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            L.e( "下一页"+type+" isVp"+IsViewPagerShow);
                // The branch uses the type at the moment the message is handled, so late callbacks
                // that change it before then still count.
                if (type == 2){//去首页
                    Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }else if(type ==1){//去登录页
                    Intent i = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }else if(type == 0){//去ViewPager
                    Intent intent = new Intent(WelcomeActivity.this, SplashActivity.class);
                    intent.putExtra(IntenKey,login_or_main);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_welcome);

        initUmeng();
        initView();
        getData();
    }

    private void initUmeng() {
        PushAgent mPushAgent = PushAgent.getInstance(this);

        // The default is true, so push is enabled unless the setting has been stored as false.
        if(SpUtil.gettBolean(Common.SP_KEY_UMENG,true))
            mPushAgent.enable();
    }
    @Override
    protected void initView() {
        mImageView =(ImageView) findViewById(R.id.ac_welcome_idnex_iv);
    }

    public  void getData(){


        getUserData();
        getImages();
        // handleMessage ignores the message value; the 4000 ms delay gives the token request time
        // to set type and login_or_main before the handler reads them.
        handler.sendEmptyMessageDelayed(1,4000);
    }

    public void getImages(){

    }

    @Override
    protected void onDestroy() {
        // Back during the delay closes this screen; the pending jump must not open the next one.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    public void getUserData() {
        String userId = SpUtil.getString(Common.SP_KEY_USERID,"");
        String token = SpUtil.getString(Common.SP_KEY_TOKENKEY,"");
        int versioncode = SpUtil.getInt(Common.VERSIONCODE_KEY,0);
        // With nothing stored yet (0) and a current version code of 5, 5 is saved and the pager is
        // shown; the next launch sees 5 > 5 false and skips it.
        if(UIUtils.getVersionCode()> versioncode){//是否是新版本第一次启动
            SpUtil.putInt(Common.VERSIONCODE_KEY,UIUtils.getVersionCode());
            IsViewPagerShow = true ;
            checkUserIDandToken(userId,token);
        }else {
            IsViewPagerShow = false ;
            checkUserIDandToken(userId,token);
        }

    }

    private void checkUserIDandToken(String userId, String token) {
        // Both values must be present; otherwise the route is set locally without any request.
        if(!TextUtils.isEmpty(userId)&& !TextUtils.isEmpty(token)) {//已保存登录信息

            HttpUtil http = HttpUtil.getHttpUtil();
            String url = "http://api.example/index.php/App/User/edit_user_token";
            http.sendPostWithTimeOut(url, null, new RequestCallBack() {
                @Override
                public void onFailed(String msg) {
                    // A failed request still routes toward the main screen, or the pager, and
                    // keeps the stored user.
                    onFailedInBase(msg);
                    login_or_main = goType_Main;
                    if(IsViewPagerShow)
                        type = 0;
                    else
                        type = 2;
                }

                @Override
                public void onSuccess(String json, int code, String msg) {
                    if (code == 1) {
                        User u = null;
                        try {
                            // The user object is read from the "data" field; if parsing throws,
                            // the trace is printed and type and login_or_main keep their previous
                            // values.
                            String data = new JSONObject(json).getString("data");
                            u = JsonUtils.fromJson(data, User.class);
                            if (u != null) {//保存信息到sp
                                LoginBusiness.saveUserToSp(u);
                            }

                            login_or_main = goType_Main;
                            if(IsViewPagerShow)
                                type = 0 ;
                            else
                                type = 2;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any code other than 1 clears the stored user and routes toward login.
                        LoginBusiness.cleanUserToSp();
                        login_or_main = goType_login;
                        if(IsViewPagerShow)
                            type = 0;
                        else
                            type = 1;
                    }
                }
            }, 2000);


        }else {
            // Without saved credentials the target is login, shown through the pager on a new
            // version's first launch.
            login_or_main = goType_login;
            if(IsViewPagerShow)
                type = 0;
            else
                type = 1;
        }
    }
}
