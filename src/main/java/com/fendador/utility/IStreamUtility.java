/*
 * Opens file and classpath streams, through which PropertyManager loads and stores properties.
 */
package com.fendador.utility;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public interface IStreamUtility extends Serializable {
	InputStream getInputStreamFromFileName(String propertiesFileName) throws FileNotFoundException;
	/**
	 * StreamUtility returns null here when the resource is missing, rather than throwing.
	 */
	InputStream getInputStreamFromClass(Class relativeClass, String resourceName);
	OutputStream getOutputStreamForFileName(String fileName) throws FileNotFoundException;
}
