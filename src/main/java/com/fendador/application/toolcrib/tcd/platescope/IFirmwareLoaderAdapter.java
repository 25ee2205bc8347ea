/*
 * Contract for a loader view with three firmware path fields (FPGA, comm and main), event
 * subscription, and setters for busy and validation state.
 */
package com.fendador.application.toolcrib.tcd.platescope;

public interface IFirmwareLoaderAdapter
{
   void subscribeEvents(IFirmwareLoaderViewEvents listener);

   String getFPGAFirmware();
   String getCommFirmware();
   String getMainFirmware();
   
   void setFPGAFirmware(String firmware);
   void setCommFirmware(String firmware);
   void setMainFirmware(String firmware);
   
   void setBusyState( boolean busy );
   
   void setValidation( boolean valid );
}
