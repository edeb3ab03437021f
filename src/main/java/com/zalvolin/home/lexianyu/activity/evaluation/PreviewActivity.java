/*
 * Pages full-size through the selected image paths in SeletedImageList.getInstance(), with a
 * "current/total" label that the page-change listener keeps up to date. The back control closes
 * without a result. The complete control sets RESULT_OK before finishing, which is the result
 * EvaluationActivity.onActivityResult checks for.
 */
package com.zalvolin.home.lexianyu.activity.evaluation;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.util.ImageLoader;
import com.zalvolin.home.lexianyu.util.SeletedImageList;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.List;

/**
 * 预览图片
 * 
 * 
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private TextView complete_tv;
	/* 选择 的 图片列表 */
	private List<String> selectedImgList = SeletedImageList.getInstance();

	private TextView num_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_preview);

		initView();
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.act_preview_viewpager);
		viewPager.setAdapter(new PreViewAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// getCurrentItem is zero-based, so the first of three pages reads "1/3".
				num_tv.setText(viewPager.getCurrentItem() + 1 + "/"
						+ selectedImgList.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		complete_tv = (TextView) findViewById(R.id.act_preview_complete_tv);
		// Example: with two images selected the label reads "2/3完成"; the 3 is written literally.
		complete_tv.setText(selectedImgList.size() + "/3" + "完成");
		complete_tv.setOnClickListener(this);
		findViewById(R.id.act_preview_finish).setOnClickListener(this);
		num_tv = (TextView) findViewById(R.id.act_preview_num_tv);
		// Before any swipe the current item is 0, so the label starts at "1/N"; with an empty list
		// it reads "1/0".
		num_tv.setText(viewPager.getCurrentItem() + 1 + "/"
				+ selectedImgList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_preview_finish:
			this.finish();
			break;
		case R.id.act_preview_complete_tv:
			setResult(RESULT_OK);
			this.finish();// finish 之前 需要setResult
			break;

		default:
			break;
		}
	}

	/**
	 * Pager adapter whose page count follows the selection list's size; each page is a freshly
	 * inflated preview_item view that also serves as its own key.
	 */
	class PreViewAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent, then added to the container by hand, since
			// instantiateItem must attach the page itself.
			View view = UIUtils.getLayoutInflater().inflate(
					R.layout.preview_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			ImageLoader.getInstance().loadImage(selectedImgList.get(position),
					imageView);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return selectedImgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}

	}
}
