/*
 * Copies an input stream to an output stream; BinaryFileWriter writes a timestamp line first.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IBinaryFileWriter {

	void write( InputStream inputStream, OutputStream outputStream ) throws IOException;

}
