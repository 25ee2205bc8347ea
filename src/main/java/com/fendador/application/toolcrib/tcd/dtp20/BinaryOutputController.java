/*
 * Appends each received byte array to two files: the raw bytes through the binary writer, then the
 * same bytes decoded by the CSV writer into a file named by adding ".csv" to the binary name.
 * setBinaryFilename must be called before writeBytes.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes received data both as a raw binary log and as a CSV file next to it.
 */
public class BinaryOutputController {

	private IBinaryFileWriter binaryFileWriter;
	private IBinaryToCsvFileWriter binaryToCsvFileWriter;
	private IOutputStreamCreator outputStreamCreator;	
	private String binaryFilename;
	
	public BinaryOutputController( IBinaryFileWriter binaryFileWriter, IBinaryToCsvFileWriter binaryToCsvFileWriter, IOutputStreamCreator outputStreamCreator ) {
		this.binaryFileWriter = binaryFileWriter;
		this.binaryToCsvFileWriter = binaryToCsvFileWriter;
		this.outputStreamCreator = outputStreamCreator;		
	}

	public void setBinaryFilename( String binaryFilename ) {
		this.binaryFilename = binaryFilename;
	}

	public void writeBytes( byte[] dataBytes ) throws IOException {
		// While no filename is set, the data is dropped without an error.
		if ( binaryFilename == null ) {
			return;
		}
		ByteArrayInputStream inputStream = new ByteArrayInputStream( dataBytes );
		OutputStream binaryOutputStream = null;
		OutputStream csvOutputStream = null;
		try {
			binaryOutputStream = outputStreamCreator.createOutputStream( binaryFilename, true );
			csvOutputStream = outputStreamCreator.createOutputStream( createCsvFilename(), true );
			binaryFileWriter.write( inputStream, binaryOutputStream );
			// The binary writer drains the stream; reset rewinds it to position zero, since no
			// mark was set, so the CSV writer reads the same bytes.
			inputStream.reset();
			binaryToCsvFileWriter.write( new BinaryStreamReader( inputStream ), csvOutputStream );
		} finally {
			// Both streams are opened in append mode before any writing; if the CSV file fails to
			// open, the binary stream is still closed here.
			if ( binaryOutputStream != null ) {
				binaryOutputStream.close();
			}
			if ( csvOutputStream != null ) {
				csvOutputStream.close();
			}
		}
		inputStream.close();
	}

	private String createCsvFilename() {
		return binaryFilename + ".csv";
	}


}
