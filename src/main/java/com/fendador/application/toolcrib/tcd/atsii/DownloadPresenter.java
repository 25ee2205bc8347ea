/*
 * Links a firmware loader view and an information view to their models: choosing a hex file
 * enables loading, and loading runs on a background worker. The load parses the file and sends
 * DAS, tracking and station flash data in that order for each part the file contains, reconnecting
 * around the station step. It then updates the calibration references. Afterwards the worker
 * queries the instrument's version and serial number, and finished() reports success or failure,
 * refreshes the information view and re-enables the UI. startWorker wraps both halves of each
 * worker so their exceptions are logged rather than escaping the worker.
 */
package com.fendador.application.toolcrib.tcd.atsii;

import com.fendador.swing.SwingWorker;
import com.fendador.xdsiii.instrument.atsii.ATSIIFlashDataGenerator;
import com.fendador.xdsiii.instrument.atsii.ATSIIHexRecordParser;
import com.fendador.xdsiii.instrument.atsii.FormattedMessageWriter;
import com.fendador.xdsiii.instrument.atsii.FormattedMessageWriterFactory;
import com.fendador.xdsiii.instrument.atsii.IFirmwareLoaderModel;
import com.fendador.xdsiii.instrument.atsii.IFormattedMessageWriterFactory;
import com.fendador.xdsiii.instrument.atsii.IInformationModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The presenter class that interacts with both the model and the view.
 */
public class DownloadPresenter {

    /**
     * Source of the progress and dialog texts.
     */
    TCDIntellitraxResourceBundle m_strings;
    IInformationView m_infoView;
    IFirmwareLoaderView m_firmwareView;

    IInformationModel m_infoModel;
    IFirmwareLoaderModel m_firmwareModel;

    ATSIIHexRecordParser m_parser;
    ATSIIFlashDataGenerator m_flashGen;

    DialogShower m_shower;
    /**
     * Guards onBtnLoadFirmwareClicked; set to true once the listeners are registered.
     */
    boolean m_isListening;

    static Logger logger = Logger.getLogger(DownloadPresenter.class
                                                    .getName());

