/*
 * Checked exception for a single hex record that fails to parse, carrying the record text, which
 * is null when the record itself was null.
 */
package com.fendador.xdsiii.instrument.atsii;

public class HexRecordException extends Exception
{
    String m_strRecord;

    public HexRecordException( String msg, String rec, Throwable cause )
    {
        super( msg, cause );
        m_strRecord = rec;
    }

    public HexRecordException( String msg, String rec )
    {
        super( msg );
        m_strRecord = rec;
    }

    public String getRecord()
    {
        return m_strRecord;
    }
}
