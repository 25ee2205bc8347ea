package com.fendador.application.toolcrib.tcd.dtp20;

import java.io.IOException;
import java.io.InputStream;

public class BinaryStreamReader implements IBinaryStreamReader {

	private InputStream inputStream;

	public BinaryStreamReader( InputStream inputStream ) {
		this.inputStream = inputStream;
	}

	public int getNext4ByteInt() throws IOException {
		return getNextInt( false );
	}

	public int getNext2ByteInt() throws IOException {
		return getNextInt( true );
	}

	/**
	 * Big-endian: the first byte is the most significant, so bytes 0x01 0x02 give 258. Returns -1
	 * only when no bytes remain; a short read throws.
	 */
	private int getNextInt( boolean is2ByteInt ) throws IOException {
		int numberOfBytesToRead = ( is2ByteInt ? 2 : 4 );
        byte[] bytesRead = new byte[numberOfBytesToRead];
		int numberBytesRead = inputStream.read( bytesRead );
		if ( numberBytesRead < 1 ) {
			return -1;
		} else if ( numberBytesRead < numberOfBytesToRead ) {
			throw new IOException( "Only able to read [" + numberBytesRead + "] byte." );
		}

		int returnValue = 0;
		int shiftCounter = bytesRead.length - 1;
		for ( int i = 0; i < bytesRead.length; i++) {
			// Masking keeps a byte like 0x80 at 128, not -128, so 2-byte results stay in 0..65535
			// and never equal -1.
			int unsignedByteToInt = unsignedByteToInt( bytesRead[i] );
			returnValue += ( unsignedByteToInt << ( 8 * ( shiftCounter-- ) ) );
		}
		return returnValue;
	}

	/**
	 * So Sun Java does not support unsigned byte, you have to do this method to make negative bytes (less than zero) into an integer with the prefix of positive values (greater than
	 * zero).
	 */
	private static int unsignedByteToInt( byte b ) {
		return (int)b & 0xFF;
	}
	
	public void close() throws IOException {
		inputStream.close();
	}

}
