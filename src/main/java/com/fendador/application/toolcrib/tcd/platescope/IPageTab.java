/*
 * A named tab page that supplies its panel and is told when it is selected.
 */
package com.fendador.application.toolcrib.tcd.platescope;

import javax.swing.JPanel;

public interface IPageTab
{
   String getName();
   JPanel getMainPanel();

   void selected();
}
