/*
 * Wraps each BaseRuntimeTest in an anonymous JUnit TestCase named by getTestName, which forwards
 * setUp, runTest and tearDown so JUnit drives the wrapped test's lifecycle.
 */
package com.fendador.utility.test;

import junit.framework.TestCase;
import junit.framework.TestSuite;

public class RuntimeTestSuite extends TestSuite
{
	public void addRuntimeTest(final BaseRuntimeTest test)
	{
		addTest(new TestCase(test.getTestName())
		{
			public void runTest() throws Throwable
			{
				test.runTest();
			}

			protected void setUp() throws Exception
			{
				test.setUp();
			}

			protected void tearDown() throws Exception
			{
				test.tearDown();
			}
		});
	}
}
