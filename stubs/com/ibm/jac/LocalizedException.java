package com.ibm.jac;

/**
 * STAND-IN for the collector framework's exception that carries a message key, its
 * catalog, a default text and the args; CollectorV2.errorMessage turns it into a Message.
 */
public class LocalizedException extends Exception {
	final String key;
	final String catalog;
	final Object[] args;

	public LocalizedException(String key, String catalog, String text) {
		this(key, catalog, text, null);
	}

	public LocalizedException(String key, String catalog, String text, Object[] args) {
		super(text);
		this.key = key;
		this.catalog = catalog;
		this.args = args;
	}
}
