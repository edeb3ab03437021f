/*
 * Builds a personal-center screen that shows a masked phone number, a shop name and a head
 * picture, all read through SpUtil, and opens a different activity for each tappable row or
 * title-bar control. One instance is shared through a static field that newInstance fills and
 * onDestroy clears. initView finds every view and attaches this fragment as the single click
 * listener, and onClick routes each tap by view id to a small launcher method. After the account
 * activity returns, onActivityResult reloads the head picture, so it relies on initView having
 * already set mHeadPic_iv.
 */
package com.zalvolin.home.lexianyu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.mine.AllOrderActivity;
import com.zalvolin.home.lexianyu.activity.mine.MyAccountActivity;
import com.zalvolin.home.lexianyu.activity.mine.MyAddressListActivity;
import com.zalvolin.home.lexianyu.activity.mine.MyCollectionActivity;
import com.zalvolin.home.lexianyu.activity.mine.MyFootprintActivity;
import com.zalvolin.home.lexianyu.activity.mine.OptionActivity;
import com.zalvolin.home.lexianyu.activity.mine.WaitPayActivity;
import com.zalvolin.home.lexianyu.activity.mine.WaitReceivingActivity;
import com.zalvolin.home.lexianyu.activity.mine.WaitSendActivity;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.SpUtil;

