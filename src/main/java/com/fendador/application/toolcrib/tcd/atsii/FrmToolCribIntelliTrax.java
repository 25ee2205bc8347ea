/*
 * Tool-crib frame that adds SetXKeyVisible, which shows or hides the X-key button and enables or
 * disables its menu item together.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.ITCD;

public class FrmToolCribIntelliTrax extends FrmToolCrib {

    public FrmToolCribIntelliTrax( ITCD itcd ) {
        super( itcd );
    }

    public void SetXKeyVisible(boolean bVisible)
    {
        m_btnShowXKey.setVisible(bVisible);
        m_MnuItemXKey.setEnabled(bVisible);
    }

}
