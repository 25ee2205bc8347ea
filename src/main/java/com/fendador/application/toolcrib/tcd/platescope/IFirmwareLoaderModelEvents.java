/*
 * Callback telling listeners that the model's file or status changed and should be reread.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface IFirmwareLoaderModelEvents
{
   public void update();
}
