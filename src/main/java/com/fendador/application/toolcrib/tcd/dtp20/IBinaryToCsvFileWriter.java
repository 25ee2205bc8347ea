/*
 * Writes one CSV line per call from a reader's 4-byte, then 2-byte integers.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import java.io.IOException;
import java.io.OutputStream;

public interface IBinaryToCsvFileWriter {

	void write( IBinaryStreamReader binaryStreamReader, OutputStream outputStream ) throws IOException;

}
