/*
 * Operations the presenter uses: initialize, subscribe, pick a file, read the file and status, and
 * start a load.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import java.io.File;

public interface IFirmwareLoaderModel
{
   void initialize();
   void subscribeModelEvents(IFirmwareLoaderModelEvents listener);
   void subscribeLoadEvents(IFirmwareLoadEvents listener);
   void selectFirmwareFile();
   File getFirmwareFile();
   String getStatus();
   void load();
}
