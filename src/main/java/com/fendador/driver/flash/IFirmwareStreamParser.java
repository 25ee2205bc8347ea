/*
 * Accepts a firmware package stream, reports whether it parsed, then exposes each contained image
 * as its own stream.
 */
package com.fendador.driver.flash;

public interface IFirmwareStreamParser 
{
	boolean setFirmwareStream(
			IInputStream firmwareStream);

	IInputStream getFpgaStream();

	IInputStream getCommStream();

	IInputStream getMainStream();

	IInputStream getMainLoaderStream();

	IInputStream getFpgaLoaderStream();
}
