/*
 * An immutable record of a data string stored at an instrument address, with its record length.
 * Records sort by address alone, but equality compares address, length and data. hashCode uses
 * only the address, so records that are equal always hash the same.
 */
package com.fendador.xdsiii.instrument.atsii;

public class InstrumentData implements Comparable
{
	long m_lAddress;
	String m_strData;
	int m_iRecordLength;


	public InstrumentData(long lAddress, int iRecordLength, String strData)
	{
		// Rejecting null data lets equals call getData().equals without a null check.
		if(strData==null) { throw new IllegalArgumentException("argument was null"); }
		m_lAddress = lAddress;
		m_iRecordLength = iRecordLength;
		m_strData = strData;
	}

	public long getAddress()
	{
		return m_lAddress;
	}

	public int getRecordLength()
	{
		return m_iRecordLength;
	}

	public String getData()
	{
		return m_strData;
	}

	/* Orders records by address */
	public int compareTo(Object obj)
	{
		// Throws ClassCastException for other types; two records at the same address compare as 0
		// even when their data differs, so a sorted set keeps only one of them.
		InstrumentData instData = (InstrumentData)obj;
		long address = instData.getAddress();

		if (getAddress()<address) return -1;
		else if (getAddress() > address) return 1;
		else return 0;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof InstrumentData)) return false;
		InstrumentData instData = (InstrumentData)obj;
		return (getAddress() == instData.getAddress() &&
				getRecordLength() == instData.getRecordLength() &&
				getData().equals(instData.getData()));
	}

	/* Records that are equal share an address */
	public int hashCode()
	{
		// Casting to int keeps the low 32 bits, e.g. address 0x100000005 hashes to 5.
		return (int)getAddress();
	}
}
