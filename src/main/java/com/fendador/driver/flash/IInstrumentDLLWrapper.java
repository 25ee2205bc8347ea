/*
 * A Java view of the native instrument library. It offers a boot-time scan and opening a device by
 * name, which gives an integer handle. It also offers memory reads, writes, flashing, jumping and
 * closing, each keyed by that handle.
 */
package com.fendador.driver.flash;

public interface IInstrumentDLLWrapper {
	String[] bootScan();

	int open(String name);

	int readInt(int handle, int address);

	void writeData(int handle, int address, byte[] bytes);

	void writeInt(int handle, int value, int address);

	void writeByte(int handle, int value, int dstAddress);

	void sendFlash(int handle, int address, byte[] bytes);

	int flashMain(int handle, byte[] bytes);

	void go(int handle, int address);

	void close(int handle);

	void shutdown();
}
