/*
 * Scans for device names and opens a connection to one by name.
 */
package com.fendador.driver.flash;

import java.io.IOException;

public interface IAT91Manager {

	public abstract String[] scan();

	public abstract IOpenedAT91 open(String device, boolean checkDevice)
			throws IOException;

}
