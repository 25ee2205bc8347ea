package com.fendador.driver.flash;

/**
 * Thrown when a scan finds no devices. reboot wraps it in InstrumentException.
 */
public class NoInstrumentDetectedException extends Exception {

	public NoInstrumentDetectedException(String msg, Throwable t) {
		super(msg, t);
	}

	public NoInstrumentDetectedException(String msg) {
		super(msg);
	}

	protected NoInstrumentDetectedException() {
		super();
	}

}
