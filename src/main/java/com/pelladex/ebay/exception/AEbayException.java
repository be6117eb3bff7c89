/*
 * Abstract checked exception whose four constructors pass message and cause unchanged to
 * Exception, so callers can only throw its subclasses.
 */
package com.pelladex.ebay.exception;

/**
 * Checked base of the accounting program's domain exceptions.
 */
public abstract class AEbayException extends Exception {

	private static final long serialVersionUID = 1L;

	public AEbayException() {
	}

	public AEbayException(String message, Throwable cause) {
		super(message, cause);
	}

	public AEbayException(String message) {
		super(message);
	}

	public AEbayException(Throwable cause) {
		super(cause);
	}

}
