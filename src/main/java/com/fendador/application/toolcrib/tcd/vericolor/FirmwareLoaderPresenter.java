/*
 * Two view buttons drive this presenter. Select File sets the view's firmware file name from an
 * open dialog. Load Firmware builds a loader for that name, attaches a ProgressObserver and runs
 * the load on the scheduler. The file name held by the view is the only state passed between the
 * two steps, so a load uses whatever name the view shows at that moment.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import com.fendador.application.toolcrib.ErrorDisplayer;
import com.fendador.xdsiii.instrument.FirmwareLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Lets the user choose the firmware file and loads it through the scheduler, while a
 * ProgressObserver shows the load's progress on the view's bar and pops up a failure.
 */
public class FirmwareLoaderPresenter
{
    private IFirmwareLoaderModel m_model;
    private IFirmwareLoaderView m_view;
    private IWorkScheduler m_sched;
    /**
     * Created here rather than passed in like the other collaborators, so the open dialog always
     * comes from a DialogShower.
     */
    private IDialogShower m_shower = new DialogShower();

    public FirmwareLoaderPresenter(IFirmwareLoaderModel model, IFirmwareLoaderView view, IWorkScheduler sched)
    {
        m_model = model;
        m_view = view;
        m_sched = sched;
        m_view.addSelectFileListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                selectFirmwareFile();
            }
        });
        m_view.addLoadFirmwareListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                loadFirmware();
            }
        });
    }

    /**
     * A cancelled dialog keeps the file chosen before.
     */
    public void selectFirmwareFile()
    {
        File f = m_shower.showOpenDialog("*.hex", m_view.getFirmwareFileName());
        if (f != null) {
            m_view.setFirmwareFileName(f.getPath());
        }
    }

    public void loadFirmware()
    {
        FirmwareLoader loader = m_model.getFirmwareLoader(m_view.getFirmwareFileName());
        // No reference to the observer is kept. It is made before the work is scheduled, so it
        // exists before the load can start.
        new ProgressObserver(loader, m_view.getProgressBar(), new ErrorDisplayer(null), "Firmware Loader", "Firmware loaded.", "The firmware load failed.");
        m_sched.work(new ITCDWorker()
        {
            public Object construct()
            {
                // Returns null whatever happens, and finished ignores the result, so any report of
                // the outcome is left to the observer built above.
                m_model.loadFirmware();
                return null;
            }

            public void finished(Object got)
            {
            }
        });
    }
    
    
    
}
