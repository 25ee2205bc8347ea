/*
 * Reads primitive values from a wrapped stream, least significant byte first. Every multi-byte
 * read goes through readLittleEndian, which pulls single bytes through readUnsignedByte, and
 * readUTF reuses the same methods for its length.
 */
package com.fendador.xdsiii.instrument.atsii;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DataInput that reads multi-byte values least significant byte first, the byte order of the
 * instrument's messages on a little-endian host. Reading past the end throws EOFException.
 */
public class LEDataInputStream extends FilterInputStream implements DataInput
{
	public LEDataInputStream(InputStream in)
	{
		super(in);
	}

	public void readFully(byte[] b) throws IOException
	{
		readFully(b, 0, b.length);
	}

	public void readFully(byte[] b, int iOffset, int iLength) throws IOException
	{
		while (iLength > 0)
		{
			// read may return fewer bytes than asked for, so the loop continues until the count is
			// filled or the stream ends.
			int iRead = read(b, iOffset, iLength);
			if (iRead < 0)
			{
				throw new EOFException();
			}
			iOffset += iRead;
			iLength -= iRead;
		}
	}

	public int skipBytes(int n) throws IOException
	{
		// skip may skip fewer bytes than requested; the count actually skipped is returned.
		return (int)skip(n);
	}

	public boolean readBoolean() throws IOException
	{
		return readUnsignedByte() != 0;
	}

	public byte readByte() throws IOException
	{
		return (byte)readUnsignedByte();
	}

	public int readUnsignedByte() throws IOException
	{
		int iByte = read();
		if (iByte < 0)
		{
			throw new EOFException();
		}
		return iByte;
	}

	public short readShort() throws IOException
	{
		// Bytes 0x34 0x12 give 0x1234. Bytes 0xFF 0xFF give -1 here, but 65535 from
		// readUnsignedShort.
		return (short)readLittleEndian(2);
	}

	public int readUnsignedShort() throws IOException
	{
		return (int)readLittleEndian(2);
	}

	public char readChar() throws IOException
	{
		return (char)readLittleEndian(2);
	}

	public int readInt() throws IOException
	{
		return (int)readLittleEndian(4);
	}

	public long readLong() throws IOException
	{
		return readLittleEndian(8);
	}

	public float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	/**
	 * Reads bytes up to a line feed; carriage returns are dropped. Null at the end of the data.
	 */
	public String readLine() throws IOException
	{
		StringBuffer strBuf = new StringBuffer();
		int iByte;
		while ((iByte = read()) >= 0 && iByte != '\n')
		{
			if (iByte != '\r')
			{
				strBuf.append((char)iByte);
			}
		}
		// Returns null only when the stream ends before any byte is read. A last line without a
		// line feed is still returned, and each byte becomes one char in the range 0–255.
		return (iByte < 0 && strBuf.length() == 0) ? null : strBuf.toString();
	}

	/**
	 * Modified UTF-8 after a length in this byte order, as LEDataOutputStream.writeUTF writes it.
	 */
	public String readUTF() throws IOException
	{
		// DataInputStream.readUTF calls this stream's readUnsignedShort for the length, so the
		// length is read little-endian.
		return DataInputStream.readUTF(this);
	}

	private long readLittleEndian(int iBytes) throws IOException
	{
		long lValue = 0;
		for (int i = 0; i < iBytes; i++)
		{
			// Byte i is shifted left by 8·i bits. For readInt, the bytes 01 00 00 80 give
			// 0x80000001, which the int cast turns negative.
			lValue |= (long)readUnsignedByte() << (8 * i);
		}
		return lValue;
	}
}
