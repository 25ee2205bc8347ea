package com.fendador.application.toolcrib.tcd.atsii;

import java.awt.event.ActionListener;

/**
 * View contract for showing calibration report text and offering a save action.
 */
public interface ICalibrationReportView {
	void setCalibrationReport(String report);
	void addSaveReportListener(ActionListener l);
	void setVisible(boolean val);
}
