// Stand-in for the PayPal MEP library (com.paypal.android.MEP): the details of one payment.
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment {
	private String mCurrencyType;
	private String mRecipient;
	private BigDecimal mSubtotal;
	private int mPaymentType;
	private String mMerchantName;
	private String mDescription;

	public void setCurrencyType(String pCurrencyType) {
		mCurrencyType = pCurrencyType;
	}

	public void setRecipient(String pRecipient) {
		mRecipient = pRecipient;
	}

	public void setSubtotal(BigDecimal pSubtotal) {
		mSubtotal = pSubtotal;
	}

	public BigDecimal getSubtotal() {
		return mSubtotal;
	}

	public void setPaymentType(int pPaymentType) {
		mPaymentType = pPaymentType;
	}

	public void setMerchantName(String pMerchantName) {
		mMerchantName = pMerchantName;
	}

	public void setDescription(String pDescription) {
		mDescription = pDescription;
	}

	public String getDescription() {
		return mDescription;
	}
}
