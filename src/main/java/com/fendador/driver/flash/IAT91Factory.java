/*
 * Builds an opened AT91 connection around an integer native handle.
 */
package com.fendador.driver.flash;

public interface IAT91Factory 
{
	IOpenedAT91 create(int handle);
}
