/*
 * Wires the calibration view's buttons and the report view's save button to handlers that drive
 * the instrument model, the calibration reference loader and the report model. Each long-running
 * action disables the UI and shows a wait cursor. It then hands an ITCDWorker to startWorker: the
 * worker's construct does the instrument work, and its finished reports the outcome through
 * DialogShower and restores the UI. The file-select handlers remember the last chosen path in
 * AppProperties and enable the matching action, which the constructor leaves disabled. Report
 * saving writes the report model's HTML to a file the user picks.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.SwingWorker;
import com.fendador.util.AppProperties;
import com.fendador.xdsiii.instrument.atsii.ATSIICalRefLoader;
import com.fendador.xdsiii.instrument.atsii.ICalibrationModel;
import com.fendador.xdsiii.instrument.atsii.ICalibrationReportModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Logic for handling the calibration view's action events (white calibration,
 * calibration check, loading a calibration reference) and the calibration report.
 */
public class CalibrationPresenter {
    /**
     * Supplies every user-facing string by key, and all dialog text in this class comes from it.
     */
    TCDIntellitraxResourceBundle m_strings = new TCDIntellitraxResourceBundle();

    ICalibrationView m_view; //associated view
    ICalibrationModel m_inst; //associated instrument model
    ICalibrationReportView m_reportView;
    ICalibrationReportModel m_reportModel;
    /**
     * All dialogs go through this shower. It moves them onto the event dispatch thread and blocks
     * until they close, so workers can call it from the background.
     */
    DialogShower m_shower;
    /**
     * onLoadCalRef uses this loader to read a reference file with doGetCalRef and then push it
     * into the instrument with doLoadNewCalRef, in that order.
     */
    ATSIICalRefLoader m_calLoader;

    /**
     * Who is listening to the model events?
     */
    boolean m_isListening;
    /**
     * Shared by the worker wrappers to log exceptions that would otherwise be lost.
     */
    static Logger logger = Logger.getLogger(CalibrationPresenter.class.getName());

