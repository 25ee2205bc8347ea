package com.fendador.xdsiii.instrument.atsii;

import java.io.IOException;

public interface IFirmwareLoaderModel {
     /**
      * Java passes int by value, so the int array is the only way this signature can hand back a
      * count.
      */
     void sendAndReceive(byte[] command, byte[] response, int timeout, int[] responseLengthReceived) throws SendAndReceiveCommandException;
    /**
     * Queries boot errors from the xdsiii.
     */
     void queryBootErrors();
    /**
     * Queries center wavelength from xdsiii.
     */
     void queryCenterWavelength();
    /**
     * Queries instrument version from xdsiii.
     */
     void queryInstrumentVersion();

     void queryInstrumentSerialNumber();
    /**
     * Stops a connection to the xdsiii.
     */
     void stopConnection();

     /**
      * Failure can come back through the boolean as well as through the declared exceptions.
      */
     boolean startConnection() throws IOException, InterruptedException, ExceptionNetBios;

     boolean startConnection(String host, int port) throws IOException, InterruptedException, ExceptionNetBios;

    boolean isPolarized();
    boolean updateCalRefs();
       
}
