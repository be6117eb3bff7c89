/*
 * Talks to the Braintree gateway for one set of credentials. The constructor builds the gateway
 * once from the token. getPayments searches transactions authorized in a date window and converts
 * the settled ones through loadBraintreePaymentInfo, while getBatchAmounts sums settled amounts
 * per settlement batch id. Both queries use the same final gateway field and keep no other state
 * between calls.
 */
package com.pelladex.braintree.braintreeprovider.inner;

import com.braintreegateway.BraintreeGateway;
import com.braintreegateway.Environment;
import com.braintreegateway.ResourceCollection;
import com.braintreegateway.StatusEvent;
import com.braintreegateway.Transaction;
import com.braintreegateway.TransactionSearchRequest;
import com.pelladex.braintree.braintreeprovider.BraintreeManager;
import com.pelladex.braintree.braintreeprovider.data.BraintreePaymentInfo;
import com.pelladex.ebay.exception.AEbayException;
import com.pelladex.ebay.exception.BraintreeContextException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BraintreeManagerImpl extends BraintreeManager {

    private final BraintreeGateway gateway;

    /**
     * Instances come from BraintreeManager.managerFactory, which caches one per token, so the
     * gateway built here serves every later call made with those settings.
     */
    public BraintreeManagerImpl(BraintreeToken token) {
    	gateway = this.loadBraintreeGateway(token);
    }

    public BraintreeGateway loadBraintreeGateway(BraintreeToken token){
    	
    	// The braintree.environment system property, when set, names the environment; otherwise
    	// the test flag picks the sandbox environment, otherwise production.
    	String environment = System.getProperty("braintree.environment");
    	return new BraintreeGateway(
                environment != null ? Environment.parseEnvironment(environment)
                        : token.isTestEnviroment() ? Environment.SANDBOX : Environment.PRODUCTION,
                token.getMerchantId(),
                token.getPublicKey(),
                token.getPrivateKey()
        );
    	
    }

    @Override
    public List<BraintreePaymentInfo> getPayments(final Calendar from, final Calendar due) throws AEbayException {
        try {
            final List<BraintreePaymentInfo> list = new ArrayList<BraintreePaymentInfo>();
            TransactionSearchRequest tsr = new TransactionSearchRequest().
                    authorizedAt().between(from, due);

            ResourceCollection<Transaction> ts = gateway.transaction().search(tsr);

            ts.forEach(
                t -> {
                    // Transactions in any other status are dropped, so a window can hold search
                    // hits and still return an empty list.
                    if(t.getStatus() == Transaction.Status.SETTLED){
                	list.add(loadBraintreePaymentInfo(t));
                    }
                }
            );
            return list;
        } catch (Exception e) {
        	e.printStackTrace();
        	// Exceptions that are already AEbayException pass through unchanged; anything else,
        	// including runtime errors from the search, becomes a BraintreeContextException that
        	// carries the cause.
        	if(e instanceof AEbayException)
        		throw (AEbayException)e;
        	
        	throw new BraintreeContextException("Errore in fase di reperimento dei pagamenti", e);
        }

    }


	@Override
	public Map<String, BigDecimal> getBatchAmounts(List<String> batchList) throws AEbayException {
		
		Map<String, BigDecimal> mappa = new HashMap<String, BigDecimal>();

        for(int i = 0; i < batchList.size(); i++){

            String batchName = batchList.get(i);

            // Empty names are skipped and get no map entry; a name listed twice is searched twice
            // and ends up mapped to the same total.
            if(!batchName.equals("")){

            TransactionSearchRequest tsr = new TransactionSearchRequest().settlementBatchId().is(batchName);

            BigDecimal total = BigDecimal.ZERO;

            ResourceCollection<Transaction> ts = gateway.transaction().search(tsr);

            for( Transaction t: ts ) {
                // Only settled transactions count: a batch with settled 10.00 and 5.50 plus a
                // voided 3.00 maps to 15.50, and a batch with no settled transactions maps to
                // ZERO.
                if(t.getStatus() == Transaction.Status.SETTLED) {
                    total = total.add(t.getAmount());

                }
            }

            mappa.put(batchName, total);
            }
        }
        return mappa;
	}
	
	
	private BraintreePaymentInfo loadBraintreePaymentInfo(Transaction t){
		BraintreePaymentInfo info = new BraintreePaymentInfo();
		info.setId(t.getId());
		info.setAmount(t.getAmount());
    	// A missing service fee becomes zero, so the fee is never null.
    	info.setFee(t.getServiceFeeAmount()!=null?t.getServiceFeeAmount():BigDecimal.ZERO);
    	
    	//cerco data settlement
    	for(StatusEvent se: t.getStatusHistory()){
    		// When several SETTLED events appear, the last one in the history overwrites the
    		// earlier ones; with none, the settlement date stays unset.
    		if(se.getStatus() == Transaction.Status.SETTLED){
    			info.setSettlementDate(se.getTimestamp());
    		}
    	}
		
    	return info;
	}

}
