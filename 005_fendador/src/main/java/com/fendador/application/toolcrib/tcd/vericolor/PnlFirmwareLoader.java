package com.fendador.application.toolcrib.tcd.vericolor;

import javax.swing.JPanel;

public class PnlFirmwareLoader extends JPanel implements IFirmwareLoaderView
{
}
