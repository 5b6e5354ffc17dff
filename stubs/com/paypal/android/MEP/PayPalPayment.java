// Stand-in for the PayPal MEP library (com.paypal.android.MEP): the details of one payment.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment {
	private BigDecimal mSubtotal;
	private String mDescription;

	/**
	 * The currency is ignored in this stub, as are the recipient, payment type and merchant name
	 * below; PayPal's own class keeps them for checkout.
	 */
	public void setCurrencyType(String pCurrencyType) {
	}

	public void setRecipient(String pRecipient) {
	}

	public void setSubtotal(BigDecimal pSubtotal) {
		mSubtotal = pSubtotal;
	}

	public BigDecimal getSubtotal() {
		return mSubtotal;
	}

	public void setPaymentType(int pPaymentType) {
	}

	public void setMerchantName(String pMerchantName) {
	}

	public void setDescription(String pDescription) {
		mDescription = pDescription;
	}

	public String getDescription() {
		return mDescription;
	}
}
