/*
 * Told when a load starts, before the task is handed to the runner.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface IFirmwareLoadEvents
{
   public void load();
}
