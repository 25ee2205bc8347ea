package com.fendador.driver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * Concrete utility implementation.
 *
 */
public class PlateScopeUtility implements IPlateScopeUtility
{
    /**
     * Both formats use the JVM default time zone. SimpleDateFormat keeps mutable state, so one
     * instance must not format from several threads at once.
     */
    private SimpleDateFormat m_sortableDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * The instrument order is hour, minute, second, then month, day and four-digit year, giving 14
     * digits. For example, 14:05:09 makes the string start with "140509".
     */
    private SimpleDateFormat m_instrumentDateFormat = new SimpleDateFormat("HHmmssMMddyyyy");

    /**
     * Construct a PlateScopeUtility.
     */
    public PlateScopeUtility()
    {
    }
    
    /**
     * Get the UTC date current value.
     *
     * @return date
     */
    public Date getUTCDate()
    {
        // A Date carries no zone, so this is simply the current instant. Formatting it here still
        // uses the default zone, not UTC.
        return Calendar.getInstance(DateUtils.UTC_TIME_ZONE).getTime();
    }
    
    /**
     * Get the date value formatted for use with the instrument
     * @param date date
     *
     * @return date formatted for the instrument
     */
    public String getInstrumentFormattedDateString(Date date) 
    {
        return m_instrumentDateFormat.format(date);
    }
    
    /**
     * Get a sortable representation of the current date/time.
     *
     * @return sortable current date/time
     */
    public String getSortableDateString()
    {
        // Fixed-width fields run from year down to second, so comparing the strings as text
        // matches time order.
        return getSortableDateString(Calendar.getInstance().getTime());
    }
    
    /**
     * Get a sortable representation of the provided date/time.
     *
     * @param date date
     *
     * @return sortable representation of the date/time
     */
    public String getSortableDateString(Date date)
    {
        return m_sortableDateFormat.format(date);
    }
}
