/*
 * Payment record for Braintree transactions; it keeps the inherited fields and reports BRAINTREE
 * as its payment method.
 */
package com.pelladex.braintree.braintreeprovider.data;

import com.pelladex.ebay.data.PaymentInfo;
import com.pelladex.ebay.utils.PaymentMethod;

public class BraintreePaymentInfo extends PaymentInfo {

    public BraintreePaymentInfo() {
		super();
	}

    @Override
    public PaymentMethod getPaymentMethod() {
        return PaymentMethod.BRAINTREE;
    }
}
