/*
 * Builds the calibration tab for a DTP94 instrument by handing the instrument to the shared
 * calibration panel, with null where a parent frame would go.
 */
package com.fendador.application.toolcrib.tcd.dtp94;

import com.fendador.application.toolcrib.tcd.PnlCalibration;
import com.fendador.xdsiii.instrument.dtp94.InstrumentDtp94;

/**
 * Calibration tab of the DTP94: the calibrations its instrument offers. The DTP94 loads no
 * calibration references, so no file dialog needs a parent frame.
 */
public class PnlCalibrationDtp94 extends PnlCalibration
{
	public PnlCalibrationDtp94(InstrumentDtp94 inst)
	{
		super(inst, null);
	}
}
