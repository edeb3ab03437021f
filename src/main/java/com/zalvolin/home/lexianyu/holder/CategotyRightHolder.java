/*
 * Holds the views of one category row: a name header and six cells, each made of a LinearLayout, a
 * TextView and a SimpleDraweeView. The constructor looks up every view by id once. It also adds
 * the cells to three lists in the order 1 to 6, so index i in linearLayoutViewList, textViewList
 * and simpleDraweeViewList refers to the same cell. Binding code can loop over an index instead of
 * naming each numbered field. Two further LinearLayouts, ll_1 and ll_2, are exposed separately.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;

import java.util.ArrayList;
import java.util.List;

public class CategotyRightHolder extends RecyclerView.ViewHolder{
    /**
     * Each numbered field is also reachable through the matching list at index number minus one.
     */
    public LinearLayout linearlayout_1, linearlayout_2, linearlayout_3, linearlayout_4, linearlayout_5, linearlayout_6;
    public TextView text_1, text_2, text_3, text_4,text_5,text_6;
    public SimpleDraweeView simpledrawee_1,simpledrawee_2,simpledrawee_3,simpledrawee_4,simpledrawee_5,simpledrawee_6;
    /**
     * These lists are built by field initialisers, which run after super() and before the
     * constructor body, so they exist when the adds below run. After construction each list holds
     * exactly six entries.
     */
    public  List<SimpleDraweeView> simpleDraweeViewList=new ArrayList<>();
    public  List<LinearLayout> linearLayoutViewList=new ArrayList<>();
    public  List<TextView> textViewList=new ArrayList<>();
    public LinearLayout category_right_recycle_holder_ll_1;
    public LinearLayout category_right_recycle_holder_ll_2;
    public TextView category_name;
    public View rootView;
    public RelativeLayout category_name_rl;
    public CategotyRightHolder(View itemView) {
        super(itemView);
        // rootView is looked up by its own id inside the item, so it is not necessarily itemView
        // itself.
        rootView=itemView.findViewById(R.id.category_right_recycle_holder_rootview);
        category_name= (TextView) itemView.findViewById(R.id.category_name_tv);
        category_name_rl=(RelativeLayout)itemView.findViewById(R.id.category_name_rl);
        category_right_recycle_holder_ll_1= (LinearLayout)itemView.findViewById(R.id.category_right_recycle_holder_ll_1);
        category_right_recycle_holder_ll_2= (LinearLayout)itemView.findViewById(R.id.category_right_recycle_holder_ll_2);
        this.linearlayout_1=(LinearLayout)itemView.findViewById(R.id.linearlayout_1);
        this.linearlayout_2=(LinearLayout)itemView.findViewById(R.id.linearlayout_2);
        this.linearlayout_3=(LinearLayout)itemView.findViewById(R.id.linearlayout_3);
        this.linearlayout_4=(LinearLayout)itemView.findViewById(R.id.linearlayout_4);
        this.linearlayout_5=(LinearLayout)itemView.findViewById(R.id.linearlayout_5);
        this.linearlayout_6=(LinearLayout)itemView.findViewById(R.id.linearlayout_6);
        // The order of these adds fixes the indices: linearlayout_1 is index 0 and linearlayout_6
        // is index 5. Reordering them would misalign the cells against the other two lists.
        this.linearLayoutViewList.add(linearlayout_1);
        this.linearLayoutViewList.add(linearlayout_2);
        this.linearLayoutViewList.add(linearlayout_3);
        this.linearLayoutViewList.add(linearlayout_4);
        this.linearLayoutViewList.add(linearlayout_5);
        this.linearLayoutViewList.add(linearlayout_6);
        this.text_1=(TextView)itemView.findViewById(R.id.text_1);
        this.text_2=(TextView)itemView.findViewById(R.id.text_2);
        this.text_3=(TextView)itemView.findViewById(R.id.text_3);
        this.text_4=(TextView)itemView.findViewById(R.id.text_4);
        this.text_5=(TextView)itemView.findViewById(R.id.text_5);
        this.text_6=(TextView)itemView.findViewById(R.id.text_6);
        // Same order as the layouts above; for example, text_3 sits at index 2, beside
        // linearlayout_3.
        this.textViewList.add(text_1);
        this.textViewList.add(text_2);
        this.textViewList.add(text_3);
        this.textViewList.add(text_4);
        this.textViewList.add(text_5);
        this.textViewList.add(text_6);
        this.simpledrawee_1=(SimpleDraweeView)itemView.findViewById(R.id.simpledrawee_1);
        this.simpledrawee_2=(SimpleDraweeView)itemView.findViewById(R.id.simpledrawee_2);
        this.simpledrawee_3=(SimpleDraweeView)itemView.findViewById(R.id.simpledrawee_3);
        this.simpledrawee_4=(SimpleDraweeView)itemView.findViewById(R.id.simpledrawee_4);
        this.simpledrawee_5=(SimpleDraweeView)itemView.findViewById(R.id.simpledrawee_5);
        this.simpledrawee_6=(SimpleDraweeView)itemView.findViewById(R.id.simpledrawee_6);
        // Same order again, so simpledrawee_3 at index 2 belongs to the same cell as text_3 and
        // linearlayout_3.
        this.simpleDraweeViewList.add(simpledrawee_1);
        this.simpleDraweeViewList.add(simpledrawee_2);
        this.simpleDraweeViewList.add(simpledrawee_3);
        this.simpleDraweeViewList.add(simpledrawee_4);
        this.simpleDraweeViewList.add(simpledrawee_5);
        this.simpleDraweeViewList.add(simpledrawee_6);
    }




}
