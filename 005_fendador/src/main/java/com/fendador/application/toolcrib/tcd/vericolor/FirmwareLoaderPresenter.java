package com.fendador.application.toolcrib.tcd.vericolor;

/**
 * Forwards loadFirmware to the model and registers no view listeners.
 */
public class FirmwareLoaderPresenter
{
    private IFirmwareLoaderModel m_model;
    private IFirmwareLoaderView m_view;

    public FirmwareLoaderPresenter(IFirmwareLoaderModel model, IFirmwareLoaderView view)
    {
        m_model = model;
        m_view = view;
    }

    public void selectFirmwareFile()
    {
    }

    public void loadFirmware()
    {
        m_model.loadFirmware();
    }
    
    
    
}
