/*
 * Lets calibration code ask an instrument which features it supports and fetch its commands and
 * its CalRefLoader, which later takes this interface back as its target.
 */
package com.fendador.xdsiii.instrument;

/**
 * An instrument that can be calibrated: its white and black calibration commands (an empty string
 * when the model has none) and the loader of its calibration references.
 */
public interface IInstrumentCalibration
{
	/**
	 * @return the loader of new calibration references, or null when the model has none.
	 */
	public CalRefLoader getCalRefLoader();
	public boolean isCalReferenceSupported();
	public boolean isDisplayCalibrationSupported();
	public String getCmdWhitecal();
	public String getCmdBlackcal();
}
