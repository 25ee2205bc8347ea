/*
 * Opens a FileOutputStream; append true adds to an existing file, false truncates it, and a
 * missing file is created.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class OutputStreamCreator implements IOutputStreamCreator {

	public OutputStream createOutputStream( String fileName, boolean append ) throws FileNotFoundException {
		return new FileOutputStream( fileName, append );
	}

}
