package com.fendador.xdsiii;

/**
 * How a connection recognises the end of an RCI reply (see InstrumentConnection).
 */
public enum MessageTerminator
{
	/** The reply ends when the line has been idle about 100 ms, or at the timeout; status 0. */
	NONE,
	/** The reply ends at the status trailer {@code <hh>}. */
	STATUS_CODE,
	/** The reply ends two bytes after the status trailer (CR LF). */
	STATUS_CODE_WITH_TWO_WHITESPACES,
	/** Everything that arrives until the timeout; status 0. */
	TIMEOUT
}
