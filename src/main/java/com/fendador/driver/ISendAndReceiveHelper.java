package com.fendador.driver;

interface ISendAndReceiveHelper {
    public byte[] sendAndReceive(String command) throws InstrumentException;

    /**
     * Overload with an explicit timeout in milliseconds and a receive buffer size.
     */
    public byte[] sendAndReceive(String command, int timeoutMillis, int recBufferSize)
            throws InstrumentException;
}
