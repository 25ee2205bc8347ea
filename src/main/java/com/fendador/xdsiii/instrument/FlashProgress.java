/*
 * An immutable value: the four fields are final, set in the constructor and only read through
 * getters. FirmwareLoader sets done and successful together only on its final success, and sends
 * done with unsuccessful and the value -1 on a failure.
 */
package com.fendador.xdsiii.instrument;

/**
 * One step of a firmware load, handed by a FirmwareLoader to its java.util.Observers.
 * The value runs from 0 to 1000; -1 leaves a progress bar where it was.
 */
public class FlashProgress
{
	/**
	 * FlashProgress constructor.
	 *
	 * @param strText The text describing the step.
	 * @param iValue The progress, 0 to 1000, or -1 for no change.
	 * @param bDone True on the last notification of a load.
	 * @param bLoadSuccessful True when the load has ended successfully.
	 */
	public FlashProgress(final String strText, final int iValue, final boolean bDone,
		final boolean bLoadSuccessful)
	{
		m_strText = strText;
		m_iValue = iValue;
		m_bDone = bDone;
		m_bLoadSuccessful = bLoadSuccessful;
	}

	public String getFlashProgressText()
	{
		return m_strText;
	}

	/**
	 * The scale is 0 to 1000, not a percentage, so a progress bar needs a maximum of 1000.
	 */
	public int getFlashProgressValue()
	{
		return m_iValue;
	}

	public boolean isDone()
	{
		return m_bDone;
	}

	public boolean isLoadSuccessful()
	{
		return m_bLoadSuccessful;
	}

	private final String m_strText;
	private final int m_iValue;
	private final boolean m_bDone;
	private final boolean m_bLoadSuccessful;
}
