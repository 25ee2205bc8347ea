package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.xdsiii.instrument.FirmwareLoader;

/**
 * Model side of the firmware loader: getFirmwareLoader makes the loader of a file, whose progress
 * can then be observed, and loadFirmware runs it.
 */
public interface IFirmwareLoaderModel
{
	public FirmwareLoader getFirmwareLoader(String strFirmwareFileSpec);
	public void loadFirmware();	
}
