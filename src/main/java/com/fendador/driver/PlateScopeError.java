/*
 * Pairs an error code with its text as one entry of the instrument's error list. Neither value has
 * a getter, so toString, built by reflection over both fields, is the only output this class
 * gives.
 */
package com.fendador.driver;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One error the PlateScope reports in its error list.
 *
 */
public class PlateScopeError
{
    private int m_errorCode;
    private String m_description;

    /**
     * Construct a PlateScopeError.
     *
     * @param errorCode the error code the instrument reports
     * @param description the description of the error
     */
    public PlateScopeError(int errorCode, String description)
    {
        m_errorCode = errorCode;
        m_description = description;
    }

    /**
     * Get a string representation of this PlateScopeError.
     *
     * @return string representation of this PlateScopeError
     */
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}
