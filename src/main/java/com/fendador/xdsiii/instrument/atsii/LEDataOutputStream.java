/*
 * Writes Java primitive values to a wrapped stream least significant byte first, through the
 * DataOutput interface on a FilterOutputStream. Every typed write ends in the single-byte write:
 * multi-byte values go through writeLittleEndian, and floats and doubles go through their IEEE bit
 * patterns, so the byte order is decided in one loop.
 */
package com.fendador.xdsiii.instrument.atsii;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A DataOutput that writes multi-byte values least significant byte first, the byte order of the
 * instrument's messages on a little-endian host. Every byte goes straight to the underlying stream,
 * unbuffered, because FormattedMessageWriter also writes raw bytes to that stream between values.
 */
public class LEDataOutputStream extends FilterOutputStream implements DataOutput
{
	public LEDataOutputStream(OutputStream out)
	{
		super(out);
	}

	/**
	 * Passes the whole range to the wrapped stream in one call, where FilterOutputStream's own
	 * version would write it byte by byte.
	 */
	public void write(byte[] b, int iOffset, int iLength) throws IOException
	{
		out.write(b, iOffset, iLength);
	}

	public void writeBoolean(boolean b) throws IOException
	{
		write(b ? 1 : 0);
	}

	public void writeByte(int i) throws IOException
	{
		write(i);
	}

	public void writeShort(int i) throws IOException
	{
		writeLittleEndian(i, 2);
	}

	public void writeChar(int i) throws IOException
	{
		writeLittleEndian(i, 2);
	}

	public void writeInt(int i) throws IOException
	{
		writeLittleEndian(i, 4);
	}

	public void writeLong(long l) throws IOException
	{
		writeLittleEndian(l, 8);
	}

	public void writeFloat(float f) throws IOException
	{
		writeInt(Float.floatToIntBits(f));
	}

	public void writeDouble(double d) throws IOException
	{
		writeLong(Double.doubleToLongBits(d));
	}

	/**
	 * The low byte of each character.
	 */
	public void writeBytes(String str) throws IOException
	{
		for (int i = 0; i < str.length(); i++)
		{
			write(str.charAt(i));
		}
	}

	public void writeChars(String str) throws IOException
	{
		// Each character takes two bytes, low byte first, so 'A' becomes 0x41 0x00.
		for (int i = 0; i < str.length(); i++)
		{
			writeChar(str.charAt(i));
		}
	}

	/**
	 * Modified UTF-8 after its length, the length in this byte order.
	 */
	public void writeUTF(String str) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF(str);
		byte[] utf = bytes.toByteArray();
		// DataOutputStream puts the length in front as two big-endian bytes. Those are dropped,
		// and the same count, utf.length - 2, is written in little-endian order instead.
		writeShort(utf.length - 2);
		write(utf, 2, utf.length - 2);
	}

	/**
	 * Emits iBytes bytes from the low end up. For 0x1234 and 2 bytes, shift 0 gives 0x34 and shift
	 * 8 gives 0x12. write(int) keeps only the low 8 bits of each shifted value.
	 */
	private void writeLittleEndian(long lValue, int iBytes) throws IOException
	{
		for (int i = 0; i < iBytes; i++)
		{
			write((int)(lValue >> (8 * i)));
		}
	}
}
