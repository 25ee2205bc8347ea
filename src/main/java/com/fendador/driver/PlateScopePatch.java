package com.fendador.driver;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * PlateScope patch information.
 *
 */
public class PlateScopePatch
{
    /**
     * Value holder for one patch. Fields are set only in the constructor and are never changed
     * afterwards.
     */
    private double m_targetDotPercentage;
    private double m_actualDotPercentage;
    private double m_dotAngle;
    private double m_dotSize;
    private double m_linesPerCM;
    private double m_dotsPerCM;
    
    /**
     * Construct a PlateScopePatch.
     *
     * @param targetDotPercentage target
     * @param actualDotPercentage actual
     * @param dotAngle angle
     * @param dotSize size
     * @param linesPerCM lines/cm
     * @param dotsPerCM dots/cm
     */
    public PlateScopePatch(double targetDotPercentage, double actualDotPercentage,
                    double dotAngle, double dotSize, double linesPerCM, double dotsPerCM)
    {
        m_targetDotPercentage = targetDotPercentage;
        m_actualDotPercentage = actualDotPercentage;
        m_dotAngle = dotAngle;
        m_dotSize = dotSize;
        m_linesPerCM = linesPerCM;
        m_dotsPerCM = dotsPerCM;
    }
    
    /**
     * Get the target dot percentage of the patch.
     *
     * @return the target dot percentage
     */
    public double getTargetDotPercentage() { return m_targetDotPercentage; }
    
    /**
     * Get the actual dot percentage of the patch.
     *
     * @return the actual dot percentage
     */
    public double getActualDotPercentage() { return m_actualDotPercentage; }
    
    /**
     * Get the dot angle of the patch.
     *
     * @return the dot angle
     */
    public double getDotAngle() { return m_dotAngle; }
    
    /**
     * Get the dot size of the patch.
     *
     * @return the dot size
     */
    public double getDotSize() { return m_dotSize; }
    
    /**
     * Get the lines per centimeter of the patch.
     *
     * @return the lines per centimeter
     */
    public double getLinesPerCM() { return m_linesPerCM; }
    
    /**
     * Get the dots per centimeter of the patch.
     *
     * @return the dots per centimeter
     */
    public double getDotsPerCM() { return m_dotsPerCM; }
    
    /**
     * Compare an object against this PlateScopePatch
     *
     * @param obj object to compare
     *
     * @return whether they are equal
     */
    public boolean equals(Object obj)
    {
        // Compares every field by reflection. Doubles are compared by bit pattern, so NaN equals
        // NaN but 0.0 differs from -0.0. The strip converter stores NaN for unparsable values.
        return EqualsBuilder.reflectionEquals(this, obj);
    }
    
    /**
     * Get the hashcode for this PlateScopePatch.
     *
     * @return the hashcode
     */
    public int hashCode()
    {
        // Reflection over the same fields keeps hashCode consistent with equals. A new field is
        // picked up by both.
        return HashCodeBuilder.reflectionHashCode(this);
    }
    
    /**
     * Get a string representation of this PlateScopePatch.
     *
     * @return string representation of this PlateScopePatch
     */
    public String toString()
    {
        // Lists every field by reflection, so it is intended for logging.
        return ToStringBuilder.reflectionToString(this);
    }

}
