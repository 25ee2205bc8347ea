/*
 * InstrumentConnection keeps one listener list per constant, indexed by ordinal, and toString
 * gives the display name, not the constant's name.
 */
package com.fendador.xdsiii;

/**
 * The five kinds of event; toString gives the name shown in the event log.
 */
public enum EventType
{
	FRAMEWORK("Framework"),
	MESSAGE_RECEIVED("Message Received"),
	USER("User"),
	DEBUG("Debug"),
	ERROR("Error");

	private final String m_strName;

	EventType(String strName)
	{
		m_strName = strName;
	}

	public String toString()
	{
		return m_strName;
	}
}
