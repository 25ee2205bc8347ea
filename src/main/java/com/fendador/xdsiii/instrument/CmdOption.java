/*
 * Pairs a setting's value with the command that selects it. toString goes through String.valueOf,
 * so a null value shows as "null" and a Protocol shows its constant name.
 */
package com.fendador.xdsiii.instrument;

/**
 * One choice of an instrument setting: the value shown and used by the program (a String such as
 * "19200" or a Protocol) and the instrument command that selects it ("" when there is none).
 */
public class CmdOption
{
	/**
	 * @param obj The value of the choice.
	 * @param strCmd The instrument command that selects it.
	 */
	public CmdOption(Object obj, String strCmd)
	{
		m_obj = obj;
		m_strCmd = strCmd;
	}

	public Object getObject()
	{
		return m_obj;
	}

	public String getCmd()
	{
		return m_strCmd;
	}

	/**
	 * @return The value's text, as shown in lists and parsed for baud rates.
	 */
	public String toString()
	{
		return String.valueOf(m_obj);
	}

	private Object m_obj = null;
	private String m_strCmd = null;
}
