/*
 * Shows the account screen: shop name and masked phone from stored values, and the head picture
 * from a stored URL, with three tap targets for picture change, phone rebinding and password
 * change. A new picture comes from the camera or the gallery, passes through
 * CommonUtils.getCropImageIntent, and comes back as a PHOTO_CROP result. That bitmap is saved to
 * the external cache and then uploaded; on success the returned URL is stored and displayed. Phone
 * rebinding is started for result under REQUESTCODE, and the returned number is written into the
 * phone label.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.business.MyCenterBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.CommonUtils;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.SpUtil;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import config.Common;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户：包含更换头像，绑定手机
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView mHeadPic_iv;
    private TextView mAccountName_tv;
    private TextView mShopName_tv;
    private TextView mBandPhoneNum_tv;
    private RelativeLayout mUpdateLoginPwd_ry;
    /**
     * Request code 17 links the rebind start in bandPhone to its branch in onActivityResult.
     */
    public static final int REQUESTCODE = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myaccount);
        initView();
    }

    @Override
    protected void initView() {
        initTitle(true, "我的账户", false);

        mHeadPic_iv = (SimpleDraweeView) findViewById(R.id.fr_ac_myCcount_headPic_iv);
        mAccountName_tv = (TextView) findViewById(R.id.ac_myCcount_accont_name_tv);
        mShopName_tv = (TextView) findViewById(R.id.ac_myCcount_shop_name_tv);
        // Empty string when no shop name is stored.
        mShopName_tv.setText(SpUtil.getString(Common.SP_KEY_SHOPNAME, ""));
        mBandPhoneNum_tv = (TextView) findViewById(R.id.ac_myCcount_bond_phone_tv);
        mUpdateLoginPwd_ry = (RelativeLayout) findViewById(R.id.ac_myCcount_login_Pwd_ry);


        String phoneString = SpUtil.getString(Common.SP_KEY_USERPHONE, "");
        // This masks characters 4 to 7; for example, 13812345678 becomes 138****5678. A shorter
        // value, including the empty default, is shown unmasked, as on the Me tab.
        if (phoneString.length() >= 11) {
            // substring(7, 11) keeps exactly four characters, so a value longer than 11 characters
            // loses everything after the eleventh.
            phoneString = phoneString.substring(0, 3)+"****"+phoneString.substring(7,11);
        }
        mBandPhoneNum_tv.setText(phoneString);
        // The account-name label shows the same masked phone, not a separate name.
        mAccountName_tv.setText(phoneString);

        mHeadPic_iv.setOnClickListener(this);
        mBandPhoneNum_tv.setOnClickListener(this);
        mUpdateLoginPwd_ry.setOnClickListener(this);

        // Empty string when no picture URL is stored; the string is parsed as it stands.
        String url = SpUtil.getString(Common.SP_KEY_USERHEADPIC, "");
        L.e(url);
        mHeadPic_iv.setImageURI(Uri.parse(url));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_ac_myCcount_headPic_iv:
                //选择头像
                selectHeadPic();
                break;
            case R.id.ac_myCcount_bond_phone_tv:
                //绑定手机号
                bandPhone();
                break;
            case R.id.ac_myCcount_login_Pwd_ry:
                //修改登录密码
                upDataLoginPwd();
                break;
        }
    }


    /**
     * 选择头像
     */
    private void selectHeadPic() {

        // The dialog's negative button opens the camera and its positive button opens the gallery.
        AlertDialog.Builder builder = new AlertDialog.Builder(getForegroundActivity());
        builder.setTitle("请选择图片");
        builder.setMessage("");
        builder.setNegativeButton("拍照",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The old file is deleted first so the camera writes a fresh image at the
                        // path the PHOTO_TACK_PIC branch later reads.
                        File mFile = new File(getForegroundActivity().getExternalCacheDir(),
                                Common.head_pic_name_false);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT asks the camera app to write the full image to this file
                        // URI.
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(
                                        getForegroundActivity()
                                                .getExternalCacheDir(),
                                        Common.head_pic_name_false)));
                        startActivityForResult(openCameraIntent, Common.PHOTO_TACK_PIC);
                    }
                });
        builder.setPositiveButton("从相册选择",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // 打开手机相册
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        // The picked image's URI comes back as the result data and is handled in
                        // the PHOTO_SELECT_PIC branch.
                        startActivityForResult(intent, Common.PHOTO_SELECT_PIC);
                    }
                });
        builder.create().show();
    }

    /**
     * 修改登录密码
     */
    private void upDataLoginPwd() {
        Intent i = new Intent(this, UpdateLoginPwdActivity.class);
        startActivity(i);
    }

    /**
     * 绑定手机号
     */
    private void bandPhone() {

        // Started for result so the returned number can replace the label without reloading.
        Intent i = new Intent(this, UpdatePhoneGetMessageCodeActivity.class);
        startActivityForResult(i,REQUESTCODE);

    }

    /**
     * The rebind check stands apart from the picture chain below, so REQUESTCODE results are
     * handled first and the picture branches still run for their own codes; the picture steps run
     * camera or gallery, then crop, then PHOTO_CROP.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUESTCODE && resultCode == RESULT_OK){
            if(data != null){
                String phoneStr = data.getStringExtra("phone");
                // Only the bound-phone label is updated, with the value exactly as returned.
                mBandPhoneNum_tv.setText(phoneStr);
            }
        }
        if (requestCode == Common.PHOTO_CROP) {
            // Any result other than cancel is accepted, and the cropped bitmap is read from the
            // "data" extra.
            if (resultCode != RESULT_CANCELED) {
                if (CommonUtils.ExistSDCard()) {
                    if (data != null) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        // Saved as head_pic_name_true in the external cache, apart from the
                        // camera's file; the upload starts only if saving reports success.
                        boolean issave = CommonUtils.SaveBitmap(bitmap,
                                getExternalCacheDir().getAbsolutePath(), Common.head_pic_name_true);
                        if (issave) {
                            //调用接口
                            UpLoadUserHeadPic();


                        } else {
                            ToastUitl.showTextShort("保存图片失败");
                        }
                    }
                }
            }
        } else if (requestCode == Common.PHOTO_SELECT_PIC) {//从相册
            // The gallery branch does not check resultCode; a null intent skips cropping.
            if (data != null) {
                // 裁剪
                CommonUtils.getCropImageIntent(this, data.getData());
            }
        } else if (requestCode == Common.PHOTO_TACK_PIC) {
            if (resultCode != RESULT_CANCELED) {
                if (CommonUtils.ExistSDCard()) {
                    // Reads the same cache path the camera was told to write to.
                    File file_false = new File(getExternalCacheDir()
                            .getAbsolutePath(), Common.head_pic_name_false);
                    // 裁剪
                    CommonUtils.getCropImageIntent(this,
                            Uri.fromFile(file_false));
                } else {
                    ToastUitl.showTextShort("没有找到存储卡，不能存储图片 ");
                }
            }
        }
        // The superclass sees every result after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传用户头像
     */
    private void UpLoadUserHeadPic() {
        // A new dialog is made for each upload; it is final so the callbacks can dismiss it.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        MyCenterBusiness.upLoadHeadPic(new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {

                loadingDialog.dismiss();
                if (code == 1) {

                    ToastUitl.showTextShort("更换头像成功");

                    try {
                        // Reads data.img_path and stores it so later openings show it; a parse
                        // error after the success toast leaves the old picture shown.
                        String url = new JSONObject(json).getJSONObject("data").getString("img_path");
                        SpUtil.putString(Common.SP_KEY_USERHEADPIC, url);
                        mHeadPic_iv.setImageURI(Uri.parse(url));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUitl.showTextShort("更换头像失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                // The base class handles the failure message before the dialog closes.
                onFailedInBase(msg);
                loadingDialog.dismiss();

            }
        });
    }


}