import config.Common;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private TextView mPhone_tv;
    private TextView mName_tv;
    private TextView mMangerAddress_tv;
    private SimpleDraweeView mHeadPic_iv;
    /**
     * Holds the instance that newInstance returns; onDestroy sets it back to null.
     */
    private static MeFragment meFragment;
    private LinearLayout mMyOrder_ly;
    private LinearLayout mMyCollection_ly;
    private LinearLayout mMyFootprint_ly;
    private LinearLayout mWaitPay_ly;
    private LinearLayout mWaitReceiving_ly;
    private LinearLayout mWaitSend_ly;

    /**
     * Returns the shared instance held in a static field until that one is destroyed. Double-checked
     * locking creates it at most once, even if called from several threads.
     */
    public static MeFragment newInstance() {
        if (meFragment == null) {
            synchronized (MeFragment.class) {
                if (meFragment == null) {
                    meFragment = new MeFragment();
                }
            }
        }
        return meFragment;
    }

    @Override
    public void onDestroy() {
        // The next host gets a new fragment instead of this one and its dead views.
        meFragment = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes from fr_mine are not
        // resolved against the container.
        View v = inflater.inflate(R.layout.fr_mine, null);
        initView(v);
        return v;
    }

    @Override
    protected void initView(View v) {
        initTitle(false, "个人中心", true, v);

        mRight_iv.setImageResource(R.mipmap.mine_right);

        mPhone_tv = (TextView) v.findViewById(R.id.fr_mine_phone_tv);
        mName_tv = (TextView) v.findViewById(R.id.fr_mine_name_tv);
        mMangerAddress_tv = (TextView) v.findViewById(R.id.fr_mine_managaddress_tv);
        mHeadPic_iv = (SimpleDraweeView) v.findViewById(R.id.fr_mine_headPic_iv);

        // The stored head-picture URL is read with an empty default and handed to the Fresco view
        // as a Uri; onActivityResult repeats this read.
        String url = SpUtil.getString(Common.SP_KEY_USERHEADPIC, "");
        L.e("1" + url);
        mHeadPic_iv.setImageURI(Uri.parse(url));
        mMyOrder_ly = (LinearLayout) v.findViewById(R.id.fr_mine_myOrder_ly);
        mMyCollection_ly = (LinearLayout) v.findViewById(R.id.fr_mine_myCollection_ly);
        mMyFootprint_ly = (LinearLayout) v.findViewById(R.id.fr_mine_myFootprint_ly);
        mWaitPay_ly = (LinearLayout) v.findViewById(R.id.fr_mine_wait_pay_ly);
        mWaitReceiving_ly = (LinearLayout) v.findViewById(R.id.fr_mine_wait_receiving_ly);
        mWaitSend_ly = (LinearLayout) v.findViewById(R.id.fr_mine_wait_send_ly);
        String mPhoneStr = SpUtil.getString(Common.SP_KEY_USERPHONE, "");
        // Mask the middle digits of an 11-digit phone number
        if (mPhoneStr.length() >= 11) {
            // For example, "13812345678" becomes "138****5678"; the length check keeps
            // substring(7, 11) in range, and anything past the eleventh character is dropped.
            mPhone_tv.setText(mPhoneStr.substring(0, 3) + "****" + mPhoneStr.substring(7, 11));
        } else {
            mPhone_tv.setText(mPhoneStr);
        }
        mName_tv.setText(SpUtil.getString(Common.SP_KEY_SHOPNAME, ""));

        mMangerAddress_tv.setOnClickListener(this);
        mHeadPic_iv.setOnClickListener(this);
        mMyOrder_ly.setOnClickListener(this);

        // Both rows are hidden, yet their click listeners are still attached and their onClick
        // cases remain, so showing them again needs no other change.
        mMangerAddress_tv.setVisibility(View.GONE);
        mMyCollection_ly.setVisibility(View.GONE);

        mMyCollection_ly.setOnClickListener(this);
        mMyFootprint_ly.setOnClickListener(this);
        mWaitPay_ly.setOnClickListener(this);
        mWaitReceiving_ly.setOnClickListener(this);
        mWaitSend_ly.setOnClickListener(this);

        // The inherited title-bar views share this listener; onClick tells them apart by the
        // title_bar ids.
        mRight_iv.setOnClickListener(this);
        mTitle_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every registered view comes through here; an id with no case falls to default and
        // nothing happens.
        switch (v.getId()) {
            case R.id.title_bar_title_tv:
                // Each title tap creates and shows a new LoadingDialog, and nothing in this class
                // dismisses it.
                LoadingDialog diad = new LoadingDialog(getActivity());
                diad.show();
                break;
            case R.id.title_bar_right_bt:
                setOption();
                break;
            case R.id.fr_mine_headPic_iv:
                upLoadImage();
                break;
            case R.id.fr_mine_managaddress_tv:
                manageAddress();
                break;
            case R.id.fr_mine_myOrder_ly:
                myOrder();
                break;
            case R.id.fr_mine_wait_pay_ly:
                waitPay();
                break;
            case R.id.fr_mine_wait_send_ly:
                waitSend();
                break;
            case R.id.fr_mine_wait_receiving_ly:
                waitReceiving();
                break;
            case R.id.fr_mine_myCollection_ly:
                myCollection();
                break;
            case R.id.fr_mine_myFootprint_ly:
                myFootprint();
                break;
            default:
                break;
        }
    }

    private void upLoadImage() {
        Intent i = new Intent(getActivity(), MyAccountActivity.class);
        // Request code 1 is used, but onActivityResult checks neither it nor the result code.
        startActivityForResult(i, 1);
    }

    private void manageAddress() {
        Intent intent = new Intent(getActivity(), MyAddressListActivity.class);
        startActivity(intent);
    }

    /**
     * This launcher and those below each start one activity with no extras and expect no result.
     */
    private void myOrder() {
        Intent intent = new Intent(getActivity(), AllOrderActivity.class);
        startActivity(intent);
    }

    private void waitPay() {
        Intent intent = new Intent(getActivity(), WaitPayActivity.class);
        startActivity(intent);
    }

    private void waitSend() {
        Intent intent = new Intent(getActivity(), WaitSendActivity.class);
        startActivity(intent);
    }

    private void waitReceiving() {
        Intent intent = new Intent(getActivity(), WaitReceivingActivity.class);
        startActivity(intent);
    }

    private void myFootprint() {
        Intent it = new Intent(getActivity(), MyFootprintActivity.class);
        startActivity(it);
    }

    private void myCollection() {
        Intent it = new Intent(getActivity(), MyCollectionActivity.class);
        startActivity(it);
    }

    /**
     * Reached from the right title-bar icon, whose image initView sets to mine_right.
     */
    private void setOption() {
        Intent it = new Intent(getActivity(), OptionActivity.class);
        startActivity(it);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e(SpUtil.getString(Common.SP_KEY_USERHEADPIC, ""));
        // The stored value is read again rather than taking anything from data, so the picture
        // always matches whatever URL is saved when this callback runs.
        mHeadPic_iv.setImageURI(Uri.parse(SpUtil.getString(Common.SP_KEY_USERHEADPIC, "")));
    }
}
