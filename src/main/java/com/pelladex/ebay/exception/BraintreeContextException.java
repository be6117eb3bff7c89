/*
 * Error raised by the Braintree code; its four constructors pass the message and cause straight to
 * AEbayException.
 */
package com.pelladex.ebay.exception;

public class BraintreeContextException extends AEbayException {

	private static final long serialVersionUID = 1L;
	
	public BraintreeContextException() {
	}

	public BraintreeContextException(String message, Throwable cause) {
		super(message, cause);
	}

	public BraintreeContextException(String message) {
		super(message);
	}

	public BraintreeContextException(Throwable cause) {
		super(cause);
	}

}
