/*
 * Holds the views of a list row that shows four products, each with a container, a name, a price
 * and an image. The constructor looks each view up by id once. It also collects each kind of view
 * into a list in slot order, so index i in viewList, nameTextList, priceTextList and imageViewList
 * always refers to the same product slot.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;

import java.util.ArrayList;
import java.util.List;

public class HomeSaleHolder extends RecyclerView.ViewHolder {
    public View linearlayout_1, linearlayout_2, linearlayout_3, linearlayout_4;
    /**
     * Created when the field is initialized, while the other three lists are created in the
     * constructor. It holds the four containers, with slot 1 at index 0.
     */
    public List<View> viewList = new ArrayList<>();
    public List<TextView> nameTextList;
    public TextView name_1, name_2, name_3, name_4;
    public List<TextView> priceTextList;
    public TextView price_1, price_2, price_3, price_4;
    /**
     * Declared as ImageView but filled with the SimpleDraweeView fields, which works because
     * SimpleDraweeView extends ImageView.
     */
    public List<ImageView> imageViewList;
    public SimpleDraweeView iamge1, iamge2, iamge3, iamge4;

    public HomeSaleHolder(View itemView) {
        super(itemView);
        linearlayout_1 = itemView.findViewById(R.id.linearlayout_1);
        linearlayout_2 = itemView.findViewById(R.id.linearlayout_2);
        linearlayout_3 = itemView.findViewById(R.id.linearlayout_3);
        linearlayout_4 = itemView.findViewById(R.id.linearlayout_4);
        // Insertion order fixes the index, so code that uses one index across all four lists must
        // keep this 1-to-4 order in each.
        viewList.add(linearlayout_1);
        viewList.add(linearlayout_2);
        viewList.add(linearlayout_3);
        viewList.add(linearlayout_4);
        //name
        nameTextList = new ArrayList<>();
        // Each cast assumes the layout declares this id as a TextView, and a wrong type throws
        // ClassCastException here. If an id is absent, findViewById returns null, and that null is
        // still added to the list.
        name_1 = (TextView) itemView.findViewById(R.id.home_sale_name_tv_1);
        name_2 = (TextView) itemView.findViewById(R.id.home_sale_name_tv_2);
        name_3 = (TextView) itemView.findViewById(R.id.home_sale_name_tv_3);
        name_4 = (TextView) itemView.findViewById(R.id.home_sale_name_tv_4);
        nameTextList.add(name_1);
        nameTextList.add(name_2);
        nameTextList.add(name_3);
        nameTextList.add(name_4);
        //price
        priceTextList = new ArrayList<>();
        price_1 = (TextView) itemView.findViewById(R.id.home_sale_price_tv_1);
        price_2 = (TextView) itemView.findViewById(R.id.home_sale_price_tv_2);
        price_3 = (TextView) itemView.findViewById(R.id.home_sale_price_tv_3);
        price_4 = (TextView) itemView.findViewById(R.id.home_sale_price_tv_4);
        priceTextList.add(price_1);
        priceTextList.add(price_2);
        priceTextList.add(price_3);
        priceTextList.add(price_4);
        //image
        imageViewList = new ArrayList<>();
        iamge1 = (SimpleDraweeView) itemView.findViewById(R.id.home_sale_image1);
        iamge2 = (SimpleDraweeView) itemView.findViewById(R.id.home_sale_image2);
        iamge3 = (SimpleDraweeView) itemView.findViewById(R.id.home_sale_image3);
        iamge4 = (SimpleDraweeView) itemView.findViewById(R.id.home_sale_image4);
        imageViewList.add(iamge1);
        imageViewList.add(iamge2);
        imageViewList.add(iamge3);
        imageViewList.add(iamge4);
    }
}
