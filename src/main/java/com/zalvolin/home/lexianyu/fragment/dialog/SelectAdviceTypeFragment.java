/*
 * Shows a dialog listing advice types fetched from the server, lets the user pick one, and passes
 * the pick to the hosting activity. onCreateView calls initView to wire the views and the adapter
 * over the shared list, then calls initData to request the types. The success callback appends the
 * parsed types to that same list and refreshes the adapter. Tapping a row records it in
 * selectType, marks it checked and enables the OK button. OK passes selectType to the activity
 * through SelectType and closes the dialog, while the close icon only dismisses it.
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

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.adapter.SelectAdviceTypeAdapter;
import com.zalvolin.home.lexianyu.bean.Advice;
import com.zalvolin.home.lexianyu.business.MyCenterBusiness;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAdviceTypeFragment  extends DialogFragment implements View.OnClickListener {
    private  ImageView mClose_iv;
    private  Button mOk_bt;
    private  RecyclerView mSelectadvice_list_ry;
    private LinearLayoutManager mLinearLayoutManager;
    private RadioGroup mRadioGroup_rg;
    /**
     * Row last tapped; stays null until the first tap, which is also when OK becomes enabled.
     */
    private Advice selectType;
    /**
     * The same list object is handed to the adapter in initView and later filled by setListData,
     * which then calls notifyDataSetChanged so the rows appear.
     */
    private  List<Advice> list=new LinkedList<>();
    private  SelectAdviceTypeAdapter mSelectAdviceTypeAdapter;
    /**
     * Host activity, cast in initView; it receives the chosen type when OK is pressed.
     */
    private   SelectType mOnSlectTypeListener;
    public SelectAdviceTypeFragment() {

    }

    public static SelectAdviceTypeFragment newInstance() {
        return new SelectAdviceTypeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.dialog_selectadvicetype,null);
        // initView must run before initData: setListData, reached from initData's callback, calls
        // notifyDataSetChanged on the adapter that initView creates.
        initView(v);
        initData();
        return v;
    }

    private   void initView(View v) {
        // The host activity must implement SelectType, or this cast throws ClassCastException.
        mOnSlectTypeListener=(SelectType) getActivity();
        getDialog().setCancelable(true);
        // requestWindowFeature has to be called before the dialog's content is set, which for a
        // DialogFragment happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mClose_iv= (ImageView) v.findViewById(R.id.dialog_selectAdvice_close_iv);
        mOk_bt= (Button)v.findViewById(R.id.dialog_selectAdvice_ok_bt);
        mSelectadvice_list_ry= (RecyclerView)v.findViewById(R.id.dialog_selectAdvice_list_ry);
        mLinearLayoutManager=new LinearLayoutManager(getActivity());
        mSelectadvice_list_ry.setLayoutManager(mLinearLayoutManager);
        mSelectAdviceTypeAdapter=new SelectAdviceTypeAdapter(getActivity(),list);
        mSelectadvice_list_ry.setAdapter(mSelectAdviceTypeAdapter);
        // OK stays disabled until a row is tapped, so pressing it normally finds selectType set.
        mOk_bt.setEnabled(false);
        mOk_bt.setOnClickListener(this);
        mClose_iv.setOnClickListener(this);
        mSelectAdviceTypeAdapter.setListener(new SelectAdviceTypeAdapter.SelectAdviceTypeAdapterClickListener() {
            @Override
            public void onItemClick(Advice advice) {
                selectType=advice;
                // Checks the tapped row and clears every other one.
                for(int i=0;i<list.size();i++){
                    // Compares by reference, so only the exact tapped instance is checked; with
                    // three rows and the second tapped, the flags become false, true, false.
                    list.get(i).isChecked=list.get(i)==advice;
                }
                // Full refresh, because the previously checked row may be anywhere in the list.
                mSelectAdviceTypeAdapter.notifyDataSetChanged();
                mOk_bt.setEnabled(true);
            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_selectAdvice_close_iv:
                closeDialog();
                break;
            case R.id.dialog_selectAdvice_ok_bt:
                selectAdviceType();
                break;
        }
    }

    private void selectAdviceType() {
        // A null selectType skips the callback, but the dialog still closes.
        if(selectType!=null)
        mOnSlectTypeListener.setSelectType(selectType);
        closeDialog();
    }

    private void closeDialog() {
        getDialog().dismiss();
    }



    private  void  initData(){
        MyCenterBusiness.getReturnAdviceType(new RequestCallBack() {
            @Override
            public void onSuccess(String result, int code, String msg) {
                // Only code 1 is handled; any other code is ignored silently and the list stays
                // empty.
                if(code==1){
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // A malformed result or a missing "data" key throws JSONException, which
                        // is caught below and leaves the list unchanged.
                        String returnAdviceList=jsonObject.getString("data");
                        // The TypeToken keeps the generic element type, so Gson builds Advice
                        // objects rather than untyped maps.
                        List<Advice> advices=JsonUtils.fromJson(returnAdviceList, new TypeToken<List<Advice>>(){}.getType());
                        setListData(advices);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            @Override
            public void onFailed(String msg) {
                // On a network failure only a toast is shown; the list stays empty and OK stays
                // disabled.
                ToastUitl.showTextShort(R.string.ServerConnectionError);
            }
        });
    }

    private void setListData(List<Advice> advices) {
        // A null parse result is ignored. Non-null results are appended, not swapped in, so a
        // second call would add duplicate rows.
        if(advices!=null){
            list.addAll(advices);
            mSelectAdviceTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback the host activity implements to receive the chosen Advice.
     */
    public interface SelectType{
        public void setSelectType(Advice selectType);
    }
}
