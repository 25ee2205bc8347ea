/*
 * Runs a fixed template. load checks the file's model, then calls the subclass's
 * validateFirmwareFile, switches the instrument to boot mode, calls the subclass's
 * transferFirmware (which can use sendRecords) and switches back to normal mode. Subclasses supply
 * the two abstract steps and share the protected spec fields, the instrument and the verify flag.
 * Progress runs on a 0 to 1000 scale. Each of the three declared exception types is reported once
 * through notifyFailure before it is rethrown, so observers see a final done notification for
 * those failures.
 */
package com.fendador.xdsiii.instrument;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Observable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class of the firmware loaders. A loader is made by the instrument's getFirmwareLoader and
 * run by InstrumentEx.loadFirmware: it checks and reads the firmware file, switches the instrument
 * to boot mode, hands the firmware to the instrument and switches it back to normal mode. Each step
 * is reported to the java.util.Observers as a FlashProgress; the last one is done, with the
 * error's text when the load failed.
 */
public abstract class FirmwareLoader extends Observable
{
	/**
	 * FirmwareLoader constructor.
	 *
	 * @param strBootFileSpec The boot block file, if the caller gave one.
	 * @param strProgramSpec The firmware file to load.
	 * @param inst The instrument to load it into.
	 * @param bVerifyFirmwareOnly true to compare the instrument's firmware with the file instead
	 * of programming it.
	 */
	protected FirmwareLoader(String strBootFileSpec, String strProgramSpec, InstrumentEx inst,
		boolean bVerifyFirmwareOnly)
	{
		m_strBootFileSpec = strBootFileSpec;
		m_strProgramSpec = strProgramSpec;
		m_inst = inst;
		m_bVerifyFirmwareOnly = bVerifyFirmwareOnly;
	}

	/**
	 * Loads (or, verify-only, compares) the firmware. Any failure is reported to the observers as
	 * a done, unsuccessful FlashProgress carrying its message, and then thrown.
	 */
	public void load()
		throws FirmwareValidationException,
		IOException,
		InstrumentException
	{
		try
		{
			notifyProgress("Checking the firmware file...", 0, false, false);
			StringBuffer strBufFileName = new StringBuffer();
			// Only the name part is needed for the model check; the extension goes into a
			// throwaway buffer.
			getFileNameFromFileSpec(m_strProgramSpec, strBufFileName, new StringBuffer());
			// This runs before the file is read, so a file for another model is rejected without
			// reading its contents or touching the instrument.
			if (!isValidFileModel(strBufFileName.toString()))
			{
				throw new FirmwareValidationException("Invalid File! This file does not belong "
					+ "to the model of the instrument connected.");
			}
			// A one-element array serves as an out parameter for the byte count the subclass
			// reports.
			int[] iTotalBytesInFile = new int[1];
			validateFirmwareFile(iTotalBytesInFile);
			m_log.info(m_strProgramSpec + ": " + iTotalBytesInFile[0] + " bytes of firmware");

			notifyProgress("Switching the instrument to boot mode...", 0, false, false);
			// Boot mode must be entered before transferFirmware, because the boot block is what
			// answers the records.
			if (!m_inst.cmdChangeToBootMode())
			{
				throw new InstrumentException("The instrument could not be switched to boot mode.");
			}
			transferFirmware();

			// The bar is set to full here, whatever transferFirmware last reported.
			notifyProgress("Restarting the instrument...", 1000, false, false);
			// A failure here comes after the transfer, so the firmware may already be written even
			// though the load is reported as unsuccessful.
			if (!m_inst.cmdChangeToNormalMode())
			{
				throw new InstrumentException("The instrument did not restart in normal mode.");
			}
			// Only this notification is both done and successful; its text tells a verify apart
			// from a load.
			notifyProgress(m_bVerifyFirmwareOnly ? "Firmware verified." : "Firmware loaded.", 1000, true, true);
		}
		catch (FirmwareValidationException e)
		{
			// The exception is rethrown unchanged, so callers still see its type. Runtime
			// exceptions are not caught and send no done notification.
			notifyFailure(e);
			throw e;
		}
		catch (IOException e)
		{
			notifyFailure(e);
			throw e;
		}
		catch (InstrumentException e)
		{
			notifyFailure(e);
			throw e;
		}
	}

	/**
	 * Checks the firmware file and reads it for the transfer.
	 *
	 * @param iTotalBytesInFile (return parameter) index 0 receives the number of firmware bytes.
	 */
	protected abstract void validateFirmwareFile(int[] iTotalBytesInFile)
		throws FirmwareValidationException,
		IOException;

	/**
	 * Hands the firmware read by validateFirmwareFile to the instrument, which is in boot mode.
	 */
	protected abstract void transferFirmware()
		throws InstrumentException;

	/**
	 * Whether the file, by its name without the extension, belongs to the instrument connected.
	 * Every file does by default.
	 */
	protected boolean isValidFileModel(String strFileName)
	{
		// Returning true means load rejects no file on model grounds unless a subclass overrides
		// this.
		return true;
	}

