/*
 * Exposes a calibration report as a single string.
 */
package com.fendador.xdsiii.instrument.atsii;

public interface ICalibrationReportModel {
    String getCalibrationReport();
}
