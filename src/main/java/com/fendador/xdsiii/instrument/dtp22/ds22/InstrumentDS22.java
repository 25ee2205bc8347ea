package com.fendador.xdsiii.instrument.dtp22.ds22;

import com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22;

/**
 * This class is used to communicate with an
 * DTP22 instrument.
 *
 */
public class InstrumentDS22 extends InstrumentDtp22 {

    //************************************
    // Constructors/Destructor
    //************************************
    /**
     * Constructor
     */
    public InstrumentDS22(){
        m_strName = "DTP22 DS";
        m_strModel = "DTP22";
    }

    /**
     * Accepts the model only when the base check passes and the boot suffix is 'H', which sets the
     * DS22 apart from other DTP22 variants.
     */
    protected boolean verifyInstrumentModel(String strInstResponse){
        boolean bVerify = super.verifyInstrumentModel(strInstResponse);

        if(bVerify == true){
            //DS22 will have a boot suffix = H, everything else will have something else
            if((m_chBootSuffix != 0) && (m_chBootSuffix == 'H')){
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.fendador.xdsiii.instrument.dtp22.InstrumentDtp22#getKANumberArray()
     */
    protected int[] getKANumberArray(){
        // Only the KA numbers in this array are processed by this instrument.
        return m_iKANumberArrayH;
    }

    //Specifies what KA numbers can be processed by this instrument.
    private final int[] m_iKANumberArrayH = { 0x39, 0xA6, 0x55, 0x6C };

}
