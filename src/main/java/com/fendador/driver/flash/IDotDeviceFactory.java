/*
 * Creates IDotDevice instances for callers that need to load or reboot devices.
 */
package com.fendador.driver.flash;

public interface IDotDeviceFactory 
{
	IDotDevice create();
}
