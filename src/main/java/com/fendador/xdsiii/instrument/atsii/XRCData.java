package com.fendador.xdsiii.instrument.atsii;

/**
 * Holds calibration plaque reflectances, serial number and densities.
 */
public class XRCData
{
	/**
	 * Values are floats here; InstrumentATSII.loadCalRefs scales such values by 100 to integers.
	 */
	public float[] fCalPlackRefls = null;
	public String strCalSN = null;
	public float[] fCalPlacDensities = null;
}
