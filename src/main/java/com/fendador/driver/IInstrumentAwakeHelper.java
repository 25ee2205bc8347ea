/*
 * Package-private contract for a call that throws InstrumentException unless the instrument
 * responds.
 */
package com.fendador.driver;

interface IInstrumentAwakeHelper
{
	public void ensureInstrumentIsAwake() throws InstrumentException;
}
