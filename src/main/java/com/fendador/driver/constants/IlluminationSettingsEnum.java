/*
 * Defines seven fixed illumination settings as commons-lang valued enums, numbered from 0 (Auto)
 * to 6 (UV), and maps an integer code back to its constant.
 */
package com.fendador.driver.constants;

import org.apache.commons.lang.enums.ValuedEnum;

public class IlluminationSettingsEnum extends ValuedEnum {

    public static final IlluminationSettingsEnum Auto = new IlluminationSettingsEnum("Auto", 0);
    public static final IlluminationSettingsEnum RGB = new IlluminationSettingsEnum("RGB", 1);
    public static final IlluminationSettingsEnum R = new IlluminationSettingsEnum("R", 2);
    public static final IlluminationSettingsEnum G = new IlluminationSettingsEnum("G", 3);
    public static final IlluminationSettingsEnum B = new IlluminationSettingsEnum("B", 4);
    public static final IlluminationSettingsEnum IR = new IlluminationSettingsEnum("IR", 5);
    public static final IlluminationSettingsEnum UV = new IlluminationSettingsEnum("UV", 6);

    IlluminationSettingsEnum(String name, int iValue){
        super(name, iValue);
    }
    
    /**
     * Looks the code up among the constants registered for this class; commons-lang returns null
     * for a code with no constant, such as 7, instead of throwing.
     */
    public static IlluminationSettingsEnum getIlluminationSettingsEnum(int iValue)
    {
        return (IlluminationSettingsEnum)getEnum(IlluminationSettingsEnum.class, iValue);
    }
}
