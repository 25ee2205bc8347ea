/*
 * Converts the raw bytes of one strip record into a PlateScopeStrip object.
 */
package com.fendador.driver;

interface IPlateScopeStripConverter {
    public PlateScopeStrip getFromBytes(byte[] stripBytes)
            throws InstrumentException;
}
