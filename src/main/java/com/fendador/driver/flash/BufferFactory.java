/*
 * Allocates new zero-filled char and byte arrays of the requested length.
 */
package com.fendador.driver.flash;

public class BufferFactory implements IBufferFactory
{
    public char[] createCharBuffer(int iNumRegisters)
    {
        return new char[iNumRegisters];
    }
    public byte[] createByteBuffer( int iNumBytes)
    {
        return new byte[iNumBytes];
    }
}
