package com.fendador.utility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Reads objects from and writes objects to streams and files
 * using Java serialization.
 */

public class ObjectSerializer {
	
	/**
	 * Reads an object from the given stream.
	 * @param is The stream to read from.
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public Object readObject(InputStream is) throws IOException, ClassNotFoundException {
		// The caller's stream is not closed here. Construction reads the stream header at once, so
		// an empty stream fails with EOFException.
		ObjectInputStream ois = new ObjectInputStream(is);
		return ois.readObject();
	}
	
	/**
	 * Writes an object using specified output stream.
	 * @param os The output stream.
	 * @param obj The Object to write to the ouput stream
	 * @throws IOException
	 */
	public void writeObject(OutputStream os, Object obj) throws IOException {
		// The caller's stream stays open; only the file-name overloads close what they open.
		ObjectOutputStream oos = new ObjectOutputStream(os);
		oos.writeObject(obj);
	}

    /**
	 * Reads an object from disk.
	 * @param dirLocation The file to read from.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public Object readObject(String dirLocation) throws IOException, ClassNotFoundException {
		InputStream is = new FileInputStream(dirLocation);
		try {
			return readObject(is);
		} finally {
			// Closed in finally so the file handle is released even when reading or
			// deserialization fails.
			is.close();
		}
	}
	
	/**
	 * Writes an object to disk.
	 * @param dirLocation The file to write to.
	 * @param obj The Object to write to the ouput stream
	 * @throws IOException
	 */
	public void writeObject(String dirLocation, Object obj) throws IOException {
		OutputStream os = new FileOutputStream(dirLocation);
		try {
			writeObject(os, obj);
		} finally {
			// Closed in finally so the file handle is released even when serialization fails.
			os.close();
		}
	}

}
