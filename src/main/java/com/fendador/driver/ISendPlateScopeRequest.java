package com.fendador.driver;

public interface ISendPlateScopeRequest {
    public boolean sendCommand(String command);

    public boolean enterProgrammingMode(IPlateScopeDriver plateScopeDriver) throws InstrumentException;

    /**
     * Returns the response as a String; the timeout is in milliseconds.
     */
    public String sendAndReceive(String command, int timeoutMillis);
}
