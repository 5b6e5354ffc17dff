// Stand-in for the PayPal MEP library (com.paypal.android.MEP): the billing entry point; every checkout answers unpaid.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {
	public static final String EXTRA_AMOUNT = "com.paypal.android.MEP.AMOUNT";
	public static final String EXTRA_DESCRIPTION = "com.paypal.android.MEP.DESCRIPTION";

	private static PayPal sInstance;

	public static synchronized PayPal getInstance() {
		return sInstance;
	}

	public static synchronized PayPal initWithAppID(Context pContext, String pAppID, int pServer) {
		sInstance = new PayPal();
		return sInstance;
	}

	public void setLanguage(String pLanguage) {
	}

	public void setFeesPayer(int pFeesPayer) {
	}

	public void setShippingEnabled(boolean pShippingEnabled) {
	}

	public void setDynamicAmountCalculationEnabled(boolean pEnabled) {
	}

	/** An instance exists only once initWithAppID has run. */
	public boolean isLibraryInitialized() {
		return true;
	}

	public CheckoutButton getCheckoutButton(Context pContext, int pStyle, int pTextType) {
		return new CheckoutButton(pContext);
	}

	/** The Intent opens PayPalActivity, which answers with its result code at once. */
	public Intent checkout(PayPalPayment pPayment, Context pContext) {
		return new Intent(pContext, PayPalActivity.class)
				.putExtra(EXTRA_AMOUNT, pPayment.getSubtotal())
				.putExtra(EXTRA_DESCRIPTION, pPayment.getDescription());
	}
}
