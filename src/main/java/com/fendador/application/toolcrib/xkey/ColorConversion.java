/*
 * Converts a spectral reflectance array into CIE L*a*b*, LCh or density values. Each method passes
 * the array and the enum's int value to ColorLibInterface, which fills a result struct in place
 * and reports whether the conversion worked. The method then copies that struct into a plain
 * double array. A null reflectance array is rejected with NullPointerException, and a conversion
 * the library reports invalid yields null instead of an array.
 */
package com.fendador.application.toolcrib.xkey;

import com.fendador.colorlib.CIELABCOORD;
import com.fendador.colorlib.CIELCHCOORD;
import com.fendador.colorlib.ColorLibInterface;
import com.fendador.colorlib.DENSITYSTRUCT;

/**
 * Implementation of IColorConversion.
 */
public class ColorConversion implements IColorConversion
{
    public double[] getLab(double[] reflectances, EIlluminantObserver illuminantObserver)
    {
        if (null == reflectances)
            throw new NullPointerException("reflectances");
        
        double[] lab = new double[3];
        
        CIELABCOORD pLab = new CIELABCOORD();
        // The library fills pLab in place and returns whether the conversion succeeded;
        // illuminantObserver must not be null, because getValue() is called on it directly.
        boolean bValid = ColorLibInterface.ReflToCIELAB(reflectances, illuminantObserver.getValue(), pLab);
        if (bValid)
        {
            lab[0] = pLab.getL();
            lab[1] = pLab.getA();
            lab[2] = pLab.getB();
        }
        else
        {
            // The preallocated array is dropped, so callers must check for null before reading L,
            // a and b.
            lab = null;
        }
        
        return lab;
    }
    
    public double[] getLCH(double[] reflectances, EIlluminantObserver illuminantObserver)
    {
        if (null == reflectances)
            throw new NullPointerException("reflectances");

        double[] lch = new double[3];
        
        CIELCHCOORD pLch = new CIELCHCOORD();
        // On success the array is filled as L, C, H in that order, mirroring getLab.
        boolean bValid = ColorLibInterface.ReflToCIELCH(reflectances, illuminantObserver.getValue(), pLch);
        if (bValid)
        {
            lch[0] = pLch.getL();
            lch[1] = pLch.getC();
            lch[2] = pLch.getH();
        }
        else
        {
            lch = null;
        }
        
        return lch;
    }

    public double[] getDensities(double[] reflectances, EDensityStatus densityStatus)
    {
        if (null == reflectances)
            throw new NullPointerException("reflectances");

        double[] returnDensities = null;
        
        DENSITYSTRUCT resultDensities = new DENSITYSTRUCT();
        // Unlike getLab and getLCH, the result array is only created on success, so
        // returnDensities stays null otherwise.
        boolean bValid = ColorLibInterface.ReflToDensitiesNoPaper(reflectances, densityStatus.getValue(), resultDensities);
        if (bValid)
        {
            // Four slots in the order V, C, M, Y, taken from the matching DENSITYSTRUCT getters.
            returnDensities = new double[4];
            returnDensities[0] = resultDensities.getV();
            returnDensities[1] = resultDensities.getC();
            returnDensities[2] = resultDensities.getM();
            returnDensities[3] = resultDensities.getY();
        }
        
        return returnDensities;
    }
}
