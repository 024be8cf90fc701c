/*
 * Two-page swipeable guide in a ViewPager. It extends FragmentActivity rather than BaseActivity,
 * so none of the base setup (image loader, tint, activity registration) happens here.
 */
package com.cysalio.hicoupon.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.fragment.WelcomeOneFragment;
import com.cysalio.hicoupon.fragment.WelcomeTwoFragment;

/**
 * 欢迎引导页：两页可滑动，第二页的按钮进入首页
 */
public class WellcomeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellcome);
		ViewPager vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		vp_guide.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 gives the first page. Any other position, which with a count of 2 can
				// only be 1, gives the second.
				return position == 0 ? new WelcomeOneFragment() : new WelcomeTwoFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}
}
