/*
 * Maps each of three severity levels to a fixed, distinct user-event id through static getters;
 * the ids never change while the program runs.
 */
package com.fendador.util;

/**
 * The ids of the user events that report an error or a warning, one id per level.
 */
public class ErrorLevel
{
	public static int getCriticalErrorID()
	{
		return CRITICAL_ERROR_ID;
	}

	public static int getNonCriticalErrorID()
	{
		return NON_CRITICAL_ERROR_ID;
	}

	public static int getWarningID()
	{
		return WARNING_ID;
	}

	private static final int CRITICAL_ERROR_ID = 1;
	private static final int NON_CRITICAL_ERROR_ID = 2;
	private static final int WARNING_ID = 3;
}
