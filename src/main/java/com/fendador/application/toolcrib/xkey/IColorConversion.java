package com.fendador.application.toolcrib.xkey;

/**
 * Interface to provide spectral related color conversions.
 */
public interface IColorConversion
{
    /**
     * Returns the L*a*b* for the given reflectances and illuminant/observer.
     * 
     * @param reflectances
     * @param illuminantObserver
     * @return  The L*a*b* values.
     */
    public double[] getLab(double[] reflectances, EIlluminantObserver illuminantObserver);
    /**
     * Returns the LCH values for the given reflectances and illuminant/observer.
     * 
     * @param reflectances
     * @param illuminantObserver
     * @return  The LCH values.
     */
    public double[] getLCH(double[] reflectances, EIlluminantObserver illuminantObserver);

    /**
     * Returns the density values for the given reflectances and density standard.
     * 
     * @param reflectances
     * @param densityStatus
     * @return  the density values
     */
    public double[] getDensities(double[] reflectances, EDensityStatus densityStatus);
}
