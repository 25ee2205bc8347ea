/*
 * Parses one colon-prefixed hex record line made of a two-digit byte count, a four-digit address,
 * a two-digit type, the data and a two-digit checksum, and rejects it when its length or checksum
 * is wrong. The caller's extended base is added to the 16-bit address field. Records of type 2 or
 * 4 carry a new base in their data, shifted left by 4 or 16 bits, which getExtendedLoadAddress
 * returns so the caller can pass it when it builds the next record.
 */
package com.fendador.xdsiii.instrument.atsii;

public class HexRecord32
{
    String m_strRecord;
    int m_iRecordLength;
    /**
     * Extended base plus the 16-bit address field; -1 until a record parses.
     */
    long m_lLoadAddress;
    /**
     * Base supplied by the caller, replaced by the record's own shifted data when the type is 2 or
     * 4.
     */
    long m_lExtendedAddressValue;
    int m_iRecordType;
    int m_iChecksum;
    String m_strData;

    HexRecord32()
    {
        clear();
    }

    public HexRecord32( String strRecord ) throws HexRecordException
    {
        this( strRecord, 0L );
    }

    /**
     * this() runs clear() before the base is set, and fromString's own clear() leaves the base
     * alone, so it reaches the address sum.
     */
    public HexRecord32( String strRecord, long lExtendedAddress ) throws HexRecordException
    {
        this();
        m_lExtendedAddressValue = lExtendedAddress;
        fromString( strRecord );
    }

    /**
     * Resets only the parsed fields to sentinel values; the record text and the extended base are
     * kept.
     */
    void clear()
    {
        m_iRecordLength = 0;
        m_lLoadAddress = -1;
        m_iRecordType = -1;
        m_iChecksum = -1;
        m_strData = "";
    }

    void fromString( String strDataRecord ) throws HexRecordException
    {
        if( strDataRecord == null )
        {
            throw new HexRecordException( "Record was null", null );
        }

        m_strRecord = strDataRecord;

        // Clearing after storing the text means a parse that throws leaves sentinels rather than
        // values from an earlier record.
        clear();

        if( m_strRecord.length() == 0 || m_strRecord.charAt( 0 ) != ':' )
        {
            throw new HexRecordException( "Record didn't begin with ':'", m_strRecord );
        }

        int totalLen = m_strRecord.length();

        // Characters 1 to 8 are read next, so at least 9 characters must exist before the
        // exact-length check below.
        if( totalLen < 9 )
        {
            throw new HexRecordException( "Records are minimum 9 chars in length", m_strRecord );
        }

        StringBuffer strBufData = new StringBuffer( 6 );

        strBufData.append( m_strRecord.charAt( 1 ) );
        strBufData.append( m_strRecord.charAt( 2 ) );
        // A non-hex count here throws an unchecked NumberFormatException, not a
        // HexRecordException.
        m_iRecordLength = Integer.parseInt( strBufData.toString(), 16 );

        // Example: count "10" (16 bytes) needs 9 + 32 + 2 = 43 characters.
        int neededLength = (9 + (m_iRecordLength * 2) + 2);

        if( totalLen != neededLength )
        {
            // Being exactly two characters short means only the checksum pair is missing.
            if( ( totalLen + 2 ) == neededLength )
            {
                throw new HexRecordException( "Checksum required at end of record", m_strRecord );
            }
            else
            {
                throw new HexRecordException( "Total string length needed to be [" +
                                              neededLength + "] but was [" + totalLen + "]",
                                              m_strRecord );
            }
        }

        int iChecksumNdx = totalLen - 2;

        // Data stays as hex text of twice the count in characters, between the header and the
        // checksum.
        m_strData = m_strRecord.substring( 9, iChecksumNdx );

        strBufData.delete( 0, strBufData.length() );
        strBufData.append( m_strRecord.charAt( 3 ) );
        strBufData.append( m_strRecord.charAt( 4 ) );
        strBufData.append( m_strRecord.charAt( 5 ) );
        strBufData.append( m_strRecord.charAt( 6 ) );
        // Example: base 0x10000 with address field "0100" gives a load address of 0x10100.
        m_lLoadAddress = m_lExtendedAddressValue + Integer.parseInt( strBufData.toString(), 16 );

        strBufData.delete( 0, strBufData.length() );
        strBufData.append( m_strRecord.charAt( 7 ) );
        strBufData.append( m_strRecord.charAt( 8 ) );
        m_iRecordType = Integer.parseInt( strBufData.toString(), 16 );

        if( isExtendedAddress() )
        {
            m_lExtendedAddressValue = Long.parseLong( m_strData, 16 );
            // Example: type 04 with data "0001" gives 0x10000, and type 02 with data "1000" gives
            // the same base.
            if( m_iRecordType == 0x02 )
            {
                m_lExtendedAddressValue = m_lExtendedAddressValue << 4;
            }
            else if( m_iRecordType == 0x04 )
            {
                m_lExtendedAddressValue = m_lExtendedAddressValue << 16;
            }
            else
            {
                throw new HexRecordException( "Invalid Record Type for extended address [" +
                                            m_iRecordType + "]", m_strRecord );
            }
        }

        strBufData.delete( 0, strBufData.length() );
        strBufData.append( m_strRecord.charAt( iChecksumNdx ) );
        strBufData.append( m_strRecord.charAt( iChecksumNdx + 1 ) );
        m_iChecksum = Integer.parseInt( strBufData.toString(), 16 );

        // The check covers the count, both address bytes, the type and the data, but not the
        // checksum pair itself.
        int calcd = calculateMyChecksum( m_iRecordLength, m_strRecord );

        if( calcd != m_iChecksum )
        {
            throw new HexRecordException( "Checksum [" + m_iChecksum + "] didn't match data",
                                          m_strRecord );
        }
    }

