package com.fendador.xdsiiiutil;

//=============================================================================
//
// class XdsIIIUtil
//
// Native helpers that list the serial port names and the serial numbers of
// the available USB devices.
//
//=============================================================================
public class XdsIIIUtil {

    static {
        try {
            // Runs once, when the class loads, before any native method can be called.
            System.loadLibrary("XDSIIIUtil");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            System.exit(0);
        }
    }

	public String[] getSerialPortNames()
	{
		// The cast works only if the native side returns a real String array; a plain Object array
		// throws ClassCastException.
		return (String[])xdsGetSerialPortNames();
	}
	
	public String[] getAvailableUsbSerialNumbers(int iDeviceID)
	{
		return (String[])xdsGetAvailableUsbSerialNumbers(iDeviceID);
	}
	
	private native Object[] xdsGetSerialPortNames();
	private native Object[] xdsGetAvailableUsbSerialNumbers(int iDeviceID);
}
