/*
 * Opens file and classpath streams; callers such as PropertyManager close them.
 */
package com.fendador.utility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtility implements IStreamUtility {

	public InputStream getInputStreamFromFileName(String fileName) throws FileNotFoundException {
		return new FileInputStream(fileName);
	}

	public InputStream getInputStreamFromClass(Class relativeClass, String resourceName) {
		// Returns null rather than throwing when the resource is absent; a name without a leading
		// slash resolves in the class's package.
		return relativeClass.getResourceAsStream(resourceName);
	}

	public OutputStream getOutputStreamForFileName(String fileName) throws FileNotFoundException {
		// Creates the file, or truncates it if it exists.
		return new FileOutputStream(fileName);
	}

}
