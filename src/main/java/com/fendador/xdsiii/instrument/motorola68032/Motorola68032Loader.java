/*
 * Parses an S-record file into the record list and the end record, appends a generated S3 record
 * carrying a 16-bit sum of the data bytes, and sends everything through the inherited sendRecords.
 * validateFirmwareFile fills m_vecRecords, m_strEndRecord and m_iByteSum, and transferFirmware
 * only reads them, so validation must come first. Validation can be repeated because
 * loadFirmwareFile resets all three. Each line is checked by parseRecord for form, count and
 * checksum before its type decides where it goes.
 */
package com.fendador.xdsiii.instrument.motorola68032;

import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.InstrumentException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the firmware of a Motorola 68032 instrument from a file of Motorola S-records.
 * <p>
 * The file's data records (S1, S2, S3) are kept in their order and its end record (S7, S8, S9)
 * for last; count records (S5, S6) are skipped. Its header record (S0) carries the firmware's
 * identification in hex, which the subclass gives to loadFirmwareFile. A record of the check bytes,
 * the 16-bit sum of all data bytes at the last two bytes of the flash, is added after the data.
 * <p>
 * In boot mode the program is erased (or, verify-only, the boot block is told to compare), then
 * each record is sent as a command of its own, which the boot block answers with status 0.
 */
public class Motorola68032Loader extends FirmwareLoader
{
	public Motorola68032Loader(String strBootFileSpec, String strProgramSpec,
		InstrumentMotorola68032 inst, boolean bVerifyFirmwareOnly)
	{
		super(strBootFileSpec, strProgramSpec, inst, bVerifyFirmwareOnly);
	}

	/**
	 * Reads the file without a header check, adds the check bytes and, unless verify-only, checks
	 * that the firmware fits the flash.
	 */
	protected void validateFirmwareFile(int[] iTotalBytesInFile)
		throws FirmwareValidationException,
		IOException
	{
		iTotalBytesInFile[0] = loadFirmwareFile(m_strProgramSpec, null);
		// Added after the data, so it is sent after all program bytes and before the end record
		// that transferFirmware appends.
		addCheckByteRecord();
		// Verify-only skips the size limit, so a file larger than the program area can still be
		// compared.
		if (!m_bVerifyFirmwareOnly && !isValidNumberOfBytes(iTotalBytesInFile[0]))
		{
			throw new FirmwareValidationException("Invalid Firmware File: Incorrect size.");
		}
	}

