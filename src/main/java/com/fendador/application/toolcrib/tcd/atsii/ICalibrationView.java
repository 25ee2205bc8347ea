package com.fendador.application.toolcrib.tcd.atsii;

import java.awt.event.ActionListener;

/**
 * View contract for the calibration panel. It provides listeners for white calibration,
 * calibration check, reference load and file choice, the two file name fields, enable switches, a
 * busy cursor and a progress bar.
 */
public interface ICalibrationView {
	void addWhiteCalListener(ActionListener l);
	void addCheckCalListener(ActionListener l);
	void addLoadCalRefListener(ActionListener l);
	void addSelectCalRefFileListener(ActionListener l);
	void addSelectCalCheckFileListener(ActionListener l);

	void setCalRefFileName(String text);
	String getCalRefFileName();

	void setCalCheckFileName(String text);
	String getCalCheckFileName();

	void enableUI(boolean isEnabled);
	void enableLoad(boolean isEnabled);
	void enableCalCheck(boolean isEnabled);

	void turnOnWaitCursor();
	void turnOffWaitCursor();
	
	void showProgressBar(boolean val);
}
