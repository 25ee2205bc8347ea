/*
 * Tells subscribers that one of the two availability flags changed.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface ITCDEnabledStateModelEvents
{
    void loadFirmwareAvailabilityChanged();

    void tcdAvailabilityChanged();
}
