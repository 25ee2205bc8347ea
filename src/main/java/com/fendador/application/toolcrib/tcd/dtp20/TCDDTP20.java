/*
 * The DTP20 plug-in adds a logging file field to TCD. DlgConnectDTP20 sets it before each connect,
 * and getLoggingFile tells readers where received records go.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import com.fendador.application.toolcrib.tcd.TCD;
import com.fendador.xdsiii.instrument.dtp20.InstrumentDTP20;

import java.io.File;

/**
 * The DTP20's plug-in. It keeps the instrument it was given, so listeners added once stay on it
 * across reconnects, and the logging file that the connection dialog sets.
 */
public class TCDDTP20 extends TCD {

	/**
	 * volatile, so a value set from the dialog is seen by any other thread that reads it.
	 */
	private volatile File m_fileLogging;

	public TCDDTP20( InstrumentDTP20 inst ) {
		m_inst = inst;
	}

	public void createInstrument() {
		// Creates an instrument only when the constructor was given null, as
		// MainFrameLauncher.main does.
		if ( m_inst == null ) {
			m_inst = new InstrumentDTP20();
		}
	}

	/**
	 * @return the file the received records are logged to, or null to log nothing
	 */
	public File getLoggingFile() {
		return m_fileLogging;
	}

	public void setLoggingFile( File fileLogging ) {
		m_fileLogging = fileLogging;
	}
}
