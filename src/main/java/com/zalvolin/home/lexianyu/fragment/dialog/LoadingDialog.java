/*
 * A plain Dialog whose content is built in code: a horizontal row with a spinner and a "加载中..."
 * label, centred vertically.
 */
package com.zalvolin.home.lexianyu.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.util.UIUtils;

/**
 * A small progress dialog: a spinner and "加载中...". Its view is built in code.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must run before setContentView; Android rejects a window feature request once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp converted for the screen. At density 2.0 this is (int)(16 × 2.0 + 0.5) = 32 px,
        // used on all four sides of the row.
        int padding = UIUtils.dip2px(16);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        // Left padding only, so the label sits one padding width away from the spinner.
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        setContentView(content);
    }
}
