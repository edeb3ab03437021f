/*
 * Holds eight category entries, each with a LinearLayout container, a SimpleDraweeView image and a
 * TextView name. Unlike CategotyRightHolder, it keeps no lists, so binding code must address each
 * field by name. The containers carry descriptive names, while the images and names are numbered 1
 * to 8. The holder itself links no container to any image or name.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;

public class HomeCategoryHolder extends RecyclerView.ViewHolder {
    public LinearLayout drink,quick_meal,cook,tea,seafood,rice,cake,clean;
    public SimpleDraweeView image_1,image_2,image_3,image_4,image_5,image_6,image_7,image_8;
    public TextView name1,name2,name3,name4,name5,name6,name7,name8;
    public HomeCategoryHolder(View itemView) {
        super(itemView);
        // Containers are looked up by descriptive ids such as drink and clean, so their order here
        // carries no meaning.
        this.drink=(LinearLayout)itemView.findViewById(R.id.drink);
        this.quick_meal=(LinearLayout)itemView.findViewById(R.id.quick_meal);
        this.cook=(LinearLayout)itemView.findViewById(R.id.cook);
        this.tea=(LinearLayout)itemView.findViewById(R.id.tea);
        this.seafood=(LinearLayout)itemView.findViewById(R.id.seafood);
        this.rice=(LinearLayout)itemView.findViewById(R.id.rice);
        this.cake=(LinearLayout)itemView.findViewById(R.id.cake);
        this.clean=(LinearLayout)itemView.findViewById(R.id.clean);
        // Images use the ids image_1 to image_8 and are loaded through Fresco.
        this.image_1=(SimpleDraweeView)itemView.findViewById(R.id.image_1);
        this.image_2=(SimpleDraweeView)itemView.findViewById(R.id.image_2);
        this.image_3=(SimpleDraweeView)itemView.findViewById(R.id.image_3);
        this.image_4=(SimpleDraweeView)itemView.findViewById(R.id.image_4);
        this.image_5=(SimpleDraweeView)itemView.findViewById(R.id.image_5);
        this.image_6=(SimpleDraweeView)itemView.findViewById(R.id.image_6);
        this.image_7=(SimpleDraweeView)itemView.findViewById(R.id.image_7);
        this.image_8=(SimpleDraweeView)itemView.findViewById(R.id.image_8);
        // Names are looked up under home_category_nameN_tv ids, not ids matching the field names.
        this.name1=(TextView)itemView.findViewById(R.id.home_category_name1_tv);
        this.name2=(TextView)itemView.findViewById(R.id.home_category_name2_tv);
        this.name3=(TextView)itemView.findViewById(R.id.home_category_name3_tv);
        this. name4=(TextView)itemView.findViewById(R.id.home_category_name4_tv);
        this.name5=(TextView)itemView.findViewById(R.id.home_category_name5_tv);
        this. name6=(TextView)itemView.findViewById(R.id.home_category_name6_tv);
        this. name7=(TextView)itemView.findViewById(R.id.home_category_name7_tv);
        this.name8=(TextView)itemView.findViewById(R.id.home_category_name8_tv);
    }
}
