/*
 * Offers a fixed list of four reasons for cancelling an order and reports the one chosen.
 * setListData fills the list, the adapter shows it and reports taps back. A tap marks that entry
 * as checked and enables the OK button. OK passes the chosen Advice to the SelectType listener
 * when both are set. OK and the close icon both dismiss the dialog.
 */
package com.zalvolin.home.lexianyu.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.adapter.SelectAdviceTypeAdapter;
import com.zalvolin.home.lexianyu.bean.Advice;

import java.util.LinkedList;
import java.util.List;

public class CancelOrderFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Filled by setListData when the view is built; the adapter shows this same list, so the
     * checked flags set here are what it draws.
     */
    private List<Advice> list = new LinkedList<>();
    private TextView mTitle_tv;
    private ImageView mClose_iv;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mSelectadvice_list_ry;
    private SelectAdviceTypeAdapter mSelectAdviceTypeAdapter;
    /**
     * Last tapped reason; it stays null until the first tap, which is also when OK becomes
     * enabled.
     */
    private Advice selectType;
    private SelectType mOnSlectTypeListener;
    private Button mOk_bt;
    private RadioGroup mRadioGroup_rg;

    public void setmOnSlectTypeListener(SelectType mOnSlectTypeListener) {
        this.mOnSlectTypeListener = mOnSlectTypeListener;
    }

    public CancelOrderFragment() {
    }

    public static CancelOrderFragment newInstance() {
        return new CancelOrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.dialog_selectadvicetype, null);
        initView(mRoot);
        return mRoot;
    }

    private void initView(View mRoot) {
        setListData();
        mTitle_tv = ((TextView) mRoot.findViewById(R.id.dialog_selectAdvice_title_tv));
        getDialog().setCancelable(true);
        mTitle_tv.setText("请选择取消订单的理由");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mClose_iv = (ImageView) mRoot.findViewById(R.id.dialog_selectAdvice_close_iv);
        mOk_bt = (Button) mRoot.findViewById(R.id.dialog_selectAdvice_ok_bt);
        mSelectadvice_list_ry = (RecyclerView) mRoot.findViewById(R.id.dialog_selectAdvice_list_ry);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mSelectadvice_list_ry.setLayoutManager(mLinearLayoutManager);
        mSelectAdviceTypeAdapter = new SelectAdviceTypeAdapter(getActivity(), list);
        mSelectadvice_list_ry.setAdapter(mSelectAdviceTypeAdapter);
        // OK stays disabled until a reason is tapped, so selectAdviceType is reached with a
        // selection unless the listener is missing.
        mOk_bt.setEnabled(false);
        mOk_bt.setOnClickListener(this);
        mClose_iv.setOnClickListener(this);
        mSelectAdviceTypeAdapter.setListener(new SelectAdviceTypeAdapter.SelectAdviceTypeAdapterClickListener() {
            @Override
            public void onItemClick(Advice advice) {
                selectType = advice;
                // Checks the entry whose position equals the tapped id and clears all the others.
                // This relies on setListData numbering ids 0 to 3 in list order, so tapping id "2"
                // checks the third entry.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isChecked = false;
                    if (advice.id.equals(String.valueOf(i))) {
                        list.get(i).isChecked = true;
                    }
                }
                mSelectAdviceTypeAdapter.notifyDataSetChanged();
                mOk_bt.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the OK button are registered with this listener; any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.dialog_selectAdvice_close_iv:
                closeDialog();
                break;
            case R.id.dialog_selectAdvice_ok_bt:
                selectAdviceType();
                break;
        }
    }

    /**
     * The listener is optional; without it, or without a selection, the dialog only closes.
     */
    private void selectAdviceType() {
        if (selectType != null && mOnSlectTypeListener != null) {
            mOnSlectTypeListener.setSelectType(selectType);
        }
        closeDialog();
    }

    private void closeDialog() {
        getDialog().dismiss();
    }

    /**
     * Each id is the entry's list index as a string, which the tap handler in initView depends on
     * to find the checked entry.
     */
    private void setListData() {
        Advice advice = new Advice();
        advice.advice_type = "我不想买了";
        advice.id = "0";
        Advice advice1 = new Advice();
        advice1.advice_type = "信息填写错误，重新拍";
        advice1.id = "1";
        Advice advice2 = new Advice();
        advice2.advice_type = "配送时差问题";
        advice2.id = "2";
        Advice advice3 = new Advice();
        advice3.advice_type = "其他";
        advice3.id = "3";
        list.add(advice);
        list.add(advice1);
        list.add(advice2);
        list.add(advice3);


    }

    public interface SelectType {
        void setSelectType(Advice advice);
    }
}
