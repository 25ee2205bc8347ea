package com.fendador.application.toolcrib.tcd.vericolor;

/**
 * ICalibrationModel
 * 
 * Exposes module that handles the calibrate and verify portion. 
 */
public interface ICalibrationModel
{
	/**
	 * The flag from the matching cmd call picks which result text is produced.
	 */
	String getCalWhiteResults(boolean calPassed);
	String getCalBlackResults(boolean calPassed);
	
	String getCalVerifyResults(boolean verifyPassed);
	
	/**
	 * Each command returns true on success. The presenter records times only in that case.
	 */
	boolean cmdCalibrateWhite();
	boolean cmdCalibrateBlack();
	
	boolean cmdVerifyWhite();
	boolean cmdVerifyBlack();
	
	void setLastCalTime(long time);
	void setLastCalVerifyTime(long time);
	
}
