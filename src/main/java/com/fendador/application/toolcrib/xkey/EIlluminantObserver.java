/*
 * Type-safe enumeration, built on commons-lang ValuedEnum, of the illuminant and observer pairs
 * that ColorConversion.getLab and getLCH accept. Each constant carries its display name and an int
 * value, which those methods hand to the color library. The static helpers turn an int back into a
 * constant and list every constant.
 */
package com.fendador.application.toolcrib.xkey;

import java.util.List;

import org.apache.commons.lang.enums.ValuedEnum;

public class EIlluminantObserver extends ValuedEnum
{
    /** Enum for the illuminant/observers */
    public static final EIlluminantObserver  A_2       = new EIlluminantObserver("A/2", 0);
    /**
     * Each name pairs a CIE illuminant with the 2 or 10 degree standard observer; even values are
     * the 2 degree entries and odd values the 10 degree ones, for example D50_2 is 4 and D50_10 is
     * 5.
     */
    public static final EIlluminantObserver  A_10      = new EIlluminantObserver("A/10", 1);
    public static final EIlluminantObserver  C_2       = new EIlluminantObserver("C/2", 2);
    public static final EIlluminantObserver  C_10      = new EIlluminantObserver("C/10", 3);
    public static final EIlluminantObserver  D50_2     = new EIlluminantObserver("D50/2", 4);
    public static final EIlluminantObserver  D50_10    = new EIlluminantObserver("D50/10", 5);
    public static final EIlluminantObserver  D65_2     = new EIlluminantObserver("D65/2", 6);
    public static final EIlluminantObserver  D65_10    = new EIlluminantObserver("D65/10", 7);
    public static final EIlluminantObserver  F2_2      = new EIlluminantObserver("F2/2", 8);
    public static final EIlluminantObserver  F2_10     = new EIlluminantObserver("F2/10", 9);
    public static final EIlluminantObserver  F7_2      = new EIlluminantObserver("F7/2", 10);
    public static final EIlluminantObserver  F7_10     = new EIlluminantObserver("F7/10", 11);
    public static final EIlluminantObserver  F11_2     = new EIlluminantObserver("F11/2", 12);
    public static final EIlluminantObserver  F11_10    = new EIlluminantObserver("F11/10", 13);
    public static final EIlluminantObserver  F12_2     = new EIlluminantObserver("F12/2", 14);
    public static final EIlluminantObserver  F12_10    = new EIlluminantObserver("F12/10", 15);
    public static final EIlluminantObserver  D75_2     = new EIlluminantObserver("D75/2", 16);
    public static final EIlluminantObserver  D75_10    = new EIlluminantObserver("D75/10", 17);

    /**
     * Constructor for the Illuminant observer
     */
    EIlluminantObserver(String name, int value)
    {
        // The package-private constructor means only this package can add entries, and ValuedEnum
        // rejects a repeated name.
        super(name, value);
    } // end of Constructor

    public static EIlluminantObserver getIlluminantObserverEnum(int value)
    {
        // Looks a constant up by its int value, returning null when none matches; for example, 7
        // gives D65_10 and 18 gives null.
        return (EIlluminantObserver)getEnum(EIlluminantObserver.class, value);
    } // end of getIlluminantObserverEnum(int value)

    public static EIlluminantObserver[] getIlluminantObserverList()
    {
        List eList = getEnumList(EIlluminantObserver.class);
        // getEnumList keeps declaration order, so the array runs A_2 through D75_10 and each index
        // equals the value.
        return (EIlluminantObserver[])eList.toArray(new EIlluminantObserver[0]);
    }

    public String toString()
    {
        // Returns the display name, such as "D65/10", instead of ValuedEnum's default text.
        return this.getName();
    }
}
