/*
 * Binds Java calls to native functions, each keyed by an integer handle that dllOpen returns.
 * Constructing an instance loads the native library and calls its initializer, and this must
 * happen before any other native call. Most methods pass straight through. writeData logs a
 * nonzero native result, writeByte narrows its value to a byte, and array lengths are taken from
 * the arrays themselves.
 */
package com.fendador.driver.flash;

import java.util.logging.Logger;

public class InstrumentDLLWrapper implements IInstrumentDLLWrapper {

	private static Logger logger = Logger.getLogger(InstrumentDLLWrapper.class.getName());

	// All the native calls the DLL must implement
	private static native void dllInitialize();
	private static native void dllShutdown();
	// Scans for devices and returns their names
	private static native String[] dllScan();
	private static native int dllOpen(String deviceName);
	private static native int dllReadInt(int handle, int src);
	private static native void dllWriteByte(int handle, byte data, int dstAddress);
	private static native void dllWriteInt(int handle, int data, int dstAddress);
	private static native int dllWriteData(int handle, int address, byte[] buffer, int length);
	private static native void dllSendFlash(int handle, int address, byte[] buffer, int length);
	private static native int dllFlashMain(int handle, byte[] buffer, int length);
	private static native void dllGo(int handle, int entryPoint);
	private static native void dllClose(int handle);

	public InstrumentDLLWrapper()
	{
		System.loadLibrary("PlateScopeInstrumentWrapper");
		dllInitialize();
	}

	/**
	 * Blocks the caller for five seconds before scanning; if the sleep is interrupted, the stack
	 * trace is printed and the scan still runs.
	 */
	public String[] bootScan() {
		pause();
		return dllScan();
	}
	public int open(String name) {
		return dllOpen(name);
	}
	public int readInt(int handle, int address) {
		return dllReadInt(handle, address);
	}
	public void writeData(int handle, int address, byte[] buffer) {
		// Zero means success; any other code is only logged at severe level, and the caller is not
		// told.
		int result = dllWriteData(handle, address, buffer, buffer.length);
		if (result != 0) logger.severe("Write failed with code: " + result);
	}

	public void writeInt(int handle, int value, int address) {
		dllWriteInt(handle, value, address);
	}

	public void writeByte(int handle, int value, int address) {
		// Only the low 8 bits of value survive the cast; for example 0x1FF is sent as 0xFF, which
		// is -1 as a Java byte.
		dllWriteByte(handle, (byte)value, address);
	}
	public void sendFlash(int handle, int offset, byte[] buffer) {
		dllSendFlash(handle, offset, buffer, buffer.length);
	}
	public int flashMain(int handle, byte[] buffer)	{
		return dllFlashMain(handle, buffer, buffer.length);
	}
	public void go(int handle, int offset) {
		dllGo(handle, offset);
	}
	public void close(int handle) {
		dllClose(handle);
	}

	public void shutdown() {
		dllShutdown();
	}

	private void pause()
	{
		try {
			logger.info ("Sleeping for five seconds...");
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}

}
