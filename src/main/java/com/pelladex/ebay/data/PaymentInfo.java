/*
 * Holds one settled payment's id, amount, fee and settlement date in mutable fields set one by one
 * through setters, and leaves only the payment method to each subclass. Amount and fee are
 * BigDecimal, so they keep the scale they were set with, such as 100.00 against 0.
 */
package com.pelladex.ebay.data;

import com.pelladex.ebay.utils.PaymentMethod;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * A settled payment as the accounting program reads it; each provider names its payment method.
 */
public abstract class PaymentInfo {

    private String id;

    private BigDecimal amount;

    /**
     * No default value, so a fee that was never set reads as null rather than zero.
     */
    private BigDecimal fee;

    private Calendar settlementDate;

    public abstract PaymentMethod getPaymentMethod();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public Calendar getSettlementDate() {
        return settlementDate;
    }

    public void setSettlementDate(Calendar settlementDate) {
        this.settlementDate = settlementDate;
    }
}
