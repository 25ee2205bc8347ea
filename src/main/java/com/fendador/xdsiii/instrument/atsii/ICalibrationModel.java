/*
 * Declares calibration operations for an instrument model, including white and check calibrations,
 * loading reference reflectances and densities for a serial number, integer result codes, clearing
 * an error state and broadcasting busy start and end events.
 */
package com.fendador.xdsiii.instrument.atsii;

public interface ICalibrationModel {

    public static final int CAL_CHECK_SUCCESS = 0;
    public static final int CAL_CHECK_FAIL_HAVE_REPORT = 1;
    public static final int CAL_CHECK_BUFFER_TOO_SMALL_SUCCESS = 2;
    public static final int CAL_CHECK_BUFFER_TOO_SMALL_FAIL = 3;
    public static final int CAL_CHECK_UNABLE_TO_READ_OR_PARSE_TARGET = 4;
    public static final int CAL_CHECK_PATTERN_RECOGNITION_FAIL = 8;

    boolean performDASWhiteCal();

    int performCheckCal(String targetFileName);

    boolean loadCalRefs(String serial, final float[] reflectances, final float [] densities);

    boolean isPolarized();
    
    void clearErrorState();
    
    void broadcastBusyStartedEvent();
    
    void broadcastBusyEndedEvent();
    
}
