/*
 * Checks that ReflectanceParser, given a reading of 31 reflectance factors, appends L*, a*, b*,
 * C*, h and four densities, each with two decimals. When the reading ends in CR LF, that line end
 * is kept after the new values. Both tests load the native colour library first, which
 * ColorConversion calls into.
 */
package com.fendador.application.toolcrib.xkey;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/**
 * ReflectanceParser with ColorConversion over the colour library, as the XKey pane joins them, on
 * a reading of 31 reflectance factors.
 */
public class TestReflectanceParser
{
	@Test
	public void testPerfectWhiteGetsLabchAndDensitiesAfterTheReading()
	{
		System.loadLibrary("ColorLibIII");
		// Thirty-one values of 1.0000 separated by single spaces; the loop adds 30 more after the
		// first.
		StringBuilder reading = new StringBuilder("1.0000");
		for (int i = 1; i < 31; i++)
		{
			reading.append(" 1.0000");
		}
		ReflectanceParser parser = new ReflectanceParser(new ColorConversion());
		// L* 100, a*, b*, C*, h 0, then densities v, c, m, y 0. Every value starts with "1", and
		// the separator still ends before that digit.
		assertEquals(reading + " 100.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00\r\n",
			parser.getReflectancesWithLabchAndDensities(reading + "\r\n", EIlluminantObserver.D50_2,
				EDensityStatus.STATUS_T));
	}

	@Test
	public void testDotReadingGetsDotValuesWhereTheLocaleUsesCommas()
	{
		System.loadLibrary("ColorLibIII");
		StringBuilder reading = new StringBuilder("0.5000");
		for (int i = 1; i < 31; i++)
		{
			reading.append(" 0.5000");
		}
		Locale locale = Locale.getDefault();
		// German formatting writes 76,07, so the expected string checks that points are kept. The
		// finally block restores the default so that later tests are unaffected. This input has no
		// CR LF, and none appears in the output.
		Locale.setDefault(Locale.GERMANY);
		try
		{
			assertEquals(reading + " 76.07 0.00 0.00 0.00 0.00 0.30 0.30 0.30 0.30",
				new ReflectanceParser(new ColorConversion()).getReflectancesWithLabchAndDensities(
					reading.toString(), EIlluminantObserver.D50_2, EDensityStatus.STATUS_T));
		}
		finally
		{
			Locale.setDefault(locale);
		}
	}
}
