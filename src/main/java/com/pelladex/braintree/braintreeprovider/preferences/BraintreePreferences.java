/*
 * Reads the four Braintree settings from the configuration-scope preference store into fields. The
 * constructor opens the store and loads the values once. refreshPreferences rereads all four, and
 * callers such as managerFactory call it before using the getters, so they see the latest saved
 * values.
 */
package com.pelladex.braintree.braintreeprovider.preferences;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class BraintreePreferences {

	public static final String BRAINTREE_TEST_ENV = "braintree.test.env";

	public static final String BRAINTREE_ID = "braintree.id";

    public static final String BRAINTREE_PUBLIC_KEY = "braintree.publickey";

    public static final String BRAINTREE_PRIVATE_KEY = "braintree.privatekey";

    private boolean braintreeTestEnv = false;

    private String braintreeId = null;

    private String braintreePublicKey = null;

    private String braintreePrivateKey = null;

    /**
     * Opened once in the constructor and reused by every refresh.
     */
    private ScopedPreferenceStore service = null;

	public ScopedPreferenceStore getService() {
		return service;
	}

	public BraintreePreferences(){
		loadPreferences();
	}

    private void loadPreferences() {
    	service = new ScopedPreferenceStore(ConfigurationScope.INSTANCE, "com.pelladex.braintree.braintreeprovider");
        refreshPreferences();
    }

    public void refreshPreferences(){
    	// Unset keys return the store defaults, an empty string or false, not null.
    	braintreeId = service.getString( BRAINTREE_ID );
        braintreePublicKey = service.getString( BRAINTREE_PUBLIC_KEY );
        braintreePrivateKey = service.getString( BRAINTREE_PRIVATE_KEY );
        braintreeTestEnv = service.getBoolean( BRAINTREE_TEST_ENV );

    }

	public boolean isBraintreeTestEnv() {
		return braintreeTestEnv;
	}

	public String getBraintreeId() {
		return braintreeId;
	}

	public String getBraintreePublicKey() {
		return braintreePublicKey;
	}

	public String getBraintreePrivateKey() {
		return braintreePrivateKey;
	}

}
