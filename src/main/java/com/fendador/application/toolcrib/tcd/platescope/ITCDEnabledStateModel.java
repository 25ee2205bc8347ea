/*
 * Holds the TCD and load-firmware availability flags, with getters and a subscription for change
 * events.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface ITCDEnabledStateModel
{
    void subscribeEvents(ITCDEnabledStateModelEvents events);

    void setTCDAvaialble(boolean available);

    void setLoadFirmwareAvaialble(boolean available);

    boolean getLoadFirmwareAvailability();

    boolean getTCDAvailability();
}
