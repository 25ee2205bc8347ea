/*
 * Reads an Intel HEX program file into a list of record lines, checks each line's form, length,
 * type and checksum, and counts the data bytes. The records are then sent to the hub in file
 * order. validateFirmwareFile fills m_vecRecords, and transferFirmware sends whatever that list
 * holds, so validation has to run first. parseRecord turns one line into its bytes, and
 * validateFirmwareFile reads the count and type bytes from that array.
 */
package com.fendador.xdsiii.instrument.vericolor;

import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.InstrumentException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the firmware of a Vericolor hub from an Intel HEX file (*.hex).
 * <p>
 * Each line of the file is one record: ':' and then pairs of hex digits for the data count, the
 * address (two bytes), the record type, the data and the checksum, which makes the bytes sum to 0
 * in their low byte. The end of file record (type 01) is the last one read. In boot mode each
 * record is sent as a command of its own, which the boot block answers with status 0. The hub has
 * no boot block of its own to load (isBootBlockLoadingSupported), so the boot file is not used.
 */
public class VericolorLoader extends FirmwareLoader
{
	public VericolorLoader(String strBootFileSpec, String strProgramSpec, BasicInstrument inst,
		boolean bVerifyFirmwareOnly)
	{
		super(strBootFileSpec, strProgramSpec, inst, bVerifyFirmwareOnly);
	}

	/**
	 * Reads and checks the records, up to the end of file record; blank lines are skipped.
	 */
	protected void validateFirmwareFile(int[] iTotalBytesInFile)
		throws FirmwareValidationException,
		IOException
	{
		// Clearing the list first stops a second validation from appending to the records of an
		// earlier one.
		m_vecRecords.clear();
		// The one-element array is an out parameter, so it is reset before the data counts are
		// added to it.
		iTotalBytesInFile[0] = 0;
		boolean bEnd = false;
		BufferedReader reader = new BufferedReader(new FileReader(m_strProgramSpec));
		try
		{
			String strLine;
			int iLine = 0;
			// The loop stops right after the end of file record, so lines after it are never read
			// or checked.
			while (!bEnd && (strLine = reader.readLine()) != null)
			{
				// The counter also advances on blank lines, so the line numbers in error messages
				// match the lines of the file.
				iLine++;
				// The trimmed, upper-case form is what gets stored and later sent.
				strLine = strLine.trim().toUpperCase();
				if (strLine.length() == 0)
				{
					continue;
				}
				int[] iBytes = parseRecord(strLine, iLine);
				if (iBytes[3] == DATA_RECORD)
				{
					// Only data records add to the total; a record starting ":04..." of type 00
					// adds 4, and address records add nothing.
					iTotalBytesInFile[0] += iBytes[0];
				}
				bEnd = (iBytes[3] == END_OF_FILE_RECORD);
				// The end of file record is stored too, so it is sent as the last command.
				m_vecRecords.add(strLine);
			}
		}
		finally
		{
			reader.close();
		}
		// A file whose records are all well formed is still rejected if it runs out before a type
		// 01 record.
		if (!bEnd)
		{
			throw new FirmwareValidationException("Invalid Firmware File: the end of file record is missing.");
		}
	}

	/**
	 * Sends the records in their order, reporting the share sent; the hub's boot block erases
	 * nothing first.
	 */
	protected void transferFirmware()
		throws InstrumentException
	{
		sendRecords(m_vecRecords, null, null);
	}

	/**
	 * Checks one record's form, length, type and checksum.
	 *
	 * @return the record's bytes from the count to the checksum.
	 */
	private int[] parseRecord(String strLine, int iLine)
		throws FirmwareValidationException
	{
		// 11 characters is ':' plus five two-digit bytes, which is the shortest record, such as
		// ":00000001FF"; a valid record always has an odd length.
		if (strLine.charAt(0) != ':' || strLine.length() < 11 || strLine.length() % 2 == 0)
		{
			throw new FirmwareValidationException("Invalid Firmware File: line " + iLine + " is not an Intel HEX record.");
		}
		// For example, ":00000001FF" gives (11 - 1) / 2 = 5 bytes.
		int[] iBytes = new int[(strLine.length() - 1) / 2];
		int iSum = 0;
		for (int i = 0; i < iBytes.length; i++)
		{
			int iHigh = Character.digit(strLine.charAt(1 + 2 * i), 16);
			int iLow = Character.digit(strLine.charAt(2 + 2 * i), 16);
			if (iHigh < 0 || iLow < 0)
			{
				throw new FirmwareValidationException("Invalid Firmware File: line " + iLine + " is not an Intel HEX record.");
			}
			iBytes[i] = iHigh * 16 + iLow;
			// The sum includes the checksum byte itself, which the test below relies on.
			iSum += iBytes[i];
		}
		// The count, the address, the type and the checksum take five bytes besides the data.
		if (iBytes[0] != iBytes.length - 5)
		{
			throw new FirmwareValidationException("Invalid Firmware File: the length of line " + iLine + " is wrong.");
		}
		// Types 00 to 05 are accepted, and any higher type is rejected.
		if (iBytes[3] > START_LINEAR_ADDRESS_RECORD)
		{
			throw new FirmwareValidationException("Invalid Firmware File: line " + iLine + " has an unknown record type.");
		}
		// For ":00000001FF" the sum is 0 + 0 + 0 + 1 + 0xFF = 0x100, whose low byte is 0, so the
		// record passes.
		if ((iSum & 0xFF) != 0)
		{
			throw new FirmwareValidationException("Invalid Firmware File: checksum error on line " + iLine + ".");
		}
		return iBytes;
	}

	//data member
	//the file's records, in their order, up to the end of file record
	protected List m_vecRecords = new ArrayList();

	//record types 00 to 05 of the Intel HEX format
	private static final int DATA_RECORD = 0;
	private static final int END_OF_FILE_RECORD = 1;
	private static final int START_LINEAR_ADDRESS_RECORD = 5;
}
