package com.fendador.driver.constants;

import org.apache.commons.lang.enums.ValuedEnum;

/**
 * Sign selector keyed by int value: PLUS is 0, MINUS is 1.
 */
public class PlusMinusEnum extends ValuedEnum {

    public static final PlusMinusEnum PLUS = new PlusMinusEnum("PLUS", 0);
    public static final PlusMinusEnum MINUS = new PlusMinusEnum("MINUS", 1);
    
    PlusMinusEnum(String name, int iValue){
        super(name, iValue);
    }
    
    static Class plusMinusEnumClass;
    
    public static PlusMinusEnum getPlusMinusEnum(int iValue)
    {
        // Yields null for any value other than 0 or 1.
        return (PlusMinusEnum)getEnum((plusMinusEnumClass == null ? (plusMinusEnumClass = loadClass("com.fendador.driver.constants.PlusMinusEnum")) : plusMinusEnumClass), iValue);
    }
    
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Unchecked rethrow that keeps the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
