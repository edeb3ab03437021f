/*
 * Hosts the app's four bottom tabs and swaps their fragment pages inside one content frame. Tab
 * clicks, a new intent carrying KEY_SELECT_NUM and broadcasts on intentAction all end in
 * changeSelect. changeSelect first runs setDefault to darken every tab and hide every page, then
 * lights one tab and shows its page, creating the page on first use. The home page is made eagerly
 * in initView. The other three stay null until first chosen, so every hide or show step checks for
 * null.
 */
package com.zalvolin.home.lexianyu.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.login.LoginActivity;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.fragment.CategoryFragment;
import com.zalvolin.home.lexianyu.fragment.HomeFragment;
import com.zalvolin.home.lexianyu.fragment.MeFragment;
import com.zalvolin.home.lexianyu.fragment.ShopFragment;
import com.zalvolin.home.lexianyu.listener.MyListener;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.ToastUitl;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Action the receiver registered in initView listens for; senders put the tab number in the
	 * int extra "num".
	 */
	public static String intentAction = "android.intent.action.MY_BROADCAST";

	/**
	 * Intent extra read in onNewIntent to choose a tab; when it is absent the default is 1, the
	 * home tab.
	 */
	public static final String KEY_SELECT_NUM = "select_key";

	private boolean isSetBundle = false;

	// 底部tab
	private LinearLayout mHome_ly, mCategory_ly, mShop_ly, mMe_ly;
	private ImageView mHome_iv, mCategory_iv, mShop_iv, mMe_iv;
	private TextView mHome_tv, mCategory_tv, mShop_tv, mMe_tv;

	private String[] mBottomString;
	private FragmentManager mFraManager;

	private HomeFragment mHomeFragment;
	private CategoryFragment mCategoryFragment;
	private ShopFragment mShopFragment;
	private MeFragment mMeFragment;

	private String name;

	public MainRec recever;
	/**
	 * Static, so it is shared by every instance of this activity until onDestroy clears it; only
	 * the category-tab click calls it.
	 */
	private static MyListener listener;


	// 再按一次退出程序
	private long lastKeyDownTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragments are restored: initView adds the tab pages itself, and restored copies
		// would sit unreferenced, never hidden, under them.
		super.onCreate(null);
		setContentView(R.layout.act_main);
		initView();
		initUmeng();
	}

	private void initUmeng() {
		// 友盟更新设置
		UmengUpdateAgent.update(this);// 实现自动检测更新
	}

	/**
	 * setIntent replaces the stored intent so getIntent reads the new extra; a logged-out user is
	 * sent to LoginActivity and this activity finishes instead of switching tabs.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (LoginBusiness.isLogin()){
			changeSelect(getIntent().getIntExtra(KEY_SELECT_NUM, 1));
		}else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	@Override
	protected void initView() {
		// The receiver stays registered from here until onDestroy unregisters it.
		recever = new MainRec();
		IntentFilter fitler = new IntentFilter();
		fitler.addAction(intentAction);
		// 注册Receiver
		registerReceiver(recever, fitler);

		mHome_iv = (ImageView) findViewById(R.id.ac_main_main_iv);
		mHome_ly = (LinearLayout) findViewById(R.id.ac_main_main_ly);
		mHome_tv = (TextView) findViewById(R.id.ac_main_main_tv);

		mShop_iv = (ImageView) findViewById(R.id.ac_main_shopcar_iv);
		mShop_ly = (LinearLayout) findViewById(R.id.ac_main_shopcar_ly);
		mShop_tv = (TextView) findViewById(R.id.ac_main_shopcar_tv);

		mCategory_iv = (ImageView) findViewById(R.id.ac_main_type_iv);
		mCategory_ly = (LinearLayout) findViewById(R.id.ac_main_type_ly);
		mCategory_tv = (TextView) findViewById(R.id.ac_main_type_tv);

		mMe_iv = (ImageView) findViewById(R.id.ac_main_mine_iv);
		mMe_ly = (LinearLayout) findViewById(R.id.ac_main_mine_ly);
		mMe_tv = (TextView) findViewById(R.id.ac_main_mine_tv);

		mHome_ly.setOnClickListener(this);
		mCategory_ly.setOnClickListener(this);
		mShop_ly.setOnClickListener(this);
		mMe_ly.setOnClickListener(this);

		// Only the home page is created here, so it is never null when changeSelect(1) shows it;
		// no hide step is needed because no other page exists yet.
		mHomeFragment = HomeFragment.newInstance();
		setHomeCickTrue();
		mFraManager = getSupportFragmentManager();
		mFraManager.beginTransaction().add(R.id.ac_main_content_fl, mHomeFragment).commit();
	}

	/**
	 * Replaces the single shared listener; passing null, as onDestroy does, turns the
	 * category-click callback off.
	 */
	public static void setMyListener(MyListener mylistener) {
		listener = mylistener;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_main_main_ly:
			changeSelect(1);
			break;
		case R.id.ac_main_type_ly:
			changeSelect(2);
			if (listener != null){
				listener.onListener();
			}
			break;
		case R.id.ac_main_shopcar_ly:
			changeSelect(3);
			break;
		case R.id.ac_main_mine_ly:
			changeSelect(4);
			break;
		default:
			break;
		}
	}
	/**
	 * Works in two transactions: setDefault commits one that hides all existing pages, then this
	 * one shows or adds the chosen page. Numbers 1 to 4 select home, category, shop and mine; any
	 * other value leaves every tab dark and every page hidden. For example, the first
	 * changeSelect(3) creates and adds ShopFragment, and later calls show and reload it.
	 */
	public void changeSelect(int num){
		setDefault();
		mFraManager = getSupportFragmentManager();
		FragmentTransaction ft = mFraManager.beginTransaction();
		switch (num) {
			case 1:
				setHomeCickTrue();
				ft.show(mHomeFragment);
				ft.commit();
				break;
			case 2:
				setCategoryCickTrue();
				if (mCategoryFragment == null) {
					mCategoryFragment = CategoryFragment.newInstance();
					ft.add(R.id.ac_main_content_fl, mCategoryFragment).commit();
				} else {
					ft.show(mCategoryFragment).commit();
				}
				break;
			case 3:
				setShopCarCickTrue();
				if (mShopFragment == null) {
					mShopFragment = ShopFragment.newInstance();
					ft.add(R.id.ac_main_content_fl, mShopFragment).commit();
				} else {
					ft.show(mShopFragment).commit();
					// Each return to an existing shop page shows its refresh spinner and reloads
					// its data; a newly added page gets neither call here.
					mShopFragment.mSwipeRefreshLayout.setRefreshing(true);
					mShopFragment.initData();
				}
				break;
			case 4:
				setMineCickTrue();
				if (mMeFragment == null) {
					mMeFragment = MeFragment.newInstance();
					ft.add(R.id.ac_main_content_fl, mMeFragment).commit();
				} else {
					ft.show(mMeFragment).commit();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Resets all four tab icons and labels to their unselected look and hides only pages that have
	 * been created.
	 */
	private void setDefault() {
		setHomeCickFalse();
		setCategoryCickFalse();
		setShopCarCickFalse();
		setMineCickFalse();
		mFraManager = getSupportFragmentManager();
		FragmentTransaction ft = mFraManager.beginTransaction();
		if (mHomeFragment != null) {
			ft.hide(mHomeFragment);
		}
		if (mCategoryFragment != null) {
			ft.hide(mCategoryFragment);
		}
		if (mShopFragment != null) {
			ft.hide(mShopFragment);
		}
		if (mMeFragment != null) {
			ft.hide(mMeFragment);
		}
		ft.commit();

	}
	
	private void setHomeCickTrue() {
		mHome_iv.setImageResource(R.mipmap.home_light);
		mHome_tv.setTextColor(getResources().getColor(R.color.base_text_color_four));
	}
	
	private void setCategoryCickTrue() {
		mCategory_iv.setImageResource(R.mipmap.type_light);
		mCategory_tv.setTextColor(getResources().getColor(R.color.base_text_color_four));
	}
	
	private void setShopCarCickTrue() {
		mShop_iv.setImageResource(R.mipmap.shopcar_light);
		mShop_tv.setTextColor(getResources().getColor(R.color.base_text_color_four));
	}
	
	private void setMineCickTrue() {
		mMe_iv.setImageResource(R.mipmap.mine_light);
		mMe_tv.setTextColor(getResources().getColor(R.color.base_text_color_four));
	}
	
	private void setHomeCickFalse() {
		mHome_iv.setImageResource(R.mipmap.home_dark);
		mHome_tv.setTextColor(getResources().getColor(R.color.base_text_color_one));
	}
	
	private void setCategoryCickFalse() {
		mCategory_iv.setImageResource(R.mipmap.type_dark);
		mCategory_tv.setTextColor(getResources().getColor(R.color.base_text_color_one));
	}
	
	private void setShopCarCickFalse() {
		mShop_iv.setImageResource(R.mipmap.shopcar_dark);
		mShop_tv.setTextColor(getResources().getColor(R.color.base_text_color_one));
	}
	
	private void setMineCickFalse() {
		mMe_iv.setImageResource(R.mipmap.mine_drak);
		mMe_tv.setTextColor(getResources().getColor(R.color.base_text_color_one));
	}

	/**
	 * 重写这个方法，实现按两次返回键退出应用功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed here and other keys go to the superclass. Because
		// lastKeyDownTime starts at 0, the first press always shows the toast. A press at 10000 ms
		// records that time, and a second at 12000 ms is 2000 ms later, under 3000, so the
		// activity finishes. A second press at 13500 ms would instead show the toast again and
		// restart the window.
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastKeyDownTime) >= 3000) {
				ToastUitl.showTextShort( "再按一次返回键退出程序");
				lastKeyDownTime = currentTime;
			} else {
				finish();
			}
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (recever != null){
			// 注销广播
			unregisterReceiver(recever);
		}
		// The listener belongs to this instance's category tab, which sets it again in a new one.
		setMyListener(null);


	}


	class MainRec extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0, which the range check ignores; only 1 to 3 switch tabs, and
			// values of 4 or more are not acted on.
			int num = intent.getIntExtra("num", 0);
			L.e(""+num);
			if (num < 4 && num > 0){
				changeSelect(num);
			}
		}
	}
}
