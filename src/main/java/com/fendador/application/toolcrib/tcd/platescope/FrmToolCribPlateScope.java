/*
 * Tool crib frame for the plate scope; its only addition shows or hides the inherited X key button
 * together with its menu item's enabled state.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import com.fendador.application.toolcrib.FrmToolCrib;
import com.fendador.application.toolcrib.ITCD;

public class FrmToolCribPlateScope extends FrmToolCrib
{
    public FrmToolCribPlateScope( ITCD _tcd )
    {
        // Call super class
        super(_tcd);        
    }   

    public void SetXKeyVisible( boolean bVisible )
    {
       m_btnShowXKey.setVisible( bVisible );
       m_MnuItemXKey.setEnabled( bVisible );
    }

}
