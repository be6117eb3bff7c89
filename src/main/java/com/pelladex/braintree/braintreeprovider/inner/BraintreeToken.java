package com.pelladex.braintree.braintreeprovider.inner;

import java.util.Objects;

/**
 * One Braintree credential set; equal credentials make equal tokens, so it keys the managers map.
 */
public class BraintreeToken {

    private final String merchantId;

    private final String publicKey;

    private final String privateKey;

    private final boolean testEnviroment;

    public BraintreeToken(String merchantId, String publicKey, String privateKey, boolean testEnviroment) {
        this.merchantId = merchantId;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.testEnviroment = testEnviroment;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public boolean isTestEnviroment() {
        return testEnviroment;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BraintreeToken))
            return false;
        BraintreeToken t = (BraintreeToken) o;
        return testEnviroment == t.testEnviroment && Objects.equals(merchantId, t.merchantId)
                && Objects.equals(publicKey, t.publicKey) && Objects.equals(privateKey, t.privateKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(merchantId, publicKey, privateKey, testEnviroment);
    }
}
