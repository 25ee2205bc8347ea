/*
 * Factory behind IDotDeviceFactory that returns a new DotDevice on each call to create.
 */
package com.fendador.driver;

import com.fendador.driver.flash.DotDevice;
import com.fendador.driver.flash.IDotDevice;
import com.fendador.driver.flash.IDotDeviceFactory;

public class DotDeviceFactory	implements IDotDeviceFactory
{
	public IDotDevice create()
	{
		return new DotDevice();
	}
}
