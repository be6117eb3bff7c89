/*
 * Hands out Braintree managers that read payments and batch totals from the gateway.
 * managerFactory rereads the stored settings and rejects them when the merchant id is null or
 * empty. It then builds a token from the id, both keys and the test flag, and uses it as the key
 * of a static cache, so each distinct set of settings gets one BraintreeManagerImpl that later
 * callers reuse. Concrete managers supply the two abstract queries.
 */
package com.pelladex.braintree.braintreeprovider;

import com.pelladex.braintree.braintreeprovider.data.BraintreePaymentInfo;
import com.pelladex.braintree.braintreeprovider.inner.BraintreeManagerImpl;
import com.pelladex.braintree.braintreeprovider.inner.BraintreeToken;
import com.pelladex.braintree.braintreeprovider.preferences.BraintreePreferences;
import com.pelladex.ebay.exception.AEbayException;
import com.pelladex.ebay.exception.BraintreeContextException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BraintreeManager {

    /**
     * Cache of managers keyed by token; no entry is ever removed, so every settings combination
     * seen keeps its manager for the life of the class.
     */
    private final static Map<BraintreeToken, BraintreeManager> managers = new HashMap<>();
    /**
     * Single shared preference reader, refreshed at the start of each factory call before any
     * value is read.
     */
    private final static BraintreePreferences prefs = new BraintreePreferences();

    /**
     * Rereads stored preferences on every call, so edits saved on the preference page take effect
     * on the next request without restarting. Synchronized, so concurrent callers share one manager.
     */
    public static synchronized BraintreeManager managerFactory() throws AEbayException {
    	
    	prefs.refreshPreferences();
    	
	    if (prefs.getBraintreeId() == null || prefs.getBraintreeId().isEmpty()){
	    	// The message asks the user to set the parameters in the properties first; only the
	    	// merchant id is checked here, not the keys.
	    	throw new BraintreeContextException("Settare i parametri nelle propriet\u00e0 prima di procedere");
	    }
    			
    	BraintreeToken t = new BraintreeToken(prefs.getBraintreeId(), prefs.getBraintreePublicKey(), prefs.getBraintreePrivateKey(), prefs.isBraintreeTestEnv());
        BraintreeManager mgr = managers.get(t);
        if (mgr != null)
            return mgr;
        synchronized (managers) {
            mgr = new BraintreeManagerImpl(t);
            managers.put(t, mgr);
        }
        return mgr;
    }


    /**
     * Implemented in BraintreeManagerImpl to return the settled transactions authorized between
     * the two dates.
     */
    public abstract List<BraintreePaymentInfo> getPayments(Calendar from, Calendar due) throws AEbayException;
    public abstract Map<String, BigDecimal> getBatchAmounts(List<String> batchList) throws AEbayException;


}
