/*
 * Defines a two-valued sign setting as commons-lang valued enums, PLUS as 0 and MINUS as 1, and
 * getPlusMinusEnum turns a code back into its constant.
 */
package com.fendador.driver.constants;

import org.apache.commons.lang.enums.ValuedEnum;

public class PlusMinusEnum extends ValuedEnum {

    public static final PlusMinusEnum PLUS = new PlusMinusEnum("PLUS", 0);
    public static final PlusMinusEnum MINUS = new PlusMinusEnum("MINUS", 1);
    
    PlusMinusEnum(String name, int iValue){
        super(name, iValue);
    }
    
    public static PlusMinusEnum getPlusMinusEnum(int iValue)
    {
        return (PlusMinusEnum)getEnum(PlusMinusEnum.class, iValue);
    }
}