    /**
     * Sums recordLength + 4 byte values taken from index 1 on, then returns the low byte of their
     * two's complement; for ":00000001FF" the sum is 1 and the result is 0xFF, which matches.
     */
    int calculateMyChecksum( int recordLength, String strLine ) throws HexRecordException
    {
        StringBuffer strBufHexLinePair = new StringBuffer( 3 );

        int iHexLinePair = 0;
        int iChecksum = 0;

        int iSumLoops = recordLength + 4;

        for( int Ndx = 1; Ndx <= iSumLoops; Ndx++ )
        {
            strBufHexLinePair.delete( 0, strBufHexLinePair.length() );

            // Pair number Ndx occupies characters 2*Ndx-1 and 2*Ndx, so the leading colon is
            // skipped.
            strBufHexLinePair.append( strLine.charAt( ( ( Ndx * 2 ) - 1 ) ) );
            strBufHexLinePair.append( strLine.charAt( ( Ndx * 2 ) ) );
            try
            {
                iHexLinePair = Integer.parseInt( strBufHexLinePair.toString(), 16 );
                iChecksum += iHexLinePair;
            }
            catch( NumberFormatException e )
            {
                throw new HexRecordException( "Couldn't parse hex value of pair [" +
                                              strBufHexLinePair.toString() + "]", strLine );
            }
        }

        //two's complement of the byte sum, low byte only
        return ( ~iChecksum + 1 ) & 0xff;
    }

    public boolean isEOF()
    {
        return ( ( m_iRecordLength == 0 ) && ( m_iRecordType == 0x01 ) );
    }

    public boolean isData()
    {
        return ( m_iRecordType == 0x00 );
    }

    public int getRecordLength()
    {
        return m_iRecordLength;
    }

    public boolean isExtendedAddress()
    {
        return ( m_iRecordType == 0x04 ) || ( m_iRecordType == 0x02 );
    }

    /**
     * The value is the already shifted base, taken from this record's data.
     */
    public long getExtendedLoadAddress() throws HexRecordException
    {
        if( !isExtendedAddress() )
        {
            throw new HexRecordException( "Extended Version is not available", m_strRecord );
        }

        return m_lExtendedAddressValue;
    }

    public long getLoadAddress()
    {
        return m_lLoadAddress;
    }

    public String getData()
    {
        return m_strData;
    }
}
