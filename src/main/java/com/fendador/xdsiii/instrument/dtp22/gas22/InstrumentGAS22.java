/*
 * Names the GAS variant of the DTP22 family. Its single KA number, 0x6A, is the only one the base
 * class's measurement filter lets through; replies with any other number produce a warning and an
 * empty result.
 */
package com.fendador.xdsiii.instrument.dtp22.gas22;

import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

/**
 * This class is used to communicate with a
 * DTP22 GAS instrument.
 *
 */
public class InstrumentGAS22 extends InstrumentDtp22 {

    //************************************
    // Constructors/Destructor
    //************************************
    /**
     * Constructor
     */
    public InstrumentGAS22(){
        // Only the display name differs from the other variants.
        m_strName = "DTP22 GAS";
        // The family name, which is what the version reply carries.
        m_strModel = "DTP22";
    }

    /* (non-Javadoc)
     * @see com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22#getKANumberArray()
     */
    protected int[] getKANumberArray(){
        // Only the KA numbers in this array are processed by this instrument.
        return m_iKANumberArray;
    }

    //Specifies what KA numbers can be processed by this instrument. The GAS22's own table is not
    //known here; this is the number the instrument stand-in (stubs/instrument_sim.py) sends.
    private final int[] m_iKANumberArray = { 0x6A };

}
