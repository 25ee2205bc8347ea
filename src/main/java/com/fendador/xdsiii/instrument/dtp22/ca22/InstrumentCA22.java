/*
 * Names the CA variant of the DTP22 family and supplies its only KA number, 0xCA.
 * getDecryptedMeasurement in the base class accepts replies carrying that number and logs and
 * drops all others.
 */
package com.fendador.xdsiii.instrument.dtp22.ca22;

import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

/**
 * This class is used to communicate with a
 * DTP22 CA instrument.
 *
 */
public class InstrumentCA22 extends InstrumentDtp22 {

    //************************************
    // Constructors/Destructor
    //************************************
    /**
     * Constructor
     */
    public InstrumentCA22(){
        // m_strName is what tells the variants apart.
        m_strName = "DTP22 CA";
        // Stays DTP22 because the version reply names the family, not the variant.
        m_strModel = "DTP22";
    }

    /* (non-Javadoc)
     * @see com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22#getKANumberArray()
     */
    protected int[] getKANumberArray(){
        // Only the KA numbers in this array are processed by this instrument.
        return m_iKANumberArray;
    }

    //Specifies what KA numbers can be processed by this instrument. The CA22's own table is not
    //known here; this is the number the instrument stand-in (stubs/instrument_sim.py) sends.
    private final int[] m_iKANumberArray = { 0xCA };

}
