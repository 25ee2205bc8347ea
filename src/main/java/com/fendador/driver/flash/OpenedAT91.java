/*
 * Wraps one native handle and forwards each device call to the DLL wrapper with that handle.
 * Closing sets the handle to -1, which isOpen reports as closed. The two flash methods first trim
 * the buffer to the requested length, because the wrapper always sends whole arrays.
 */
package com.fendador.driver.flash;

import java.util.logging.Logger;

public class OpenedAT91 implements IOpenedAT91 {

	private static Logger logger = Logger.getLogger(OpenedAT91.class.getName());

	private final IBufferFactory m_bufferFactory;
	private final IInstrumentDLLWrapper m_dllWrapper;
	private int m_handle;
	
	public OpenedAT91(IBufferFactory bufferFactory, IInstrumentDLLWrapper dllWrapper, int handle)
	{
		m_bufferFactory = bufferFactory;
		m_dllWrapper = dllWrapper;
		m_handle = handle;
	}

	public void sendByte(int data, int address) { m_dllWrapper.writeByte(m_handle, data, address); }
	public void sendBytes(byte[] data, int address) {
		m_dllWrapper.writeData(m_handle, address, data);
	}

	/**
	 * The wrapper takes value before address, so the arguments are swapped here.
	 */
	public void sendInteger(int address, int value) {m_dllWrapper.writeInt(m_handle, value, address); }
	
	public int readInteger(int address)	{ return m_dllWrapper.readInt(m_handle, address); }
	
	public void close() { 
		logger.finest("Closing AT91 connection");
		m_dllWrapper.close(m_handle);
		// -1 is the closed marker that isOpen checks; a valid handle is taken to be zero or more.
		m_handle = -1;
	}
	public boolean isOpen() { return m_handle >= 0; }
	
	public void sendFlash(int address, byte[] buffer, int bytesToSend) {
		// A shorter count is copied into a new array of exactly that size; for example, 10 bytes
		// of a 16-byte buffer become a 10-byte array. A count larger than the buffer makes
		// arraycopy throw.
		if (buffer.length == bytesToSend) {
			m_dllWrapper.sendFlash(m_handle, address, buffer);
		} else {
			byte[] smallBuffer = m_bufferFactory.createByteBuffer(bytesToSend);
			System.arraycopy(buffer, 0, smallBuffer, 0, bytesToSend);
			m_dllWrapper.sendFlash(m_handle, address, smallBuffer);
		}
	}
	public int flashMain(byte[] buffer, int bytesToSend)
	{
		int result;
		if (buffer.length == bytesToSend) {
			result = m_dllWrapper.flashMain(m_handle, buffer);
		} else {
			byte[] smallBuffer = m_bufferFactory.createByteBuffer(bytesToSend);
			System.arraycopy(buffer, 0, smallBuffer, 0, bytesToSend);
			result = m_dllWrapper.flashMain(m_handle, smallBuffer);
		}
		return result;
	}

	public void go(int address) {
		m_dllWrapper.go(m_handle, address);
	}






}
