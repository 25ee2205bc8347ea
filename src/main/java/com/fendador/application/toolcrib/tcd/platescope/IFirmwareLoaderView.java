/*
 * View side of the loader: event subscription, the file text field, load button availability and
 * the status text.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface IFirmwareLoaderView
{
   void subscribeEvents(IFirmwareLoaderViewEvents listener);
   String getFirmwareFile();
   void setFirmwareFile( String firmware );
   void setLoadFirmwareAvailability( boolean available );
   void setStatus( String status );
}
