/*
 * Subclasses supply a test name and a test body; setUp and tearDown default to doing nothing.
 */
package com.fendador.utility.test;

import junit.framework.Assert;

public abstract class BaseRuntimeTest extends Assert
{
	protected void setUp() throws Exception
	{
	}
	abstract public void runTest() throws Throwable;
	protected void tearDown() throws Exception
	{
	}
	abstract public String getTestName();
}
