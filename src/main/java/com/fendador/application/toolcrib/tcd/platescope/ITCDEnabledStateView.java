/*
 * Receives the TCD and load-firmware availability flags for display.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface ITCDEnabledStateView
{
    void setTCDAvailability(boolean available);

    void setLoadFirmwareAvailability(boolean available);
}
