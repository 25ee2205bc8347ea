/*
 * Defines four screening types as commons-lang valued enums, numbered 0 to 3, and getScreeningEnum
 * maps a code back to its constant.
 */
package com.fendador.driver.constants;

import org.apache.commons.lang.enums.ValuedEnum;

public class ScreeningEnum extends ValuedEnum {

    public static final ScreeningEnum AM = new ScreeningEnum("AM", 0);
    public static final ScreeningEnum FM = new ScreeningEnum("FM", 1);
    /**
     * The name string is "Hybrid", not the field name, so getName returns the mixed-case form.
     */
    public static final ScreeningEnum HYBRID = new ScreeningEnum("Hybrid", 2);
    public static final ScreeningEnum XM = new ScreeningEnum("XM", 3);

    ScreeningEnum(String name, int iValue){
        super(name, iValue);
    }
    
    public static ScreeningEnum getScreeningEnum(int iValue)
    {
        return (ScreeningEnum)getEnum(ScreeningEnum.class, iValue);
    }
}
