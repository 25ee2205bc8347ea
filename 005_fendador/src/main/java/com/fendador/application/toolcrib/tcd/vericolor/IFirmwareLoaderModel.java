package com.fendador.application.toolcrib.tcd.vericolor;

/**
 * Model side of the firmware loader, with a single load operation.
 */
public interface IFirmwareLoaderModel
{
	public void loadFirmware();	
}
