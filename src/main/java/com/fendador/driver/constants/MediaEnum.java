/*
 * Defines two media types as commons-lang valued enums, PLATE as 0 and PAPER as 1, and
 * getMediaEnum maps a code back to its constant.
 */
package com.fendador.driver.constants;

import org.apache.commons.lang.enums.ValuedEnum;

public class MediaEnum extends ValuedEnum {

    public static final MediaEnum PLATE = new MediaEnum("PLATE", 0);
    public static final MediaEnum PAPER = new MediaEnum("PAPER", 1);
    
    MediaEnum(String name, int iValue){
        super(name, iValue);
    }
    
    public static MediaEnum getMediaEnum(int iValue)
    {
        return (MediaEnum)getEnum(MediaEnum.class, iValue);
    }
}
