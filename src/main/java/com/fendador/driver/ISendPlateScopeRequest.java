package com.fendador.driver;

public interface ISendPlateScopeRequest {
    public boolean sendCommand(String command);

    public boolean enterProgrammingMode(IPlateScopeDriver plateScopeDriver) throws InstrumentException;

    /**
     * Returns the response as a String; responseSize is the largest response accepted.
     */
    public String sendAndReceive(String command, int responseSize);
}
