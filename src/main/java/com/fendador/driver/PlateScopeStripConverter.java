/*
 * Parses an instrument strip response into a PlateScopeStrip. The text is split on CRLF. The first
 * line is a comma-separated header, and fields 0 and 2 to 5 give the timestamp, screening,
 * plus/minus, media and illumination. Each later line becomes one PlateScopePatch built from its
 * first six comma fields. A short header or non-integer enum codes are logged and yield null
 * rather than an exception, and patch values that fail to parse become NaN.
 */
package com.fendador.driver;

import com.fendador.driver.constants.IlluminationSettingsEnum;
import com.fendador.driver.constants.MediaEnum;
import com.fendador.driver.constants.PlusMinusEnum;
import com.fendador.driver.constants.ScreeningEnum;

import org.apache.log4j.Logger;

/**
 * Concrete converter implementation for a raw array of bytes to a PlateScopeStrip.
 *
 */
class PlateScopeStripConverter implements IPlateScopeStripConverter 
{
    private static final Logger logger = Logger.getRootLogger();
    
    /**
     * Minimum number of header fields; field 1 is counted but never read.
     */
    private static final int EXPECTED_STRIP_VALUES = 6;
    
    public PlateScopeStrip getFromBytes(byte[] stripData) throws InstrumentException 
    {
        return getStripFromResponse(new String(stripData));
    }
    

    private PlateScopeStrip getStripFromResponse(String stripResponse) 
    {
        // Splits only on CRLF; a response separated by bare LF stays one line and produces no
        // patches.
        String[] responseLines = stripResponse.split("\r\n");
        
        // assume 1st line is the header
        String[] stripResponseValues = responseLines[0].split(",");
        
        // For example, "t,1,2,3,4" has five fields, so the strip is rejected and null is returned.
        if (stripResponseValues.length < EXPECTED_STRIP_VALUES)
        {
            logger.warn(new StringBuffer("Found less than ").
                        append(EXPECTED_STRIP_VALUES).
                        append(" parts in the strip response <").
                        append(stripResponse).
                        append(">.").
                        toString());
            return null;
        }
        
        // Only NumberFormatException is caught here, so a patch line with fewer than six fields
        // throws an ArrayIndexOutOfBoundsException out of this method.
        try
        {
            int timeStampPos = 0;
            String utcTimestamp = stripResponseValues[timeStampPos].trim();
            int screeningPos = 2;
            ScreeningEnum screening = 
                ScreeningEnum.getScreeningEnum(Integer.parseInt(stripResponseValues[screeningPos].trim()));
            int plusMinusPos = 3;
            PlusMinusEnum plusOrMinus =
                PlusMinusEnum.getPlusMinusEnum(Integer.parseInt(stripResponseValues[plusMinusPos].trim()));
            int mediaTypePos = 4;
            MediaEnum mediaType = MediaEnum.getMediaEnum(Integer.parseInt(stripResponseValues[mediaTypePos].trim()));
            int illumSettingsPos = 5;
            IlluminationSettingsEnum illuminationSettings = 
                IlluminationSettingsEnum.getIlluminationSettingsEnum(Integer.parseInt(
                        stripResponseValues[illumSettingsPos].trim()));
            PlateScopePatch[] patches = getPatchesFromResponse(responseLines);
            return new PlateScopeStrip(utcTimestamp, plusOrMinus, screening, 
                                       mediaType, illuminationSettings, patches);
        }
        catch (NumberFormatException ex)
        {
            logger.warn(new StringBuffer("Found incorrect strip data in the strip response <").
                        append(stripResponse).
                        append(">.").
                        toString());
            return null;
        }
    }

    private PlateScopePatch[] getPatchesFromResponse(String[] responseLines)
    {
        
        // One slot for each line after the header; String.split drops trailing empty strings, so a
        // trailing CRLF adds no empty patch, and a header-only response gives an empty array.
        PlateScopePatch[] plateScopePatches = new PlateScopePatch[responseLines.length - 1];
        
        // Starts at 1 to skip the header, so the patch from line i goes into slot i - 1.
        for (int i = 1; i < responseLines.length; i++)
        {
            String[] patchResponseValues = responseLines[i].split(",");
            
            int targetDotPercentageIndex = 0;
            // Every value is trimmed before parsing, so " 50.5" reads as 50.5.
            double targetDotPercentage = getDoubleValue(patchResponseValues[targetDotPercentageIndex].trim());
            int actualDotPercentageIndex = 1;
            double actualDotPercentage = getDoubleValue(patchResponseValues[actualDotPercentageIndex].trim());
            int dotAngleIndex = 2;
            double dotAngle = getDoubleValue(patchResponseValues[dotAngleIndex].trim());
            int dotSizeIndex = 3;
            double dotSize = getDoubleValue(patchResponseValues[dotSizeIndex].trim());
            int linesPerCMIndex = 4;
            double linesPerCM = getDoubleValue(patchResponseValues[linesPerCMIndex].trim());
            int dotsPerCMIndex = 5;
            double dotsPerCM = getDoubleValue(patchResponseValues[dotsPerCMIndex].trim());

            plateScopePatches[i - 1] = new PlateScopePatch(targetDotPercentage,
                                                           actualDotPercentage, dotAngle, dotSize,
                                                           linesPerCM, dotsPerCM);
        }
        
        return plateScopePatches;
    }

    private double getDoubleValue(String value)
    {
        try
        {
            return Double.parseDouble(value);
        }
        catch (NumberFormatException ex)
        {
            // NaN marks a single unreadable value while the rest of the patch is kept; "--"
            // becomes NaN.
            return Double.NaN;
        }
    }

}
