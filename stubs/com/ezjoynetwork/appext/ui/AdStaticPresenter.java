// Stand-in for the maker's support library (com.ezjoynetwork.appext): the ad banner, here a plain "AD" label in the bottom container.
package com.ezjoynetwork.appext.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdStaticPresenter {
	private final Activity mActivity;
	private final int mBottomLayoutId;
	private TextView mBanner;

	public AdStaticPresenter(String pAdUnitId, Activity pActivity, int pTopLayoutId, int pBottomLayoutId, int pWidth, int pHeight) {
		mActivity = pActivity;
		mBottomLayoutId = pBottomLayoutId;
	}

	/** On the UI thread. */
	public void showBottom() {
		mBanner = new TextView(mActivity);
		mBanner.setText("AD");
		((ViewGroup) mActivity.findViewById(mBottomLayoutId)).addView(mBanner);
	}

	public void shutdown() {
		((ViewGroup) mActivity.findViewById(mBottomLayoutId)).removeView(mBanner);
	}
}
