package com.fendador.driver;

import com.fendador.driver.constants.IlluminationSettingsEnum;
import com.fendador.driver.constants.MediaEnum;
import com.fendador.driver.constants.PlusMinusEnum;
import com.fendador.driver.constants.ScreeningEnum;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * PlateScope strip information.
 *
 */
public class PlateScopeStrip
{
    /**
     * Value holder set only in the constructor. The timestamp is kept as the raw header text.
     */
    private String m_utcTimestamp;
    private PlusMinusEnum m_plusOrMinus;
    private ScreeningEnum m_screening;
    private MediaEnum m_mediaType;
    private IlluminationSettingsEnum m_illuminationSettings;
    private PlateScopePatch[] m_patches;
    
    /**
     * Construct a PlateScopeStrip
     *
     * @param utcTimestamp the UTC timestamp
     * @param plusOrMinus the plus or minus setting.
     * @param screening the screening
     * @param mediaType the media type
     * @param illuminationSettings the illumination settings
     * @param patches the strip patches
     */
    public PlateScopeStrip(String utcTimestamp, PlusMinusEnum plusOrMinus,
                    ScreeningEnum screening, MediaEnum mediaType,
                    IlluminationSettingsEnum illuminationSettings, PlateScopePatch[] patches)
    {
        m_utcTimestamp = utcTimestamp;
        m_plusOrMinus = plusOrMinus;
        m_screening = screening;
        m_mediaType = mediaType;
        m_illuminationSettings = illuminationSettings;
        // The array is stored as passed, and getPatches returns that same array. Changes to its
        // elements show up in this strip, including in its equals and hashCode results.
        m_patches = patches;
    }
    
    /**
     * Gets the UTC timestamp for the strip.
     *
     * @return the UTC timestamp
     */
    public String getUTCTimestamp() { return m_utcTimestamp; }
    
    /**
     * The plus/minus setting for the strip.
     *
     * @return the plus/minus setting
     */
    public PlusMinusEnum getPlusOrMinus() { return m_plusOrMinus; }
    
    /**
     * Get the screening type for the strip.
     *
     * @return the screen type for the strip
     */
    public ScreeningEnum getScreening() { return m_screening; }
    
    /**
     * Get the media type for the strip.
     *
     * @return the media type for the strip
     */
    public MediaEnum getMedia() { return m_mediaType; }
    
    /**
     * Get the illumination settings used for the strip.
     *
     * @return the illumination settings used for the strip.
     */
    public IlluminationSettingsEnum getIlluminationSettings() { return m_illuminationSettings; }
    
    /**
     * Get the patches for the strip.
     *
     * @return patches for the strip
     */
    public PlateScopePatch[] getPatches() { return m_patches; }
    
    /**
     * Compare an object against this PlateScopeStrip
     *
     * @param obj object to compare
     *
     * @return whether they are equal
     */
    public boolean equals(Object obj)
    {
        // Reflection compares every field. The enums use their equals, and the patch array is
        // compared element by element using PlateScopePatch.equals. Two strips are equal only if
        // their patches match in order.
        return EqualsBuilder.reflectionEquals(this, obj);
    }
    
    /**
     * Get the hashcode for this PlateScopeStrip.
     *
     * @return the hashcode
     */
    public int hashCode()
    {
        // Built by reflection over the same fields as equals, including patch contents, so equal
        // strips hash alike.
        return HashCodeBuilder.reflectionHashCode(this);
    }
    
    /**
     * Get a string representation of this PlateScopeStrip.
     *
     * @return string representation of this PlateScopeStrip
     */
    public String toString()
    {
        // Includes each field and the patch array contents through the patches' own toString.
        return ToStringBuilder.reflectionToString(this);
    }

}
