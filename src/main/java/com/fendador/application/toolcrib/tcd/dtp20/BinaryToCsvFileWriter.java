package com.fendador.application.toolcrib.tcd.dtp20;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This class handles the binary file logging.
 * 
 *  The format is [timestamp],[4-byte int],([2-byte]...\n
 * 
 */
public class BinaryToCsvFileWriter implements IBinaryToCsvFileWriter {

	public final static String ELEMENT_SEPARATOR = ",";
	private ITimestampGenerator timestampGenerator;

	public BinaryToCsvFileWriter( ITimestampGenerator timestampGenerator ) {
		this.timestampGenerator = timestampGenerator;
	}

	/**
	 * The stream must start with a 4-byte value, and each following byte pair adds one column.
	 * Bytes 00 00 00 05 00 0A give "timestamp,5,10".
	 */
	public void write( IBinaryStreamReader binaryStreamReader, OutputStream outputStream ) throws IOException {
		int nextInt = binaryStreamReader.getNext4ByteInt();
		// Empty input throws before anything is written, so no partial line appears.
		if ( nextInt == -1 ) {
			throw new IOException( "Invalid stream detected." );
		}
		PrintStream stream = new PrintStream( outputStream, true );
		stream.print( timestampGenerator.getSortableDateString() );
		stream.print( ELEMENT_SEPARATOR );
		stream.print( nextInt );
		// The line is ended even when a byte left over after the last pair throws.
		try {
			nextInt = binaryStreamReader.getNext2ByteInt();
			while ( nextInt != -1 ) {
				stream.print( ELEMENT_SEPARATOR );
				stream.print( nextInt );
				nextInt = binaryStreamReader.getNext2ByteInt();
			}
		} finally {
			stream.println();
		}
	}
}
