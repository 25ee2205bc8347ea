/*
 * An open connection to one AT91 device: byte, array and integer writes, integer reads, flashing,
 * jumping to an address, and closing.
 */
package com.fendador.driver.flash;

public interface IOpenedAT91 
{
	void sendByte(int data, int dstAddress);

	void sendBytes(byte[] bytes, int dstAddress);

	void sendInteger(int address, int value);
	int readInteger(int address);

	void close();
	boolean isOpen();

	void sendFlash(int address, byte[] buffer, int bytesToSend);

	int flashMain(byte[] buffer, int bytesToSend);

	void go(int address);

}
