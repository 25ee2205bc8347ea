package com.fendador.application.toolcrib.tcd.vericolor;

import java.awt.event.ActionListener;

/**
 * Calibration screen contract. getWhiteCalSelected is read from within scheduled work, and
 * setCalResults receives the text built by the model.
 */
public interface ICalibrationView
{
    /**
     * Add a verify button listener
     * @param verifyButtonListener
     */
    public void addVerifyButtonListener(ActionListener verifyButtonListener);
    /**
     * Add a calibrate button listener
     * @param calibrateButtonListener
     */
    public void addCalibrateButtonListener(ActionListener calibrateButtonListener);
    
    /**
     * Get whether white cal or black cal is selected
     * @return <code>true</code> if white cal selected, <code>false</code> if black cal is selected
     */
    public boolean getWhiteCalSelected();
    
    /**
     * Set cal results
     * @param results
     */
    public void setCalResults(String results);
}
