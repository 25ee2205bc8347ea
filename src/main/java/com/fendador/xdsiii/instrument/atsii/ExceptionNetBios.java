/*
 * Checked exception carrying only a message text.
 */
package com.fendador.xdsiii.instrument.atsii;

public class ExceptionNetBios extends Exception {

	public ExceptionNetBios(String msg) {
		super(msg);
	}
}
