/*
 * A subclass keeps state between its two abstract calls, so doGetCalRef must succeed on the same
 * loader before doLoadNewCalRef can write anything. Both calls take the instrument as an
 * IInstrumentCalibration and a parent frame for any dialog they show.
 */
package com.fendador.xdsiii.instrument;

import javax.swing.JFrame;

/**
 * Loads new calibration references into an instrument in two steps: doGetCalRef asks the user for
 * the references and keeps them, doLoadNewCalRef then writes them to the instrument.
 */
public abstract class CalRefLoader
{
	public CalRefLoader()
	{
	}

	/**
	 * Gets the calibration references, for example from a file the user picks.
	 *
	 * @return true when references were read and kept for doLoadNewCalRef.
	 */
	public abstract boolean doGetCalRef(IInstrumentCalibration inst, JFrame frmParent);

	/**
	 * Writes the references kept by doGetCalRef to the instrument.
	 *
	 * @return true when the instrument took them.
	 */
	public abstract boolean doLoadNewCalRef(IInstrumentCalibration inst, JFrame frmParent);
}
