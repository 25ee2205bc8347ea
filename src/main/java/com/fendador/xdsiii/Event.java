/*
 * An immutable header shared by every event: all fields are final and set once by the
 * package-private constructor, so subclasses only add their data. Every listener of a kind
 * receives the same instance in turn, and dispatch picks that kind from the concrete subclass.
 * Clone gives a copy that still shares the data it carries.
 */
package com.fendador.xdsiii;

/**
 * The base of the five event kinds an instrument connection hands to its listeners. Every event
 * carries the event version, the connection id, its id and subclass, the time it was raised in
 * seconds since the framework started, a description and the source module and line that raised it.
 */
public abstract class Event implements Cloneable
{
	private final int m_iVersion;
	private final long m_lConnection;
	private final int m_iId;
	private final int m_iSubClass;
	/**
	 * InstrumentConnection sets it from now(), nanoTime since that class loaded divided by 1e9;
	 * for example, 2,500,000,000 ns gives 2.5.
	 */
	private final double m_dTimeStamp;
	private final String m_strDesc;
	private final String m_strModuleName;
	private final int m_iModuleLineNumber;

	Event(int iVersion, long lConnection, int iId, int iSubClass, double dTimeStamp, String strDesc,
		  String strModuleName, int iModuleLineNumber)
	{
		m_iVersion = iVersion;
		m_lConnection = lConnection;
		m_iId = iId;
		m_iSubClass = iSubClass;
		m_dTimeStamp = dTimeStamp;
		m_strDesc = strDesc;
		m_strModuleName = strModuleName;
		m_iModuleLineNumber = iModuleLineNumber;
	}

	public int getVersion()
	{
		return m_iVersion;
	}

	/**
	 * @return the id of the connection that raised the event, as IInstrumentConnection.getConnection()
	 */
	public long getConnection()
	{
		return m_lConnection;
	}

	public int getId()
	{
		return m_iId;
	}

	/**
	 * @return the subclass; for a MessageReceivedEvent the instrument's status code
	 */
	public int getSubClass()
	{
		return m_iSubClass;
	}

	/**
	 * @return the time the event was raised, in seconds since the framework started
	 */
	public double getTimeStamp()
	{
		return m_dTimeStamp;
	}

	public String getDesc()
	{
		return m_strDesc;
	}

	public String getModuleName()
	{
		return m_strModuleName;
	}

	public int getModuleLineNumber()
	{
		return m_iModuleLineNumber;
	}

	/**
	 * @return a shallow copy of this event
	 */
	public Object clone()
	{
		try
		{
			// Object.clone copies fields one by one, so a subclass's data array or string is
			// shared with the copy, not duplicated.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Event implements Cloneable, so this cannot happen.
			throw new InternalError(e.toString());
		}
	}
}
