// Stand-in for the PayPal MEP library (com.paypal.android.MEP): the checkout button, a plain labelled Button.
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

public class CheckoutButton extends Button {
	public CheckoutButton(Context pContext) {
		super(pContext);
		setText("Pay with PayPal");
	}
}
