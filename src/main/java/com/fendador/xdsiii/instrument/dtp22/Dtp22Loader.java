/*
 * Reads a DTP22 firmware file into a list of record lines and hands them to the inherited
 * sendRecords together with the instrument's erase and verify commands. validateFirmwareFile must
 * run before transferFirmware, because it fills m_vecRecords, which the transfer sends. The list
 * is cleared at the start of each validation, so validating twice does not duplicate records.
 */
package com.fendador.xdsiii.instrument.dtp22;

import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.InstrumentException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the firmware of a DTP22 instrument from a file of Motorola S-records, one a line.
 * <p>
 * In boot mode the program is erased (or, verify-only, the boot block is told to compare), then
 * each record is sent as a command of its own, which the boot block answers with status 0. The
 * boot block checks each record, so the file is only checked for lines that are no S-record.
 */
public class Dtp22Loader extends FirmwareLoader
{
	public Dtp22Loader(String strBootFileSpec, String strProgramSpec,
		InstrumentDtp22 inst, boolean bVerifyFirmwareOnly)
	{
		super(strBootFileSpec, strProgramSpec, inst, bVerifyFirmwareOnly);
	}

	/**
	 * Reads the file's records.
	 *
	 * @param iTotalBytesInFile (return parameter) index 0 receives the number of record characters.
	 */
	protected void validateFirmwareFile(int[] iTotalBytesInFile)
		throws FirmwareValidationException,
		IOException
	{
		m_vecRecords.clear();
		iTotalBytesInFile[0] = 0;
		// The file is opened by path from m_strProgramSpec; an unreadable file surfaces as the
		// IOException this method declares.
		BufferedReader reader = new BufferedReader(new FileReader(m_strProgramSpec));
		try
		{
			String strLine;
			int iLine = 0;
			while ((strLine = reader.readLine()) != null)
			{
				iLine++;
				// Upper-casing means a line starting with 's' is accepted and stored in upper
				// case. Blank and whitespace-only lines are skipped but still counted in iLine, so
				// error messages give the file's own line number.
				strLine = strLine.trim().toUpperCase();
				if (strLine.length() == 0)
				{
					continue;
				}
				if (strLine.charAt(0) != 'S')
				{
					throw new FirmwareValidationException("Invalid Firmware File: line " + iLine + " is not an S-record.");
				}
				m_vecRecords.add(strLine);
				// Counts characters, not decoded bytes: a 14-character line adds 14, including the
				// S and the type digit.
				iTotalBytesInFile[0] += strLine.length();
			}
		}
		finally
		{
			// Closed in finally, so a validation exception thrown part-way through the file still
			// releases it.
			reader.close();
		}
		// A file of only blank lines gets through the loop without error, so emptiness is checked
		// here.
		if (m_vecRecords.isEmpty())
		{
			throw new FirmwareValidationException("Invalid Firmware File: the file holds no records.");
		}
	}

	/**
	 * Erases the program, or for verify-only starts the comparison, then sends the records,
	 * reporting the share sent.
	 */
	protected void transferFirmware()
		throws InstrumentException
	{
		InstrumentDtp22 inst = (InstrumentDtp22) m_inst;
		sendRecords(m_vecRecords, inst.m_strEraseProgramCmd, inst.m_strVerifyProgramCmd);
	}

	//data member
	//the file's records, in order
	protected List m_vecRecords = new ArrayList();
}
