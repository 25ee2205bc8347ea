/*
 * Declares a command and response exchange plus connection start and stop; sendAndReceive reports
 * the received length through its int array.
 */
package com.fendador.xdsiii.instrument.atsii;

public interface IInstrumentCommunication {
    void sendAndReceive(byte[] command, byte[] response, int timeout, int[] responseLengthReceived) throws SendAndReceiveCommandException;
    void QueryInstrumentVersion();
    void StopConnection();
    void StartConnection();
    void StartConnection(String portName, int dcbBauds);
}
