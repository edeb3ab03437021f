/*
 * Verifies an SMS code sent to the stored phone number, then opens the screen for changing that
 * number. The get-code button asks CommonsBusiness.sendMsgCode to send a code and starts a
 * countdown driven by CountDownRunnable. The runnable's observer advances Common.SECOND once a
 * second and re-enables the button when it reaches Common.MINSECOND. OK is enabled only for a
 * four-character code and sends it with LoginBusiness.checkSms. On success it stops the countdown,
 * dismisses the dialog and starts ModifyPhoneActivity for a result. The elapsed time is kept in
 * Common.SECOND, not in the dialog, so reopening the dialog mid-countdown resumes it.
 */
package com.zalvolin.home.lexianyu.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.mine.ModifyPhoneActivity;
import com.zalvolin.home.lexianyu.business.CommonsBusiness;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.listener.DataObserver;
import com.zalvolin.home.lexianyu.runnable.CountDownRunnable;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.SpUtil;
import com.zalvolin.home.lexianyu.util.ToastUitl;
import com.zalvolin.home.lexianyu.util.UIUtils;

import config.Common;

public class GetMessageCodeFragemnt extends DialogFragment {
    private TextView mSend_tv;
    private TextView mPhone_tv;
    private EditText mMsg_ed;
    private TextView mBtton_bt;
    private TextView mCancel_bt;
    private int mTime = 0;
    private CountDownRunnable countDownRunnable;
    private String sms;

    public GetMessageCodeFragemnt() {
    }

    /**
     * The success path opens the next step from whichever activity hosts the dialog then
     * (getActivity), so a recreated host is used too.
     */
    public static GetMessageCodeFragemnt newInstance() {
        return new GetMessageCodeFragemnt();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.dialog_checkmsgcode, null);
        initView(mRoot);
        return mRoot;
    }


    private void initView(View mRoot) {
        getDialog().setCancelable(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhone_tv = ((TextView) mRoot.findViewById(R.id.dialog_checkmsgcode_phone_tv));
        mMsg_ed = ((EditText) mRoot.findViewById(R.id.dialog_checkmsgcode_msg_ed));
        mSend_tv = ((TextView) mRoot.findViewById(R.id.dialog_checkmsgcode_getmsg_tv));
        mBtton_bt = ((TextView) mRoot.findViewById(R.id.dialog_checkmsgcode_ok_bt));
        mCancel_bt = ((TextView) mRoot.findViewById(R.id.dialog_checkmsgcode_cancel_bt));
        // Read once here for the hint text; the two network calls read the preference again when
        // clicked.
        final String phone = SpUtil.getString(Common.SP_KEY_USERPHONE, "");
        mMsg_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK is enabled only when the input is exactly four characters long.
                if (s.length() == 4) {
                    mBtton_bt.setEnabled(true);
                } else {
                    mBtton_bt.setEnabled(false);
                }
            }
        });
        // Shows the last four characters of the stored phone number, so a number ending in 5678
        // shows 5678.
        if (!TextUtils.isEmpty(phone)) {
            mPhone_tv.setText("输入手机尾号" + phone.substring(phone.length() - 4) + "接收到的短信验证码");
            L.e(phone.substring(phone.length() - 3));
        }
        mCancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtton_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String codeStr = mMsg_ed.getText().toString();
                // The same MSG_TYPE_UPDATPHONE is passed to sendMsgCode below.
                LoginBusiness.checkSms(SpUtil.getString(Common.SP_KEY_USERPHONE, ""), codeStr, CommonsBusiness.MSG_TYPE_UPDATPHONE, new RequestCallBack() {
                    @Override
                    public void onSuccess(String json, int code, String msg) {
                        if (code == 1) {
                            // Stops the countdown before leaving, so the runnable no longer
                            // updates this dialog's button.
                            UIUtils.getHandler().removeCallbacks(countDownRunnable);
                            // The host is captured before dismiss, so it can still launch the next
                            // screen after the dialog is gone.
                            Activity host = getActivity();
                            dismiss();
                            Intent intent = new Intent(host, ModifyPhoneActivity.class);
                            intent.putExtra("code", codeStr);
                            // Request code is 17, which the host activity's
                            // onActivityResult receives.
                            host.startActivityForResult(intent, 17);
                        } else {
                            ToastUitl.showTextShort(msg);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        ToastUitl.showTextShort(R.string.ServerConnectionError);
                    }
                });

            }
        });
        mSend_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot request another code while this request
                // runs; any failure re-enables it.
                mSend_tv.setEnabled(false);
                final LoadingDialog dialog = new LoadingDialog(getActivity());
                dialog.show();
                CommonsBusiness.sendMsgCode(SpUtil.getString(Common.SP_KEY_USERPHONE, ""), new RequestCallBack() {
                    @Override
                    public void onSuccess(String json, int code, String msg) {
                        dialog.dismiss();
                        if (code == 1) {
                            // Starts the countdown at once; after that the observer reposts the
                            // runnable every second.
                            UIUtils.postDelayed(countDownRunnable, 0);
                        } else {
                            mSend_tv.setEnabled(true);
                        }

                    }

                    @Override
                    public void onFailed(String msg) {
                        dialog.dismiss();
                        mSend_tv.setEnabled(true);

                    }
                }, CommonsBusiness.MSG_TYPE_UPDATPHONE);
            }
        });
        countDownRunnable = CountDownRunnable.getInstance();
        // On each tick, either advances Common.SECOND and reposts in one second, or at
        // Common.MINSECOND resets it to 0 and re-enables sending. With a limit of 60, the first
        // tick moves SECOND from 0 to 1 and the button reads 59秒后重试.
        countDownRunnable.setDataObserver(new DataObserver() {
            @Override
            public void onDataSuccess(String s) {

            }

            @Override
            public void onDataSuccess(int value) {
                if (Common.SECOND < Common.MINSECOND) {
                    Common.SECOND++;
                    // Removing pending callbacks before reposting keeps only one tick queued, so
                    // the countdown cannot run faster than once a second.
                    UIUtils.getHandler().removeCallbacks(countDownRunnable);
                    UIUtils.postDelayed(countDownRunnable, 1000);
                    mSend_tv.setEnabled(false);
                    mSend_tv.setText(Common.MINSECOND - Common.SECOND + "秒后重试");
                } else {
                    Common.SECOND = 0;
                    UIUtils.getHandler().removeCallbacks(countDownRunnable);
                    mSend_tv.setEnabled(true);
                    mSend_tv.setText("获取验证码");
                }
            }
        });
        // A nonzero SECOND means a countdown was left running when an earlier dialog closed, so it
        // resumes at once with the remaining time shown.
        if (Common.SECOND != 0) {
            UIUtils.getHandler().removeCallbacks(countDownRunnable);
            UIUtils.postDelayed(countDownRunnable, 0);
        }
    }

}
