/*
 * Supplies new char and byte arrays of a requested size.
 */
package com.fendador.driver.flash;

public interface IBufferFactory 
{
	char[] createCharBuffer(int size);

	byte[] createByteBuffer(int size);
}
