/*
 * Holds the command strings sent to the instrument as constants; the private constructor together
 * with the abstract modifier keeps the class from being instantiated.
 */
package com.fendador.driver;

abstract class Commands
{
	public static final String CLEAR_ERRORS = "CE";
	public static final String CLEAR_STRIPS = "01CD";
	public static final String EXAMINE_ERRORS = "XE";
	public static final String GET_INSTRUMENT_SERIAL_NUMBER = "00SN";
	public static final String GET_SOFTWARE_VERSION = "SV";
	public static final String GET_STRIP_RECORD = "01GR";
	public static final String LOCK_USER_INTERFACE = "02LK";
	public static final String SET_CALIBRATION_VALUES = "01CV";
	public static final String SET_CLOCK = "01CK";
	public static final String UNLOCK_USER_INTERFACE = "01LK";
	public static final String GET_DATABASE_FORMAT = "03cp";
	public static final String GET_PLATE_COUNT = "02cp";
	public static final String GET_SELECTED_PLATE = "01cp";
	/**
	 * Has the same value as GET_SELECTED_PLATE.
	 */
	public static final String SET_SELECTED_PLATE = "01cp";
	public static final String GET_DATABASE_VERSION = "0F0Acp";
	
	private Commands()
	{
	}	
}
