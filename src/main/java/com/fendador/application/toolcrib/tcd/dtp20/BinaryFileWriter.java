package com.fendador.application.toolcrib.tcd.dtp20;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This class handles writing binary files.
 * 
 *  The format is [timestamp] on its own line, followed by the binary data and a line end.
 * 
 */
public class BinaryFileWriter implements IBinaryFileWriter {

	private ITimestampGenerator timestampGenerator;
	private static final int BUFFER_READ_SIZE = 1024;

	public BinaryFileWriter( ITimestampGenerator timestampGenerator ) {
		this.timestampGenerator = timestampGenerator;
	}

	public void write( InputStream inputStream, OutputStream outputStream ) throws IOException {
		// Autoflush pushes each write through, because the caller closes the underlying stream
		// directly and this PrintStream is never closed.
		PrintStream stream = new PrintStream( outputStream, true );
		stream.println( timestampGenerator.getSortableDateString() );
		byte[] buffer = new byte[BUFFER_READ_SIZE];
		int amountRead = inputStream.read( buffer, 0, buffer.length );
		// read returns -1 at end of stream, which ends the loop. An empty input still writes the
		// timestamp line and then an empty line.
		while ( amountRead > 0 ) {
			stream.write( buffer, 0, amountRead );
			amountRead = inputStream.read( buffer, 0, buffer.length );
		}
		stream.println();
	}
}