    /**
     * Construct a calibration presenter
     * @param view
     * @param inst
     */
    public CalibrationPresenter(ICalibrationView view, ICalibrationModel inst, 
        ICalibrationReportView reportView, ICalibrationReportModel reportModel, 
        DialogShower shower, ATSIICalRefLoader loader) {
        // The constructor only stores references and binds listeners; no handler runs until the
        // user acts. The view and report view must be non-null, because listeners are attached to
        // both right away.
        m_view = view;
        m_inst = inst;
        m_shower = shower;
        m_calLoader = loader;

        m_reportView = reportView;
        m_reportModel = reportModel;
        
        //bind actions to buttons
        m_view.addWhiteCalListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onWhiteCalibrate();
                }
            }
        );

        m_view.addCheckCalListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onCheckCalibrate();
                }
            }
        );
        
        m_view.addLoadCalRefListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onLoadCalRef();
                }
            }
        );
        
        m_view.addSelectCalRefFileListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSelectCalRefFile();
                }
            }
        );
            
        m_view.addSelectCalCheckFileListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSelectCalCheckFile();
                }
            }
        );
        
        m_reportView.addSaveReportListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onSaveReport();
                }
            }
        );
            
        // Load and check start disabled, and onSelectCalRefFile and onSelectCalCheckFile enable
        // them once a path has been chosen. So at first neither action can run without a selected
        // file.
        m_view.enableLoad(false); 
        m_view.enableCalCheck(false); 
            
        //listen to model
        m_isListening = true;
    }

    /**
     * Used to multithread the function calls
     * @param worker The work to run in the background and finish afterwards
     */
    public void startWorker(final ITCDWorker worker) {
        // An exception from construct is logged and swallowed, and finished then receives null,
        // which each finished takes as a failure. An exception from finished is also only logged,
        // so nothing reaches the caller.
        SwingWorker swingWorker = new SwingWorker() {
            // Whatever this returns is what get() yields to finished below.
            public Object construct() {
                Object ret = null;
                try {
                    ret = worker.construct();
                } catch (Throwable th) {
                    logger.log(Level.SEVERE, "CalibrationPresenter:startWorker:construct caught[" +
                        th.getMessage() + "]");
                }
                return ret;
            }

            public void finished() {
                try {
                    // get() returns the value construct produced, so finished receives either the
                    // worker's result or null.
                    worker.finished(get());
                } catch (Throwable th) {
                    logger.log(Level.SEVERE, "CalibrationPresenter:startWorker:finished caught[" +
                        th.getMessage() + "]");
                }
            }
        };
        swingWorker.start();
    }

    /**
     * Performs the calibration check: asks the user to place the check sheet,
     * runs the check with the selected check file and then either offers to show
     * the calibration report or shows an error message for the returned status.
     */
    void onCheckCalibrate() {
        // The check button is switched off separately from enableUI and switched back on only at
        // the end of finished. So a second check cannot be started while one is running.
        enableUI(false);
        m_view.enableCalCheck(false); 
        m_view.turnOnWaitCursor();
        
        startWorker(
            new ITCDWorker() {
                // The place-sheet prompt is shown from inside the worker. DialogShower waits on
                // the event dispatch thread, so the check does not begin until the user closes the
                // prompt.
                public Object construct() {
                    //perform the calibration here
                    m_shower.showInformationDialog(
                        m_view, 
                        m_strings.getString("pnl.calibration.check.place.sheet"), 
                        m_strings.getString("pnl.calibration.check.place.sheet.title")
                    );
                    
                    // The progress bar covers only the scan itself, from after the prompt until
                    // the finally block.
                    m_view.showProgressBar(true);
                    
                    //fake the scanning busy states
                    m_inst.broadcastBusyStartedEvent();
                    
                    // The check file name is read when the worker runs, so it is the one last set
                    // by onSelectCalCheckFile. The busy state and the progress bar end even when
                    // the check throws.
                    try {
                        return new Integer(m_inst.performCheckCal(m_view.getCalCheckFileName()));
                    } finally {
                        m_inst.broadcastBusyEndedEvent();
                        
                        m_view.showProgressBar(false);
                    }
                }
                public void finished(Object got) {
                    // A check that threw (null) counts as status -1, a misc failure.
                    int status = got == null ? -1 : ((Integer)got).intValue();
                    // A pass and a fail that still produced a report both offer to show the
                    // report; only the wording of the question differs.
                    if (status == ICalibrationModel.CAL_CHECK_SUCCESS || status == ICalibrationModel.CAL_CHECK_FAIL_HAVE_REPORT) {
                        //view the report
                        String strCalMessage = null;
                        if (status == ICalibrationModel.CAL_CHECK_SUCCESS) {
                            strCalMessage = m_strings.getString("pnl.calibration.check.view.report");
                        } else {
                            strCalMessage = m_strings.getString("pnl.calibration.check.view.reportfail");
                        }
                        //ask if you want to see the report
                        boolean viewReport = m_shower.showYesNoDialog(
                            m_view, 
                            strCalMessage,
                            m_strings.getString("pnl.calibration.check.view.report.title")
                        );
                        if (viewReport) {
                            // The report text is fetched from the model only when the user answers
                            // yes, just before the report view is shown.
                            m_reportView.setCalibrationReport(m_reportModel.getCalibrationReport());
                            m_reportView.setVisible(true);
                        }
                    } else {
                        String errorMsg;
                        switch (status) {
                            case ICalibrationModel.CAL_CHECK_BUFFER_TOO_SMALL_SUCCESS:
                                errorMsg = m_strings.getString("pnl.calibration.report.buffer.too.small.success");
                                break;
                            case ICalibrationModel.CAL_CHECK_BUFFER_TOO_SMALL_FAIL:
                                errorMsg = m_strings.getString("pnl.calibration.report.buffer.too.small.failure");
                                break;
                            case ICalibrationModel.CAL_CHECK_UNABLE_TO_READ_OR_PARSE_TARGET:
                                errorMsg = m_strings.getString("pnl.calibration.report.cant.read.target");
                                break;
                            case ICalibrationModel.CAL_CHECK_PATTERN_RECOGNITION_FAIL:
                                errorMsg = m_strings.getString("pnl.calibration.report.pattern.recognition.fail");
                                break;
                            default:
                                // Unknown codes, including -1 from a check that threw, show the
                                // generic message with the number appended. For example, -1 gives
                                // the misc-failure text followed by ": [-1]".
                                errorMsg = m_strings.getString("pnl.calibration.report.misc.failure") + ": [" +
                                    status + "]";
                        }
                        m_shower.showErrorDialog(
                            m_view, 
                            errorMsg,
                            m_strings.getString("pnl.calibration.report.failed.title")
                        );                    
                    }
                    // The error state is cleared after every check outcome, pass or fail, before
                    // the UI is re-enabled.
                    m_inst.clearErrorState();
                    enableUI(true);
                    m_view.enableCalCheck(true);
                    m_view.turnOffWaitCursor();
                }
            }
        );
    }


    /**
     * Performs the white calibration and reports the result
     */
    void onWhiteCalibrate() {
        // Unlike the check, white calibration needs no file and no prompt; it only disables the UI
        // and waits for the model call.
        enableUI(false);
        m_view.turnOnWaitCursor();
        startWorker(
            new ITCDWorker() {
                public Object construct() {
                    //perform the calibration here
                    return m_inst.performDASWhiteCal() ? Boolean.TRUE : Boolean.FALSE; 
                }
                public void finished(Object got) {
                    // A null result from a construct that threw is treated the same as false from
                    // performDASWhiteCal.
                    boolean success = got != null && ((Boolean)got).booleanValue();
                    if (success) {
                        m_shower.showDialog(
                        m_view, 
                        m_strings.getString("calibration.presenter.calibration.success.message"),
                        m_strings.getString("calibration.presenter.calibration.success.title"),
                        JOptionPane.INFORMATION_MESSAGE
                    );
                    } else {
                        m_shower.showDialog(
                            m_view, 
                            m_strings.getString("calibration.presenter.calibration.fail.message"),
                            m_strings.getString("calibration.presenter.calibration.fail.title"),
                            JOptionPane.ERROR_MESSAGE
                        );                    
                        // Only a failed white calibration clears the instrument's error state; a
                        // success leaves it as it is.
                        m_inst.clearErrorState();
                    }
                    enableUI(true);
                    m_view.turnOffWaitCursor();
                }
            }
        );
    }
    
    
    /**
     * Used to load a calibration reference file into the instrument
     */
    void onLoadCalRef() {
        enableUI(false);
        m_view.turnOnWaitCursor();
        // The file name and polarization are read on the calling thread before the worker starts.
        // Later changes in the view therefore do not affect this load.
        String fileName = m_view.getCalRefFileName();
        final boolean instrumentPolarized = m_inst.isPolarized();
        
        startWorker(
            new ITCDWorker() {
                public Object construct() {
                    // doGetCalRef runs first and isPolarizedFile is asked only afterwards, so the
                    // flag is read after the loader has handled this file.
                    boolean success = m_calLoader.doGetCalRef(fileName);
                    boolean polarizedFile = m_calLoader.isPolarizedFile();
                    
                    // A polarized instrument rejects a non-polarized file even if reading it
                    // succeeded, and the instrument is not touched; a non-polarized instrument
                    // accepts either kind. For example, instrumentPolarized true with
                    // polarizedFile false returns FileMismatch.
                    if (instrumentPolarized && !polarizedFile) {
                        //cannot use a non-polarized cal file ref with a polarized device
                        return "FileMismatch";
                    } else
                    if (success) {
                        // Only a file that was read successfully is pushed into the instrument,
                        // and the result then depends on this second call alone.
                        success = m_calLoader.doLoadNewCalRef(m_inst); 
                    }

                    //return the cal ref
                    return success ? "Success" : "Failure"; 
                }
                
                public void finished(Object got) {
                    // The worker returns one of three tokens, and these comparisons must match the
                    // strings returned in construct exactly. A null result from a failed construct
                    // counts as a failure.
                    String outcome = got == null ? "Failure" : got.toString();
                    if ("Success".equals(outcome)) {
                        m_shower.showDialog(
                            m_view, 
                            m_strings.getString("calibration.presenter.calibration.ref.load.success.message"),
                            m_strings.getString("calibration.presenter.calibration.ref.load.success.title"),
                            JOptionPane.INFORMATION_MESSAGE
                        );
                    } else if ("Failure".equals(outcome)) {
                        m_shower.showDialog(
                            m_view, 
                            m_strings.getString("calibration.presenter.calibration.ref.load.fail.message"),
                            m_strings.getString("calibration.presenter.calibration.ref.load.fail.title"),
                            JOptionPane.ERROR_MESSAGE
                        );                    
                        // A failed read or load clears the instrument's error state. A mismatch
                        // never reached the instrument, so that branch clears nothing.
                        m_inst.clearErrorState();
                    } else if ("FileMismatch".equals(outcome)) {
                        m_shower.showDialog(
                            m_view, 
                            m_strings.getString("calibration.presenter.calibration.ref.load.mismatch.message"),
                            m_strings.getString("calibration.presenter.calibration.ref.load.mismatch.title"),
                            JOptionPane.ERROR_MESSAGE
                        );                    
                    }
                    enableUI(true);
                    m_view.turnOffWaitCursor();
                }
            }
        );
    }


    void onSelectCalRefFile() {
        // Properties are reloaded before reading, so the dialog opens at the most recently saved
        // reference path.
        AppProperties.load();
        String path = AppProperties.getStringProperty("CalRefSpecKey");
        // A cancelled dialog returns null, which leaves the path empty. The method then exits
        // without changing the stored path, the view's file name or the load button.
        File f = m_shower.showOpenDialog(m_view, "*.xrc", path);
        String strFilePath = "";
        if (f != null) {
            strFilePath = f.getPath();
        }
        if (strFilePath == null || strFilePath.length() == 0) {
            return;
        }

        // The chosen file's path is stored and becomes the starting location next time; only after
        // that is load enabled.
        AppProperties.setStringProperty("CalRefSpecKey", strFilePath);
        AppProperties.save();
        m_view.setCalRefFileName(strFilePath);
        m_view.enableLoad(true); 
    }


    void onSelectCalCheckFile() {
        AppProperties.load();
        String path = AppProperties.getStringProperty("CalCheckSpecKey");
        File f = m_shower.showOpenDialog(m_view, "*.ccv", path);
        String strFilePath = "";
        if (f != null) {
            try {
                // Unlike the reference file, the check file is kept as a canonical path. If
                // resolving it throws, the error is logged and the selection is dropped.
                strFilePath = f.getCanonicalPath();
            } catch (IOException e) { logger.log(Level.SEVERE, "UnexpectedException", e); return; }
        }
        if (strFilePath == null || strFilePath.length() == 0) {
            return;
        }

        AppProperties.setStringProperty("CalCheckSpecKey", strFilePath);
        AppProperties.save();
        m_view.setCalCheckFileName(strFilePath);
        // Enabling the check here is what first allows onCheckCalibrate to run; it reads this name
        // when its worker runs.
        m_view.enableCalCheck(true); 
    }

    void onSaveReport() {
        AppProperties.load();
        String path = AppProperties.getStringProperty("CalibrationSaveReportLocation"); 
        // No file filter is passed here, unlike the two open dialogs.
        File f = m_shower.showSaveDialog(m_view, null, path); 
        try {
            if (f != null) {
                FileWriter writer = new FileWriter(f);
                try {
                    String htmlReport = m_reportModel.getCalibrationReport();
                    // A null report leaves the chosen file created but empty.
                    if (htmlReport != null) {
                        writer.write(htmlReport);
                    }
                } finally {
                    // The writer is closed even when write throws, and a failure while closing is
                    // reported through the same error dialog.
                    writer.close();
                }
            }
        } catch (IOException ex) {
            // Here the parent is cast to PnlCalibration, while every other dialog call passes the
            // view as it is.
            m_shower.showErrorDialog((PnlCalibration)m_view, 
                m_strings.getString("pnl.calibration.check.report.save.error") + " " + ex.getMessage(), 
                m_strings.getString("pnl.calibration.check.report.save.error.title")
            );
        }
        
        String strFilePath = "";
        // The path is recorded whenever a file was chosen, even if writing to it failed. A
        // cancelled dialog leaves the stored location unchanged.
        if (f != null) {
            strFilePath = f.getPath();
        }
        if (strFilePath == null || strFilePath.length() == 0) {
            return;
        }

        AppProperties.setStringProperty("CalibrationSaveReportLocation", strFilePath);
        AppProperties.save();
    }

    /**
     * enable or disable the UI elements
     * @param isEnabled whether or not to enable the UI elements
     */
    public void enableUI(boolean isEnabled) {
         // The view decides which controls this covers; the load and check buttons are switched
         // separately elsewhere in this class.
         m_view.enableUI(isEnabled);
    }
}