    /**
     * Creates the presenter and registers its listeners on the firmware view.
     * @param infoView the instrument info.
     * @param infoInst the instrument info.
     * @param firmView the firmware info.
     * @param firmInst the firmware info.
     * @param parser the parser.
     * @param flashGen the flash data generator.
     * @param shower the dialog shower.
     */
    public DownloadPresenter(IInformationView infoView, IInformationModel infoInst,
                             IFirmwareLoaderView firmView, IFirmwareLoaderModel firmInst,
                             ATSIIHexRecordParser parser, ATSIIFlashDataGenerator flashGen,
                             DialogShower shower) {
        // Only the parser is checked for null; a null view or model fails later at its first use,
        // for example at the listener registration below for the firmware view.
        if (parser == null){
            throw new IllegalArgumentException("parser is null");
        }
        m_strings = new TCDIntellitraxResourceBundle();
        m_infoView = infoView;
        m_firmwareView = firmView;
        m_infoModel = infoInst;
        m_firmwareModel = firmInst;
        m_shower = shower;
        m_parser = parser;
        m_flashGen = flashGen;

        //Register the input listener to these listeners.
        m_firmwareView.addSelectFileListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                onBtnSelectFirmwareFileClicked();
            } });

        m_firmwareView.addLoadFirmwareListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae) {
                onBtnLoadFirmwareClicked();
            } });

        // The constructor ends by filling the information view from the model and enabling the UI,
        // so the models must be able to answer at construction.
        m_isListening = true;
        updateInfoView();
        enableUI(true);
    }

    /**
     * Cancelling the open dialog (a null file) or getting an empty path leaves the current file
     * name and the load button unchanged.
     */
    void onBtnSelectFirmwareFileClicked(){
        File f = m_shower.showOpenDialog(m_infoView, "*.hex");
        String strFilePath = "";
        if (f != null)
            strFilePath = f.getPath();

        if (strFilePath == null || strFilePath.length() == 0)
            return;

        m_firmwareView.setFirmwareFileName(strFilePath);
        m_firmwareView.enableLoad(true);
    }

    /**
	 * Runs the given worker on a background SwingWorker thread.
	 */
    public void startWorker(final ITCDWorker worker){
        // An exception in worker.construct() is logged and null is returned, so worker.finished()
        // still runs and receives null; an exception in finished() is only logged.
        new SwingWorker() {
            public Object construct() {
                Object ret = null;
                try {
                    ret = worker.construct();
                } catch (Exception ex){
                    logger.log(Level.SEVERE,
                    "DownloadPresenter:startWorker:construct caught[" +
                    ex.getMessage()+"]");
                }
                return ret;
            }
            public void finished() {
                try {
                    worker.finished(get());
                } catch (Exception ex){
                    logger.log(Level.SEVERE,
                    "DownloadPresenter:startWorker:finished caught[" +
                    ex.getMessage()+"]");
                }
            }
         }.start();
    }

    /**
     * Clears m_isListening while the UI is disabled and the worker is started. startWorker returns
     * as soon as the worker starts, so the flag is true again before the load itself ends.
     */
    void onBtnLoadFirmwareClicked(){
        if (m_isListening) {
            m_isListening = false;
            enableUI(false);
            m_firmwareView.setProgress(m_strings.getString("download.presenter.progress.uploading.message"), true);

            startWorker(new ITCDWorker() {
                public Object construct() {
                    // Version and serial number are queried whatever loadFirmware returned. If
                    // either query throws, startWorker logs it and finished() gets null, which is
                    // reported as a failed load even when the flash worked.
                    Object loadResult = loadFirmware();
                    // Update the firmware version and DAS serial number
                    m_firmwareModel.queryInstrumentVersion();
                    m_firmwareModel.queryInstrumentSerialNumber();
                    return loadResult;
                }

                public void finished(Object got) {
                    m_firmwareView.setProgress("", false);
                    // Both null (from an exception) and Boolean false count as failure.
                    boolean success = got != null && ((Boolean)got).booleanValue();
                    if (success)
                        m_firmwareView.showDialog(m_strings.getString("download.presenter.firmware.load.success.message"),
                            m_strings.getString("download.presenter.firmware.load.success.title"));
                    else
                        m_firmwareView.showDialog(m_strings.getString("download.presenter.firmware.load.fail.message"),
                            m_strings.getString("download.presenter.firmware.load.fail.title"));

                    // Refreshes the information view in both cases, then re-enables the UI that
                    // was disabled when loading started.
                    updateInfoView();
                    enableUI(true);
                }
            });
            m_isListening = true;
        }
    }

    /**
     * Copies the four version and serial values from the information model to the view; it is
     * called at construction and after every load.
     */
    public void updateInfoView(){
        m_infoView.setDasVersion(m_infoModel.getDasVersion());
        m_infoView.setStationInfo(m_infoModel.getStationVersion());
        m_infoView.setTrackingInfo(m_infoModel.getTrackingVersion());
        m_infoView.setSerialNumber(m_infoModel.getSerialNumber());
    }

        public void enableUI(boolean isEnabled){
        m_firmwareView.enableUI(isEnabled);
    }

    /**
     * Returns true only if every step below finishes without an exception. Any exception, such as
     * a missing file at FileInputStream, a failed reconnect or an interrupted sleep, is logged
     * with its message and yields false.
     */
    protected Boolean loadFirmware() {
        String strMessage = "";
        try{
            File file = new File(m_firmwareView.getFirmwareFileName());
            FileInputStream inputStream = new FileInputStream(file);
            m_firmwareView.setProgress(m_strings.getString("download.presenter.progress.parsing.message") +
                                    " [" + file.getName() + "]", true);
            // The stream is closed in finally whether or not parsing succeeds.
            try {
                m_parser.parse(inputStream);
            } finally {
                inputStream.close();
            }
            // One 16384-byte receive buffer and one-element count array are reused for every
            // sendAndReceive call below, each with the same 180000 ms wait.
            byte byteRecvBuffer[] = new byte[16384];
            int nWaitTime = 180000; // wait 3 mins
            int iNumBytesReceived[] = new int[1];
            ArrayList dasData = m_parser.getDasData();
            // Each part is flashed only when the parsed file holds data for it; a file with none
            // of the three parts sends nothing and goes straight to the calibration step.
            if (dasData.size() != 0) {
                m_firmwareView.setProgress(m_strings.getString("download.presenter.progress.flash.das.message"), true);
                m_firmwareModel.sendAndReceive(m_flashGen.generateDasFlashData(dasData),
                                               byteRecvBuffer, nWaitTime, iNumBytesReceived);
            }

            ArrayList trackingData = m_parser.getTrackingData();
            if (trackingData.size() != 0) {
                m_firmwareView.setProgress(m_strings.getString("download.presenter.progress.flash.track.message"), true);
                m_firmwareModel.sendAndReceive(m_flashGen.generateTrackingFlashData(trackingData),
                                               byteRecvBuffer, nWaitTime, iNumBytesReceived);
            }

            ArrayList stationData = m_parser.getStationData();
            if (stationData.size() != 0) {
                IFormattedMessageWriterFactory formattedMessageWriterFactory = new FormattedMessageWriterFactory();
                // Station flashing first sends a SetStationDownloadMode message on the current
                // connection, then drops that connection, waits, and opens a "DOWNLOAD_INSTR"
                // connection for the flash data.
                FormattedMessageWriter formattedMessageWriter = formattedMessageWriterFactory.createFormattedMessageWriter("SetStationDownloadMode");
                m_firmwareView.setProgress(m_strings.getString("download.presenter.progress.send.flash.cmd.to.station.message"), true);
                m_firmwareModel.sendAndReceive(formattedMessageWriter.getBytes(), byteRecvBuffer, nWaitTime, iNumBytesReceived);
                // stop the current connection
                m_firmwareModel.stopConnection();
                m_firmwareView.setProgress(m_strings.getString("download.presenter.progress.reconnect.message"), true);

                // Sleep for a minimum amount of time to allow the connection to die
                sleepForConnectionDeath();

                // create the connection before sending the file
                if (!m_firmwareModel.startConnection("DOWNLOAD_INSTR", 5000))
                    throw new Exception("Unable to reconnect to the instrument for the Station Download");

                m_firmwareView.setProgress(m_strings.getString("download.presenter.progress.flash.station.message") , true);

                m_firmwareModel.sendAndReceive(m_flashGen.generateStationFlashData(stationData),
                                                          byteRecvBuffer, nWaitTime, iNumBytesReceived);

                // After the station data, the download connection is closed and, after another
                // wait, the normal connection is opened with the no-argument startConnection;
                // failure of either reconnect ends the load with false.
                m_firmwareModel.stopConnection();
                m_firmwareView.setProgress(m_strings.getString("download.presenter.progress.reconnect.message"), true);
                sleepForConnectionDeath();
                if (!m_firmwareModel.startConnection())
                    throw new Exception("Unable to reconnect to the instrument after Station Download");
            }

            // Update the Reflectance calibration references
            if ((!m_firmwareModel.isPolarized()) && (!m_firmwareModel.updateCalRefs())) {
                // Calibration references are updated only when the model is not polarized, and a
                // false return from updateCalRefs fails the load.
                throw new Exception("Unable to update calibration references.");
            }

            // Lists the flashed parts, so DAS and station data with no tracking data give
            // "Firmware loading complete\n[DAS]\n[STATION]"; the text is only logged.
            strMessage = "Firmware loading complete" +
                         (dasData.size()!=0?"\n[DAS]":"") +
                         (trackingData.size()!=0?"\n[TRACKING]":"") +
                         (stationData.size()!=0?"\n[STATION]":"");

            logger.log(Level.INFO, "Firmware download succeeded:"+strMessage);
        } catch(Exception ex){
            strMessage = ex.getMessage();
            logger.log(Level.WARNING, "Firmware download failed:"+strMessage);
            return new Boolean(false);
        }
        return new Boolean(true);
    }

    /**
     * Waits 10 seconds; an interrupt throws InterruptedException, which loadFirmware turns into a
     * false result.
     */
    void sleepForConnectionDeath() throws InterruptedException {
        // Sleep for a minimum amount of time to allow the connection to die
        Thread.sleep(10000);
    }
}