	/**
	 * Reads the S-record file into the load buffer.
	 *
	 * @param strFileSpec The firmware file.
	 * @param strExpectedHeader The hex data that the file's header record must carry, or null for any header.
	 * @return the number of data bytes in the file.
	 */
	protected int loadFirmwareFile(String strFileSpec, String strExpectedHeader)
		throws FirmwareValidationException,
		IOException
	{
		m_vecRecords.clear();
		m_strEndRecord = null;
		// Reset here, so a second validation does not add to the previous sum or records.
		m_iByteSum = 0;
		String strHeader = null;
		int iTotalBytes = 0;

		BufferedReader reader = new BufferedReader(new FileReader(strFileSpec));
		try
		{
			String strLine;
			int iLine = 0;
			// Reading stops at the first end record; lines after it are never parsed or checked.
			while (m_strEndRecord == null && (strLine = reader.readLine()) != null)
			{
				iLine++;
				strLine = strLine.trim().toUpperCase();
				if (strLine.length() == 0)
				{
					continue;
				}
				int[] iBytes = parseRecord(strLine, iLine);
				char chType = strLine.charAt(1);
				// The bytes are the count, the address, the data and the checksum.
				int iDataStart = 1 + getAddressLength(chType);
				// For an S1 record the address takes 2 bytes, so the data starts at index 3 of
				// iBytes and ends just before the checksum at the last index.
				int iDataEnd = iBytes.length - 1;
				switch (chType)
				{
					case '0':
						// Byte i sits at characters 2+2i and 3+2i of the line, so data bytes
						// iDataStart up to iDataEnd-1 are the characters from 2*iDataStart+2 up to
						// 2*iDataEnd+2. The header is kept as hex text.
						strHeader = strLine.substring(2 * iDataStart + 2, 2 * iDataEnd + 2);
						break;
					case '1':
					case '2':
					case '3':
						for (int i = iDataStart; i < iDataEnd; i++)
						{
							// Only the low 16 bits are used by addCheckByteRecord, so wrap-around
							// above them, even int overflow, does not change the check bytes.
							m_iByteSum += iBytes[i];
						}
						// Example: an S1 record with count 0x13 has 19 bytes after the count, so
						// iBytes holds 20, iDataStart is 3 and iDataEnd is 19, and 16 data bytes
						// are counted.
						iTotalBytes += iDataEnd - iDataStart;
						m_vecRecords.add(strLine);
						break;
					case '7':
					case '8':
					case '9':
						// Setting this ends the while loop.
						m_strEndRecord = strLine;
						break;
					// Only S5 and S6 can reach here, because parseRecord rejects any type digit
					// that getAddressLength does not know.
					default:
						// S5 and S6 only count the records.
						break;
				}
			}
		}
		finally
		{
			reader.close();
		}

		// A file without S7, S8 or S9 is rejected even if all its data records are well formed.
		if (m_strEndRecord == null)
		{
			throw new FirmwareValidationException("Invalid Firmware File: the end record is missing.");
		}
		// Compared ignoring case. A file with no S0 leaves strHeader null and fails any non-null
		// expectation.
		if (strExpectedHeader != null && !strExpectedHeader.equalsIgnoreCase(strHeader))
		{
			throw new FirmwareValidationException("Invalid Firmware File: its header does not name this instrument's firmware.");
		}
		return iTotalBytes;
	}

	/**
	 * Adds the record of the check bytes, the 16-bit sum of the data bytes read, big-endian, at
	 * the last two bytes of the flash.
	 */
	protected void addCheckByteRecord()
	{
		// With the default 0x80000 flash this is address 0x7FFFE, written as four address bytes in
		// an S3 record.
		int iAddress = getInstrument().m_iFlashSize - 2;
		// The count 7 covers 4 address bytes, 2 data bytes and the checksum. For a byte sum of
		// 0x12345 the two data bytes are 0x23 and 0x45.
		int[] iBytes = new int[] {
			7,
			(iAddress >> 24) & 0xFF, (iAddress >> 16) & 0xFF, (iAddress >> 8) & 0xFF, iAddress & 0xFF,
			(m_iByteSum >> 8) & 0xFF, m_iByteSum & 0xFF };
		StringBuffer strBufRecord = new StringBuffer("S3");
		int iSum = 0;
		for (int i = 0; i < iBytes.length; i++)
		{
			appendHexByte(strBufRecord, iBytes[i]);
			iSum += iBytes[i];
		}
		// The one's complement of the low byte of the sum, the same rule parseRecord checks: the
		// record's bytes then sum to 0xFF in their low byte.
		appendHexByte(strBufRecord, ~iSum & 0xFF);
		m_vecRecords.add(strBufRecord.toString());
	}

	/**
	 * Whether the firmware fits the program area: the flash after the boot block, less the two
	 * check bytes.
	 */
	protected boolean isValidNumberOfBytes(int iNumBytes)
	{
		InstrumentMotorola68032 inst = getInstrument();
		// A file of zero data bytes fails, as does one of more than 0x6FFFE bytes with the default
		// layout.
		return iNumBytes > 0 && iNumBytes <= inst.m_iFlashSize - inst.m_iBootBlockSize - 2;
	}

	/**
	 * Erases the program, or for verify-only starts the comparison, then sends the records and the
	 * end record, reporting the share sent.
	 */
	protected void transferFirmware()
		throws InstrumentException
	{
		// A copy, so appending the end record leaves m_vecRecords as validated, and a second
		// transfer does not send the end record twice.
		List vecRecords = new ArrayList(m_vecRecords);
		vecRecords.add(m_strEndRecord);
		sendRecords(vecRecords, getInstrument().m_strEraseProgramCmd, getInstrument().m_strVerifyProgramCmd);
	}

