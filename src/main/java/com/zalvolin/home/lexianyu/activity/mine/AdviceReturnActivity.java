/*
 * Collects a feedback message and a feedback type, then submits them through MyCenterBusiness. A
 * text watcher keeps a character counter and the submit button's enabled state in step with the
 * input. The type comes back through setSelectType after showDialog opens
 * SelectAdviceTypeFragment. sendReturnMsg checks both the message and the type before sending, and
 * shows a loading dialog while the request runs.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.bean.Advice;
import com.zalvolin.home.lexianyu.business.CommonsBusiness;
import com.zalvolin.home.lexianyu.business.MyCenterBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.fragment.dialog.SelectAdviceTypeFragment;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

/**
 * 意见反馈
 */
public class AdviceReturnActivity extends BaseActivity implements View.OnClickListener, SelectAdviceTypeFragment.SelectType {

    private Button mSaveUpdata_bt;
    private EditText mInput_ed;
    private TextView mSelectType_tv,mInputNum_tv,mServerPhone_tv;
    private RelativeLayout mSelectType_rl;


    /**
     * Null until a type is picked; sendReturnMsg refuses to send while it is null.
     */
    private Advice advice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_acvicereturn);
        initView();
    }

    @Override
    protected void initView() {
        initTitle(true,"意见反馈",false);

        mSaveUpdata_bt = (Button) findViewById(R.id.ac_advice_return_saveUpdata_tv);
        mInput_ed = (EditText) findViewById(R.id.ac_advice_return_inputAdvice_tv);
        mSelectType_tv = (TextView) findViewById(R.id.ac_advice_return_selectType_tv);
        mInputNum_tv = (TextView) findViewById(R.id.ac_advice_return_input_num_tv);
        mSelectType_rl = (RelativeLayout) findViewById(R.id.ac_advice_return_selectType_rl);
        mServerPhone_tv = (TextView) findViewById(R.id.ac_advice_return_serverPhone_tv);


        mSaveUpdata_bt.setOnClickListener(this);
        mSelectType_rl.setOnClickListener(this);
        mServerPhone_tv.setOnClickListener(this);

        mInput_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the raw length, spaces included, while the button uses the
                // trimmed length: typing three spaces shows 3/200 but leaves submit disabled.
                mInputNum_tv.setText(Html.fromHtml("<font color='#FF0000'>"+mInput_ed.getText().length() + "</font>" + "/200"));
                mSaveUpdata_bt.setEnabled(mInput_ed.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_advice_return_selectType_rl: // 选择反馈类型
                showDialog();
                break;
            case R.id.ac_advice_return_saveUpdata_tv: // 提交
                sendReturnMsg();
                break;
            case R.id.ac_advice_return_serverPhone_tv: // 客服
                CommonsBusiness.callServer(this);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: a trimmed message under 30 characters is rejected first, even when no
     * type is chosen, and a missing type is rejected second. A 45-character message with a type
     * selected is sent together with advice.id.
     */
    private void sendReturnMsg(){
        final String msg = mInput_ed.getText().toString().trim();
        if (msg.length() < 30){
            ToastUitl.showTextShort("请输入最少30个字的反馈信息");
        }else if (advice == null){
            ToastUitl.showTextShort("请选择反馈类型");
        }else {
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();
            MyCenterBusiness.returnUserOpinio(advice.id, msg, new RequestCallBack() {
                @Override
                public void onSuccess(String data, int code, String msg) {
                    // Only code 1 counts as success and closes the screen; the loading dialog is
                    // dismissed on every path, whether the request succeeds or fails.
                    if (code == 1){
                        ToastUitl.showToast("提交成功，谢谢您的反馈信息");
                        finish();
                    }else {
                        ToastUitl.showToast("提交失败，请稍后再试");
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailed(String msg) {
                    onFailedInBase(msg);
                    dialog.dismiss();
                }
            });
        }
    }

    private void showDialog(){
        SelectAdviceTypeFragment selectAdviceType = SelectAdviceTypeFragment.newInstance();
        selectAdviceType.show(getSupportFragmentManager(),"selectAdviceType");
    }

    @Override
    public void setSelectType(Advice selectType) {
        advice = selectType;
        mSelectType_tv.setText(advice.advice_type);

    }
}
