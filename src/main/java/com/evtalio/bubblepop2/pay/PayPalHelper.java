/*
 * Shows a confirmation dialog for buying a number of coins at a price, and starts a checkout
 * through the PayPal library when its checkout button is pressed. All view work is posted to the
 * UI thread. The dialog text states the offer, a cancel button hides the dialog, and the library's
 * checkout button is added to the confirm layout. Before the dialog opens, GameApp is given a
 * PaymentResultDelegate that holds the success and failure runnables, with no cancel runnable.
 */
package com.evtalio.bubblepop2.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;
import com.evtalio.bubblepop2.GameApp;
import com.evtalio.bubblepop2.R;

import java.math.BigDecimal;

public class PayPalHelper {
	
	/**
	 * Passed to startActivityForResult so the checkout result can be told apart from other
	 * activity results.
	 */
	public static final int PAYPAL_REQUEST_CODE = 1;

	private static final String PAYPAL_RECEIVER_ACCOUNT = "payments@example.com";
	
	public static final void showPayDialog(
			final int coinCount, final float cost, 
			final Runnable onSuccessHandle, final Runnable onFailedHandle) {
		
		GameApp.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//setup pay confirm UI
				View paypalConfirmView = LayoutInflater.from(GameApp.instance)
					.inflate(R.layout.pay_confirm, null);

				final Dialog confirmDialog = new AlertDialog.Builder(GameApp.instance)
					.setTitle(R.string.buy_coins)
					.setView(paypalConfirmView)
					.create();
				
				TextView textView = (TextView) paypalConfirmView
					.findViewById(R.id.text_pay_confirm);
				// For example, 500 coins at 0.99 reads "Buy 500 coins for $0.99."; the cost is
				// rounded to two decimals only in this text.
				textView.setText(String.format("Buy %d coins for $%.2f.", coinCount, cost));
				
				Button cancelBtn = (Button) paypalConfirmView.findViewById(R.id.button_cancel_payment);
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.hide();
					}
				});
				
				//setup paypal button
				PayPal pp = PayPal.getInstance();
				CheckoutButton launchSimplePayment = 
					pp.getCheckoutButton(GameApp.instance, 1, 0);
				
				launchSimplePayment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PayPalPayment payment = new PayPalPayment();
						payment.setCurrencyType("USD");
						payment.setRecipient(PAYPAL_RECEIVER_ACCOUNT);
						payment.setSubtotal(new BigDecimal(cost));
						payment.setPaymentType(1);
						payment.setMerchantName("Example Studio");
						payment.setDescription(String.format("%d Coins (%s)", coinCount, "Bubble Pop Plus!"));
						
						Intent checkoutIntent 
							= PayPal.getInstance().checkout(payment, GameApp.instance);
						// Checkout runs as a separate activity, and the dialog is hidden once that
						// activity is launched.
						GameApp.instance.startActivityForResult(checkoutIntent, PAYPAL_REQUEST_CODE);
						
						confirmDialog.hide();
					}});
				
				ViewGroup layout = (ViewGroup) paypalConfirmView.findViewById(R.id.layout_confirm);
				layout.addView(launchSimplePayment);
				
				//setup result delegate
				GameApp.instance.setPaymentResultDelegate(new PaymentResultDelegate(onSuccessHandle, onFailedHandle, null));
				
				confirmDialog.show();
			}
		});
	}
}
