/*
 * User actions the view forwards: choosing a file and starting a load.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface IFirmwareLoaderViewEvents
{
   void selectFirmwareFile();
   void load();
}
