/*
 * A byte stream with single and bulk reads, string reads, seeking, rewinding and a known total
 * length.
 */
package com.fendador.driver.flash;

import java.io.IOException;

public interface IInputStream 
{
	int read() throws IOException;
	int read(byte[] bytes) throws IOException;
	String readString();
	void close() throws IOException;
	void reset();
	void seek(int index);
	int getLength();
}
