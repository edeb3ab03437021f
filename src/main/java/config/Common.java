/*
 * Holds app-wide constants: SharedPreferences key names, verification-code countdown limits,
 * password length bounds, timing values and photo request codes, plus a few non-final static
 * fields that all callers share.
 */
package config;

/**
 * 一些常量
 */
public class Common {
    public static final int NUM = 3;// 发送验证码达到最大次数后的等待时间   s
    public static final int MINSECOND = 120;// 倒计时
    /**
     * Not final, so this is one process-wide value that any class can change; it starts at 0,
     * below the 120 of MINSECOND.
     */
    public static int SECOND = 0;  //判断剩余秒数必须 <=MINSECOND
    public static final String LOADING_MSG = "正在加载...";

    /**
     * With PSD_MIN_LENGTH this gives an allowed length range of 6 to 12, so the minimum must stay
     * at or below the maximum.
     */
    public static final int PSD_MAX_LENGTH = 12;// 新增密码输入框  设置密码最大长度
    public static final int PSD_MIN_LENGTH = 6;// 新增密码输入框  设置密码最小长度

    /* 自定义listview刷新时间间隔 */
    public static final int refresh_time = 1000;
    // 服务器Token
    public static final String SP_KEY_TOKENKEY = "token";
    // 商家ID
    public static final String SP_KEY_USERID = "userId";
    // 店铺名
    public static final String SP_KEY_SHOPNAME = "shopName";
    // 用户的头像
    public static final String SP_KEY_USERHEADPIC = "userHeadPic";
    // 是否开启友盟
    public static final String SP_KEY_UMENG = "umeng_is_open";
    // 登录成功之后用户的手机号码保存在sharedPreference里面
    public static final String SP_KEY_USERPHONE = "userPhone";
    public static final String VERSIONCODE_KEY = "versioncode";

    public static final int CODE_TRUE = 1;//结果 true
    public static final int CODE_FALSE = 0;//结果false

    public static final String RENMINBI_SIGN = "¥";
    public static final int TIME = 2000;//    定时器任务的时间
    public static final String EDIT_CONTENT_KEY="edit_content_key";//在编辑框界面传过来的值
    public static final String Serviernum="123123123";


    /*account*/
    public static String head_pic_name_true = "headpic.jpg";
    /**
     * Both head picture file names are non-final statics, so changing one changes it for every
     * reader.
     */
    public static String head_pic_name_false = "headpictemp.jpg";
    /**
     * The three photo codes are the distinct values 1, 2 and 3, so a result handler can tell them
     * apart; a new code must not reuse them.
     */
    public static final int PHOTO_CROP = 1;
    public static final int PHOTO_TACK_PIC = 2;
    public static final int PHOTO_SELECT_PIC = 3;

}
