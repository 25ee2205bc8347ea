/*
 * Converts a Calendar to the instrument's tick count. The result is milliseconds times 10,000,
 * plus EPOCH, plus the zone offset in ticks, so it follows local rather than UTC time.
 */
package com.fendador.xdsiii.instrument.atsii;

import java.util.Calendar;

public class DateConverter {
	public static long EPOCH = 621355968000000000L;
	public static long TICKS_PER_MILLI = 10000;
	
	public static long getInstrumentTime(Calendar c) {
		long millis = c.getTimeInMillis();
		
		// For example, a zone one hour ahead of UTC has an offset of 3,600,000 ms, which adds
		// 36,000,000,000 ticks.
		long gmtDiff = c.getTimeZone().getOffset(millis) * TICKS_PER_MILLI;
		long ticks = (millis * TICKS_PER_MILLI) + EPOCH + gmtDiff;
		
		return ticks;
	}
	
	public static long getInstrumentTime() {
		return getInstrumentTime(Calendar.getInstance());
	}
}
