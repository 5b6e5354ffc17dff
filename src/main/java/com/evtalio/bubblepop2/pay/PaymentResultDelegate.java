/*
 * Holds up to three optional runnables and runs the matching one when a payment succeeds, fails or
 * is cancelled. A null runnable turns that outcome into a no-op; success and cancel still write a
 * debug log.
 */
package com.evtalio.bubblepop2.pay;

import org.anddev.andengine.util.Debug;

public class PaymentResultDelegate {
	private static final long serialVersionUID = 10001L;
	
	private final Runnable mOnSuccessHandle;
	private final Runnable mOnFailedHandle;
	private final Runnable mOnCancelHandle;
	public PaymentResultDelegate(Runnable onSuccessHandle, Runnable onFailedHandle,
		Runnable onCancelHandle) {
		mOnSuccessHandle = onSuccessHandle;
		mOnFailedHandle = onFailedHandle;
		mOnCancelHandle = onCancelHandle;
	}
	
	public void onPaymentSucceeded() {
		Debug.d("ResultDelegate: onPaymentSucceeded");
		
		if(mOnSuccessHandle != null) {
			mOnSuccessHandle.run();
		}
	}
	
	public void onPaymentFailed() {
		if(mOnFailedHandle != null) {
			mOnFailedHandle.run();
		}
	}
	
	public void onPaymentCanceled() {
		Debug.d("ResultDelegate: onPaymentCanceled");
		
		if(mOnCancelHandle != null) {
			mOnCancelHandle.run();
		}
	}
}
