/*
 * Parses a firmware package: two text header lines, then a table of name, start and length
 * entries, then the sub-images' bytes back to back in table order. Each sub-image is copied into
 * its own byte array and wrapped as an in-memory stream. The stream is stored in a slot chosen by
 * its name, and the getters hand these streams to the loader. Any parse or read failure makes
 * setFirmwareStream return false.
 */
package com.fendador.driver.flash;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FirmwareParser implements IFirmwareStreamParser 
{
	private byte[] m_fpgaBytes;
	private byte[] m_mainBytes;
	private byte[] m_commBytes;
	private byte[] m_mainLoaderBytes;
	private byte[] m_fpgaLoaderBytes;
	private IInputStream m_fpgaStream;
	private IInputStream m_commStream;
	private IInputStream m_mainStream;
	private IInputStream m_mainLoaderStream;
	private IInputStream m_fpgaLoaderStream;
	private class FileInfo {
		public int startIndex;
		public int length;
		private String name;
		public FileInfo(String name, int startIndex, int length)
		{
			this.name = name;
			this.startIndex = startIndex;
			this.length = length;
		}
	}
	
	
	
	/**
	 * Expected input, line by line: "Firmware Files Version 1.0", "File Count: 2", then one triple
	 * per file such as "fpga", " 0", " 1024". Slots filled by an earlier call keep their streams
	 * unless a new entry of the same name replaces them.
	 */
	public boolean setFirmwareStream(
			IInputStream firmwareStream) {
		
		try {
			List fileTable = new ArrayList();

			// VERY basic parsing
			String header = firmwareStream.readString();
			String countString = firmwareStream.readString();
			if (header.equals("Firmware Files Version 1.0") && countString.startsWith("File Count: "))
			{
				// 12 is the length of "File Count: ", so "File Count: 5" yields 5; a non-numeric
				// count throws and is caught below.
				int fileCount = Integer.parseInt(countString.substring(12));
				String name;
				String startIndexString;
				String lengthString;
				for (int i=0; i<fileCount; i++)
				{
					name = firmwareStream.readString();
					startIndexString = firmwareStream.readString();
					lengthString = firmwareStream.readString();
					int startIndex = Integer.parseInt(StringUtils.trim(startIndexString));
					int length = Integer.parseInt(StringUtils.trim(lengthString));
					FileInfo info = new FileInfo(name, startIndex, length);
					fileTable.add(info);
				}
				
				// At this point the file table is set and the stream should
				// be at the start of the sub-streams.
				for (int i=0; i<fileTable.size(); i++)
				{
					FileInfo info = (FileInfo) fileTable.get(i);
					// A negative length from the table throws when the array is created, and
					// setFirmwareStream then returns false.
					byte[] bytes = new byte[info.length];
					// Offsets are not used; the sub-streams are read in sequence.
					firmwareStream.read(bytes);
					IInputStream stream = new TestableInputStream(new ByteArrayInputStream(bytes));
					assignData (info.name, bytes, stream);
				} 
				return true;
			}
		}
		catch (Throwable throwable)
		{
		}
		return false;
	}

	/**
	 * Names other than the five known ones are skipped; a name repeated in the table overwrites
	 * the earlier entry.
	 */
	private void assignData(String name, byte[] bytes, IInputStream stream) {
		if (name.equals("fpga"))
		{
			m_fpgaBytes = bytes;
			m_fpgaStream = stream;
		}
		else if (name.equals("comm"))
		{
			m_commBytes = bytes;
			m_commStream = stream;
		}
		else if (name.equals("main"))
		{
			m_mainBytes = bytes;
			m_mainStream = stream;
		}
		else if (name.equals("loadmain"))
		{
			m_mainLoaderBytes = bytes;
			m_mainLoaderStream = stream;
		}
		else if (name.equals("loadfpga"))
		{
			m_fpgaLoaderBytes = bytes;
			m_fpgaLoaderStream = stream;
		}
	}

	/**
	 * Returns null if no "fpga" entry has been assigned yet.
	 */
	public IInputStream getFpgaStream() {
		return m_fpgaStream;
	}

	public IInputStream getCommStream() {
		return m_commStream;
	}

	public IInputStream getMainStream() {
		return m_mainStream;
	}

	public IInputStream getMainLoaderStream() {
		return m_mainLoaderStream;
	}

	public IInputStream getFpgaLoaderStream() {
		return m_fpgaLoaderStream;
	}
}
