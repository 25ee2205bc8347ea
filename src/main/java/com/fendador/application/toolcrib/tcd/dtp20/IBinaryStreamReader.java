/*
 * Reads big-endian integers; BinaryStreamReader returns -1 at end of stream.
 */
package com.fendador.application.toolcrib.tcd.dtp20;

import java.io.IOException;

public interface IBinaryStreamReader {
	int getNext4ByteInt() throws IOException;

	int getNext2ByteInt() throws IOException;

	void close() throws IOException;
}
