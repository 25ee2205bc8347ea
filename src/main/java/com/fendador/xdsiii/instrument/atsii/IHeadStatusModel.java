package com.fendador.xdsiii.instrument.atsii;

public interface IHeadStatusModel {

    /**
     * Refreshes the head status cache by re-querying the xdsiii.
     */
    void refreshHeadStatus();
    
    /**
     * No checked exceptions are declared, so each boolean is the caller's only result.
     */
    boolean hasHeadSerialChanged();
    boolean hasCalPlaqueChanged();
    boolean replaceStationCalWithDASCal();
    boolean performPaperStopCal();
    boolean performDASWhiteCal();
    boolean resetHeadSerial();
    void clearErrorState();
   
}
