/*
 * Names the three kinds of link an instrument connection can use.
 */
package com.fendador.xdsiii.instrument;

/**
 * The kind of link an Instrument is connected over.
 */
public enum ConnectionType
{
	SERIAL,
	USB,
	TCP
}
