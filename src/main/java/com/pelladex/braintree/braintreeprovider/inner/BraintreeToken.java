package com.pelladex.braintree.braintreeprovider.inner;

/**
 * One Braintree credential set; equal credentials make equal tokens, so it keys the managers map.
 */
public record BraintreeToken(String merchantId, String publicKey, String privateKey, boolean testEnviroment) {

    /**
     * Bean-style getters beside the record accessors; the private key also takes part in equality.
     */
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
}
