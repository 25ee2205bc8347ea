/*
 * Opens a named output stream; BinaryOutputController always asks to append.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import java.io.IOException;
import java.io.OutputStream;

public interface IOutputStreamCreator {

	OutputStream createOutputStream( String fileName, boolean append ) throws IOException;

}
