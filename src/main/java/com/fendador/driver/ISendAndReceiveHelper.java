package com.fendador.driver;

interface ISendAndReceiveHelper {
    public byte[] sendAndReceive(String command) throws InstrumentException;

    /**
     * Overload with an explicit timeout in milliseconds and a retry count.
     */
    public byte[] sendAndReceive(String command, int timeoutMillis, int retryCount)
            throws InstrumentException;
}
