/*
 * Date helpers that give the current UTC date, format a date for the instrument, and build
 * sortable date strings, with or without a given local date.
 */
package com.fendador.driver;

import java.util.Date;

interface IPlateScopeUtility {
    public Date getUTCDate();

    public String getInstrumentFormattedDateString(Date date);

    public String getSortableDateString();

    public String getSortableDateString(Date localDate);
}