	/**
	 * Checks one S-record: "S", the type digit, then pairs of hex digits for the count, the
	 * address, the data and the checksum. The count is the number of bytes after it; the checksum
	 * makes the bytes from the count on sum to 0xFF in their low byte.
	 *
	 * @return the record's bytes from the count to the checksum.
	 */
	private int[] parseRecord(String strLine, int iLine)
		throws FirmwareValidationException
	{
		// Checked before any indexing: at least 4 characters, a known type digit, and an even
		// length so that every byte has two digits. The length test comes first, so charAt(1) is
		// never reached on a shorter line.
		if (strLine.length() < 4 || strLine.charAt(0) != 'S' || getAddressLength(strLine.charAt(1)) < 0
			|| strLine.length() % 2 != 0)
		{
			throw new FirmwareValidationException("Invalid Firmware File: line " + iLine + " is not an S-record.");
		}
		// The leading S and type digit are not hex bytes, so a 14-character line yields 6 bytes.
		int[] iBytes = new int[(strLine.length() - 2) / 2];
		int iSum = 0;
		for (int i = 0; i < iBytes.length; i++)
		{
			int iHigh = Character.digit(strLine.charAt(2 + 2 * i), 16);
			int iLow = Character.digit(strLine.charAt(3 + 2 * i), 16);
			if (iHigh < 0 || iLow < 0)
			{
				throw new FirmwareValidationException("Invalid Firmware File: line " + iLine + " is not an S-record.");
			}
			iBytes[i] = iHigh * 16 + iLow;
			iSum += iBytes[i];
		}
		// The count must equal the number of bytes after it, and there must be room for the count,
		// the address and the checksum; an S1 record needs at least 4 bytes.
		if (iBytes[0] != iBytes.length - 1 || iBytes.length < 2 + getAddressLength(strLine.charAt(1)))
		{
			throw new FirmwareValidationException("Invalid Firmware File: the length of line " + iLine + " is wrong.");
		}
		// Example: S1 03 0000 FC sums to 0x03 + 0x00 + 0x00 + 0xFC = 0xFF and passes.
		if ((iSum & 0xFF) != 0xFF)
		{
			throw new FirmwareValidationException("Invalid Firmware File: checksum error on line " + iLine + ".");
		}
		return iBytes;
	}

	/**
	 * The number of address bytes of a record type, or -1 for a type that does not exist.
	 */
	private static int getAddressLength(char chType)
	{
		// The type digit fixes the address width: 16 bits for S0, S1, S5 and S9, 24 bits for S2,
		// S6 and S8, and 32 bits for S3 and S7.
		switch (chType)
		{
			case '0':
			case '1':
			case '5':
			case '9':
				return 2;
			case '2':
			case '6':
			case '8':
				return 3;
			case '3':
			case '7':
				return 4;
			default:
				return -1;
		}
	}

	private static void appendHexByte(StringBuffer strBuf, int iByte)
	{
		// Two upper-case hex digits, high nibble first, so 7 becomes "07". The value must be in
		// 0..255, and every caller passes a masked byte.
		strBuf.append(Character.toUpperCase(Character.forDigit(iByte >> 4, 16)));
		strBuf.append(Character.toUpperCase(Character.forDigit(iByte & 0x0F, 16)));
	}

	private InstrumentMotorola68032 getInstrument()
	{
		return (InstrumentMotorola68032) m_inst;
	}

	//data member
	//records to send, in order: the file's data records, then the check byte record
	protected List m_vecRecords = new ArrayList();

	//data member
	//the file's end record, sent last
	protected String m_strEndRecord = null;

	//data member
	//sum of the data bytes read, of which the check bytes are the low 16 bits
	protected int m_iByteSum = 0;
}
