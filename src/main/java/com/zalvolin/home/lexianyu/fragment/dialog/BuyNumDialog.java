/*
 * Asks for a quantity to buy and shows the stock passed to newInstance as the input's hint. OK
 * reports the number to the BuyOkListener the caller set, cancel dismisses, and a text watcher
 * strips leading zeros as the user types. setTitle writes to a view found in onCreateView, so it
 * works only after the view has been created.
 */
package com.zalvolin.home.lexianyu.fragment.dialog;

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
import com.zalvolin.home.lexianyu.util.ToastUitl;

import java.math.BigInteger;

public class BuyNumDialog extends DialogFragment{
    private EditText mNumCount_ed;
    private TextView mOKButton_tv;
    private TextView mCancelButton_tv;
    private int minNum =1;
    private TextView mTitle;
    private BuyOkListener listener;

    public void setListener(BuyOkListener listener) {
        this.listener = listener;
    }

    public BuyNumDialog() {
    }
    /**
     * The stock count goes into the arguments bundle under "maxnum", where Android keeps it when
     * it recreates the fragment.
     */
    public static BuyNumDialog newInstance(int maxNum) {
        BuyNumDialog fr = new BuyNumDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("maxnum", maxNum);
        fr.setArguments(bundle);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().setCancelable(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mRoot = inflater.inflate(R.layout.dialog_buynum,null);
        mOKButton_tv=(TextView)mRoot.findViewById(R.id.dialog_buynum_ok_tv);
        mCancelButton_tv=(TextView)mRoot.findViewById(R.id.dialog_buynum_cancel_tv);
        mNumCount_ed=(EditText) mRoot.findViewById(R.id.dialog_buynum_buycount_ed);
        // With a stock of 12 the hint reads 库存12件; the stock is shown only, and nothing here
        // compares the typed number to it.
        mNumCount_ed.setHint("库存"+getArguments().getInt("maxnum") +"件");
        mTitle=(TextView)mRoot.findViewById(R.id.dialog_buynum_title);
        mOKButton_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and "0" just closes. Any other number goes to the
                // listener, which must be set first. A number beyond int range is passed as
                // Integer.MAX_VALUE, more than any stock.
                if (!TextUtils.isEmpty(mNumCount_ed.getText().toString())) {
                  if (!mNumCount_ed.getText().toString().equals("0")){
                      listener.okClick(new BigInteger(mNumCount_ed.getText().toString()).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
                  }else {
                      dismiss();
                  }

                } else {
                    ToastUitl.showTextShort("请填写的购买数量");
                }
            }
        });
        mCancelButton_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mNumCount_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end and rewrites input such as "007" to "7" through
                // BigInteger. The setText call fires this watcher again, which finds no leading
                // zero and stops. "00" becomes "0" the same way.
                if (!TextUtils.isEmpty(mNumCount_ed.getText().toString())) {
                    String num = mNumCount_ed.getText().toString();
                    //光标位置调整
                    mNumCount_ed.setSelection(num.length());
                    if (num.length()>1&&num.startsWith("0")){
                        mNumCount_ed.setText(new BigInteger(num)+"");
                    }

                }
            }
        });
        return mRoot;
    }

    /**
     * Receives the chosen amount, limited to int range; the dialog does not dismiss itself after
     * calling it.
     */
    public interface BuyOkListener{
        void okClick(int num);
    }
    /**
     * mTitle is assigned only in onCreateView, so this must not be called before the view exists.
     */
    public void setTitle(String s){
        mTitle.setText(s);
    }
}
