/*
 * Type-safe enumeration, built on commons-lang ValuedEnum, of the density statuses that
 * ColorConversion.getDensities accepts and whose int value it passes to the color library.
 */
package com.fendador.application.toolcrib.xkey;

import java.util.List;

import org.apache.commons.lang.enums.ValuedEnum;

public class EDensityStatus extends ValuedEnum
{
    /** Enum for the density statuses */
    public static final EDensityStatus  STATUS_A            = new EDensityStatus("STATUS A", 0);
    /**
     * Values run from 0 to 9 in declaration order, and each name must be unique because ValuedEnum
     * registers constants by name per class.
     */
    public static final EDensityStatus  STATUS_E            = new EDensityStatus("STATUS E", 1);
    public static final EDensityStatus  STATUS_I            = new EDensityStatus("STATUS I", 2);
    public static final EDensityStatus  STATUS_T            = new EDensityStatus("STATUS T", 3);
    public static final EDensityStatus  SPECTRAL            = new EDensityStatus("SPECTRAL", 4);
    public static final EDensityStatus  SPECTRAL_X          = new EDensityStatus("SPECTRAL X", 5);
    public static final EDensityStatus  STATUS_HIFI         = new EDensityStatus("STATUS HIFI", 6);
    public static final EDensityStatus  STATUS_HEXACHROME   = new EDensityStatus("STATUS HEXACHROME", 7);
    public static final EDensityStatus  STATUS_Ex           = new EDensityStatus("STATUS Ex", 8);
    public static final EDensityStatus  STATUS_Txp          = new EDensityStatus("STATUS Txp", 9);

    /**
     * Constructor for the density status
     */
    EDensityStatus(String name, int value)
    {
        // The package-private constructor means only this package can add statuses.
        super(name, value);
    } // end of Constructor

    public static EDensityStatus getDensityStatusEnum(int value)
    {
        // Looks a constant up by its int value, returning null when none matches; for example, 3
        // gives STATUS_T and 10 gives null.
        return (EDensityStatus)getEnum(EDensityStatus.class, value);
    } // end of getDensityStatusEnum(int value)

    public static EDensityStatus[] getDensityStatusList()
    {
        List eList = getEnumList(EDensityStatus.class);
        // getEnumList keeps declaration order, so each constant's array index equals its value
        // here.
        return (EDensityStatus[])eList.toArray(new EDensityStatus[0]);
    }

    public String toString()
    {
        // Returns the display name, such as "STATUS T", instead of ValuedEnum's default text.
        return this.getName();
    }
}
