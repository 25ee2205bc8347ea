package com.fendador.driver.flash;

import com.fendador.driver.IFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an InputStream so callers can seek, read zero-terminated strings and ask for a length
 * without handling IOException.
 */
public class TestableInputStream implements IInputStream {

	private InputStream m_stream;
	
	public TestableInputStream(String filename) throws FileNotFoundException {
		m_stream = new FileInputStream(filename);
	}
	
	public TestableInputStream(InputStream stream) {
		m_stream = stream;
	}
	
	public TestableInputStream(IFile file) throws FileNotFoundException {
		m_stream = new FileInputStream(file.getFile());
	}
	
	public int read() throws IOException {
		return m_stream.read();
	}

	public int read(byte[] b) throws IOException {
		return m_stream.read(b);
	}

	public void close() throws IOException {
		m_stream.close();
	}

	/**
	 * Rewinds a file to its start, and any other stream if it supports mark/reset; otherwise the
	 * IOException is swallowed and the position stays where it was.
	 */
	public void reset() {
		try {
			if (m_stream instanceof FileInputStream) ((FileInputStream) m_stream).getChannel().position(0);
			else m_stream.reset();
		} catch (IOException e) { }
	}

	public void seek(int index) {

		// Seeks from the start, so skip counts from the reset position; skip may move fewer bytes
		// than asked and any failure is ignored.
		try { reset(); m_stream.skip(index); } catch (Throwable t) { }
	}

	public String readString() {

		StringBuffer sb = new StringBuffer();
		
		try {
			
			// Each byte becomes one char (0 to 255). The terminating zero is consumed but not
			// appended; the end of the stream also ends the string.
			for (int ch = m_stream.read(); ch != 0 && ch != -1; ch = m_stream.read()) {
				
				sb.append((char)ch);
			}
			
		} catch (IOException e) { }
		
		return sb.toString();
	}

	public int getLength() {
		
		int length = 0;
		
		try {
			
			// Returns 0 if reset or available throws. The second reset leaves the stream rewound
			// for the next read.
			reset();
			length = m_stream.available();
			reset();
			
		} catch (Throwable t) {
		}
		
		return length;
	}
}
