/*
 * A jMock constraint that accepts every argument and stores the last one evaluated, so a test can
 * read it back afterwards.
 */
package com.fendador.utility.test;

import org.jmock.core.Constraint;

public class KeepObjectConstraint implements Constraint
{
	private Object m_evalObject;

	public boolean eval(Object evalObject)
	{
		m_evalObject = evalObject;
		return true;
	}

	public StringBuffer describeTo(StringBuffer description)
	{
		return description;
	}

	public Object getEvalObject()
	{
		return m_evalObject;
	}
}