	/**
	 * Splits a file spec into the file's name without its extension and the extension without
	 * the dot: "C:\fw\962A.S19" gives "962A" and "S19". A name without a dot has an empty
	 * extension.
	 */
	protected void getFileNameFromFileSpec(String strFileSpec, StringBuffer strBufFileName,
		StringBuffer strBufFileExt)
	{
		// Both separators are accepted, so a Windows path splits the same way on any platform.
		String strName = new File(strFileSpec.replace('\\', '/')).getName();
		// lastIndexOf keeps earlier dots in the name: "fw.v2.S19" gives "fw.v2" and "S19", and
		// ".S19" gives an empty name.
		int iDot = strName.lastIndexOf('.');
		// Both buffers are cleared first, so a reused buffer holds only this call's result.
		strBufFileName.setLength(0);
		strBufFileExt.setLength(0);
		if (iDot < 0)
		{
			strBufFileName.append(strName);
		}
		else
		{
			strBufFileName.append(strName.substring(0, iDot));
			strBufFileExt.append(strName.substring(iDot + 1));
		}
	}

	/**
	 * Erases the program, or for verify-only has the boot block start the comparison, then sends
	 * each record as a command of its own, which the boot block answers with status 0, reporting
	 * the share sent.
	 *
	 * @param vecRecords The records, in the order they are sent.
	 * @param strEraseCmd The boot block's command that erases the program, or null when the boot
	 * block takes the records without one.
	 * @param strVerifyCmd The boot block's command that starts the comparison.
	 */
	protected void sendRecords(List vecRecords, String strEraseCmd, String strVerifyCmd)
		throws InstrumentException
	{
		// Verify takes precedence: in verify-only mode the program is never erased, even when
		// strEraseCmd is given.
		if (m_bVerifyFirmwareOnly)
		{
			sendBootCommand(strVerifyCmd, m_inst.calcTimeout(COMMAND_REPLY_CHARS), "The instrument could not start the verify");
		}
		else if (strEraseCmd != null)
		{
			notifyProgress("Erasing the instrument's program...", 0, false, false);
			// The fixed ERASE_TIMEOUT_MS is used here instead of calcTimeout, whose value is sized
			// from a character count.
			sendBootCommand(strEraseCmd, ERASE_TIMEOUT_MS, "The instrument could not erase its program");
		}

		String strAction = m_bVerifyFirmwareOnly ? "Verifying" : "Loading";
		int iRecords = vecRecords.size();
		for (int i = 0; i < iRecords; i++)
		{
			// Every element must be a String; any other type throws ClassCastException.
			String strRecord = (String) vecRecords.get(i);
			String strFailure = m_bVerifyFirmwareOnly
				? "The instrument's firmware differs from the file at record " + (i + 1)
				: "The instrument rejected firmware record " + (i + 1);
			// The timeout allows for sending the record as well as for the reply.
			sendBootCommand(strRecord, m_inst.calcTimeout(strRecord.length() + COMMAND_REPLY_CHARS), strFailure);
			// Multiplying by 1000L keeps the product in long before the division; record 3 of 8
			// gives 3*1000/8 = 375, and the last record always gives 1000. An empty list sends no
			// records and reports no record progress.
			notifyProgress(strAction + " firmware: record " + (i + 1) + " of " + iRecords, (int) ((i + 1) * 1000L / iRecords), false, false);
		}
	}

	/**
	 * Sends a command to the boot block; an error status becomes an InstrumentException with the
	 * given text and the status.
	 */
	private void sendBootCommand(String strCmd, int iTimeout, String strFailure)
		throws InstrumentException
	{
		try
		{
			// The reply's content is ignored; only an InstrumentStatusCodeException is turned into
			// the given failure text.
			m_inst.sendAndReceive(strCmd, iTimeout);
		}
		catch (InstrumentStatusCodeException e)
		{
			// Only the status code is kept from the caught exception, giving for example "The
			// instrument rejected firmware record 5 (status 3).".
			throw new InstrumentException(strFailure + " (status " + e.getStatusCode() + ").");
		}
	}

	/**
	 * Tells the observers of one step of the load.
	 *
	 * @param iValue The progress, 0 to 1000, or -1 for no change.
	 */
	protected void notifyProgress(String strText, int iValue, boolean bDone, boolean bLoadSuccessful)
	{
		// setChanged must come first, because Observable.notifyObservers does nothing unless the
		// object is marked as changed.
		setChanged();
		notifyObservers(new FlashProgress(strText, iValue, bDone, bLoadSuccessful));
	}

	/**
	 * Logs the failure with its stack trace and sends a done, unsuccessful step; the value -1
	 * leaves the bar where the failure stopped it.
	 */
	private void notifyFailure(Exception e)
	{
		m_log.warn("Firmware load failed: " + m_strProgramSpec, e);
		String strText = e.getMessage();
		// A null message gets a generic text, so observers never receive null text on a failure.
		if (strText == null)
		{
			strText = "The firmware load failed.";
		}
		notifyProgress(strText, -1, true, false);
	}

	//data member
	//boot block file, when the caller gave one
	protected String m_strBootFileSpec = null;

	//data member
	//firmware file to load
	protected String m_strProgramSpec = null;

	//data member
	//instrument the firmware is loaded into
	protected InstrumentEx m_inst = null;

	//data member
	//true to compare the instrument's firmware with the file instead of programming it
	protected boolean m_bVerifyFirmwareOnly = false;

	//reply length that the boot command timeouts allow for
	private static final int COMMAND_REPLY_CHARS = 10;
	//the boot block erases the whole program area before it answers
	private static final int ERASE_TIMEOUT_MS = 10000;

	private static Log m_log = LogFactory.getLog(FirmwareLoader.class);
}
