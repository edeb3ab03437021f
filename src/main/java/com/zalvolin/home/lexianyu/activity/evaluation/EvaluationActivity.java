/*
 * Builds the review-posting screen, with a counter under the opinion box that tracks its length
 * out of 500. When a picker returns RESULT_OK for REQUEST_CODE, onActivityResult redraws one
 * thumbnail with a remove icon for each path in the list from SeletedImageList.getInstance().
 * Removing a thumbnail takes its path out of that list, and tapping commit clears the list.
 */
package com.zalvolin.home.lexianyu.activity.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.util.ImageLoader;
import com.zalvolin.home.lexianyu.util.SeletedImageList;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.List;

/**
 * 评论
 * 
 */
public class EvaluationActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView select_img;

	private TextView commit_tv;

	/**
	 * Request code that onActivityResult accepts together with RESULT_OK; any other result leaves
	 * the thumbnails untouched.
	 */
	public static final int REQUEST_CODE = 0x110;

	private LinearLayout content_ll;

	private TextView num_tv;
	private EditText opinion_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_evaluation);
		initTitle(true, "发表评价", true);

		initView();
	}

	@Override
	protected void initView() {
		commit_tv = (TextView) findViewById(R.id.act_evaluation_commit_tv);
		commit_tv.setOnClickListener(this);

		content_ll = (LinearLayout) findViewById(R.id.act_evluation_content_ll);

		select_img = (ImageView) findViewById(R.id.act_evaluation_select_img);
		select_img.setOnClickListener(this);
		num_tv = (TextView) findViewById(R.id.act_evaluation_num_tv);
		opinion_et = (EditText) findViewById(R.id.act_evaluation_opinion_et);
		opinion_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: after typing 12 characters the counter reads "12/500".
				num_tv.setText(s.toString().length() + "/500");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_evaluation_commit_tv:
			// Commit empties the shared list of selected image paths.
			SeletedImageList.getInstance().clear();
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

			final List<String> list = SeletedImageList.getInstance();
			// Clearing first means each RESULT_OK rebuilds the strip from the list instead of
			// appending duplicates of earlier thumbnails.
			content_ll.removeAllViews();

			for (int i = 0; i < list.size(); i++) {
				final View view = UIUtils.getLayoutInflater().inflate(
						R.layout.evaluation_image, null, false);
				ImageView imageView = (ImageView) view.findViewById(R.id.image);
				ImageLoader.getInstance().loadImage(list.get(i), imageView);
				final ImageView removeig = (ImageView) view
						.findViewById(R.id.remove_ig);

				// The path is kept as the icon's tag so the click below removes that exact string;
				// List.remove(Object) drops the first equal entry.
				removeig.setTag(list.get(i));
				removeig.setOnClickListener(new View.OnClickListener() {
					// 删除图片
					@Override
					public void onClick(View v) {
						// view is the final per-iteration row, so each listener removes only its
						// own thumbnail.
						content_ll.removeView(view);
						list.remove((String) removeig.getTag());
					}
				});

				content_ll.addView(view);
			}
		}
	}

}
