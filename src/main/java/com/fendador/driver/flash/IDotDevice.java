/*
 * Device operations: load a firmware stream with status events, reboot, and dispose.
 */
package com.fendador.driver.flash;

import com.fendador.driver.IDotDeviceEvents;
import com.fendador.driver.InstrumentException;

public interface IDotDevice 
{
	void load(IInputStream firmwareStream, boolean checkDevice, IDotDeviceEvents listener) throws InstrumentException;

	void dispose();

	void reboot() throws InstrumentException;

}
