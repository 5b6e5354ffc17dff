// Stand-in for the PayPal MEP library (com.paypal.android.MEP): the payment screen; finishes at once, unpaid.
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class PayPalActivity extends Activity {
	/** 2 is the library's payment-failure result; tests may set Activity.RESULT_OK. */
	public static int sResultCode = 2;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setResult(sResultCode);
		finish();
	}
}
