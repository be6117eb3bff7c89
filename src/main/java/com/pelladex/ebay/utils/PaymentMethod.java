package com.pelladex.ebay.utils;

/**
 * Channel through which a payment was collected.
 */
public enum PaymentMethod {
    /**
     * Sole constant; payments from the Braintree provider report it.
     */
    BRAINTREE
}
