/*
 * Converts raw error bytes into an array of PlateScopeError, possibly throwing
 * InstrumentException.
 */
package com.fendador.driver;

interface IPlateScopeErrorConverter {
    public PlateScopeError[] getFromBytes(byte[] errorBytes)
            throws InstrumentException;
}
