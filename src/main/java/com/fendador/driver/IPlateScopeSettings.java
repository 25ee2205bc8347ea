/*
 * Exposes one setting: whether measurement recording is switched on.
 */
package com.fendador.driver;

public interface IPlateScopeSettings
{
	public boolean isMeasurementRecordingOn();
}
