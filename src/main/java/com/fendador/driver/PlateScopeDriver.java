/*
 * Drives a plate-reading instrument over USB, or over an Ethernet link when the serial number is
 * "localhost", by sending short text commands through the send-and-receive helper and turning the
 * byte replies into strips, errors, instrument info and database values with the injected
 * converters. Whether the driver counts as connected lives in the shared connection-state object.
 * connect, isConnected, disconnectForced and the onError callback each update it. Many public
 * operations first call checkConnectedToDevice, so connect has to succeed before them. Flashing
 * firmware forces a disconnect, loads the image through a fresh device object and can then try to
 * reconnect up to three times.
 */
package com.fendador.driver;

import com.fendador.driver.constants.Constants;
import com.fendador.driver.flash.IDotDevice;
import com.fendador.driver.flash.IDotDeviceFactory;
import com.fendador.driver.flash.IInputStream;
import com.fendador.driver.flash.NoInstrumentDetectedException;
import com.fendador.driver.update_database.IDatabaseWriter;
import com.fendador.driver.update_database.IDownloadValidator;
import com.fendador.driver.update_database.IPlateDatabase;
import com.fendador.utility.IPropertyManager;
import com.fendador.utility.IPropertyManagerBuilder;
import com.fendador.utility.IStringUtility;
import com.fendador.utility.StringUtility;
import com.fendador.xdsiii.ErrorEvent;
import com.fendador.xdsiii.IErrorListener;
import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiii.MessageTerminator;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiiiutil.XdsIIIUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Also acts as an error listener on the connection, so a communication failure reported there can
 * drop the cached connected state without any call from the caller.
 */
public class PlateScopeDriver implements IPlateScopeDriver, IErrorListener {
  private static Logger logger = Logger.getLogger(PlateScopeDriver.class.getName());
  
  /**
   * Returns the serial number stored by the last connect call; flashFirmware reads the same value
   * to reconnect after flashing.
   */
  public String getConnectedSerialNumber() {
    return m_isConnected.getSerialNumber();
  }

  /**
   * Port used only for the "localhost" Ethernet path in connect.
   */
  private static final int DEFAULT_ETHERNET_PORT = 4900;
  /**
   * Error id and subclass are checked together in onError; only that exact pair clears the
   * connected state.
   */
  private static final int ERROR_PROCESS_DATA_FAILED = 7;
  private static final int ERROR_SUBCLASS_COMMUNICATION_FAILURE_NEED_TO_RESET_AND_RECONNECT = 43;

  private IInstrumentConnection m_instrumentConnection;
  private final IDatabaseWriter m_databaseWriter;
  private final IDownloadValidator m_downloadValidator;
  private XdsIIIUtil m_usbUtil;
  private IPlateScopeStripConverter m_plateScopeStripConverter;
  private IPlateScopeInstrumentInfoConverter m_plateScopeInstrumentInfoConverter;
  private IPlateScopeErrorConverter m_plateScopeErrorConverter;
  private IPlateScopeResponseUtility m_plateScopeResponseUtility;
  private IPlateScopeUtility m_plateScopeUtility;
  private ISendAndReceiveHelper m_sendAndRecHelper;
  private IStringUtility m_stringUtility;
  private ICommandRecorder m_commandRecorder;
  private IPlateScopeSettings m_settings;
  private IPropertyManagerBuilder m_propertyManagerBuilder;
  private final IDotDeviceFactory m_dotDeviceFactory;
  private final IMessageShower m_messageShower;
  /**
   * Cached connection flag plus serial number, shared with callers; isConnected refreshes it by
   * probing the instrument, while checkConnectedToDevice trusts it as is.
   */
  private IConnectionState m_isConnected;
  private final IExceptionThrower m_exceptionThrower;
  /**
   * Tracks registration so repeated connect calls add this listener once and disconnectForced
   * removes it only if it was added.
   */
  private boolean m_isErrorListenerSet;

  PlateScopeDriver(IInstrumentConnection instrumentConnection,
                   XdsIIIUtil usbUtil,
                   IPlateScopeStripConverter plateScopeStripConverter,
                   IPlateScopeInstrumentInfoConverter plateScopeInstrumentInfoConverter,
                   IPlateScopeErrorConverter plateScopeErrorConverter,
                   IPlateScopeResponseUtility plateScopeResponseUtility,
                   IPlateScopeUtility plateScopeUtility,
                   ISendAndReceiveHelper sendAndRecHelper,
                   ICommandRecorder commandRecorder,
                   IPlateScopeSettings settings,
                   IPropertyManagerBuilder propertyManagerBuilder,
                   IDotDeviceFactory dotDeviceFactory,
                   IMessageShower messageShower,
                   IConnectionState isConnected,
                   IExceptionThrower exceptionThrower,
                   IDatabaseWriter databaseWriter,
                   IDownloadValidator downloadValidator) {
    m_instrumentConnection = instrumentConnection;
    m_databaseWriter = databaseWriter;
    m_downloadValidator = downloadValidator;

    logger.info("Constructing PlateScopeDriver with IC=" + m_instrumentConnection);
    m_usbUtil = usbUtil;
    m_plateScopeStripConverter = plateScopeStripConverter;
    m_plateScopeInstrumentInfoConverter = plateScopeInstrumentInfoConverter;
    m_plateScopeErrorConverter = plateScopeErrorConverter;
    m_plateScopeResponseUtility = plateScopeResponseUtility;
    m_plateScopeUtility = plateScopeUtility;
    m_sendAndRecHelper = sendAndRecHelper;
    m_commandRecorder = commandRecorder;
    m_settings = settings;
    m_propertyManagerBuilder = propertyManagerBuilder;
    m_dotDeviceFactory = dotDeviceFactory;
    m_messageShower = messageShower;
    m_isConnected = isConnected;
    m_exceptionThrower = exceptionThrower;
    m_stringUtility = new StringUtility();
    // The driver always starts out disconnected, whatever state the injected object held.
    m_isConnected.setState(false);
    m_isErrorListenerSet = false;
  }

  public String[] getAvailableSerialNumbers() {
    return m_usbUtil.getAvailableUsbSerialNumbers(Constants.PLATESCOPE_DEVICE_ID);
  }

  public void connect() throws InstrumentException {
    logger.finest("Entering");
    // "0" is not "localhost", so this takes the USB path with "0" as the serial number string.
    connect("0");
    logger.finest("Exiting");
  }

  public void connect(String serialNumber) throws InstrumentException {
    logger.finest("Entering with serialNumber: " + serialNumber);
    // When isConnected reports a live link, no new connection is made, but the state, serial
    // number, listener registration and clock below are still updated.
    if (!isConnected()) {
      final String localhost = "localhost";
      // Only the exact string "localhost" selects Ethernet; any other value, null included, is
      // handed to the USB connection as a serial number.
      if (localhost.equals(serialNumber)) {
        // Create localhost connection.
        createEthernetConnection(localhost);
      } else {
        // Create USB connection.
        if (!m_instrumentConnection.createUSBConnection(Constants.PLATESCOPE_DEVICE_ID, serialNumber, Protocol.RCI)) {
          logger.finest("Failed to create USB connection.");
          throw new InstrumentException("Failed to create USB connection.");
        }
      }

      // Open the connection.
      if (!m_instrumentConnection.connect()) {
        logger.finest("Failed to connect to device.");
        throw new InstrumentException("Failed to connect to device.");
      }
      // Terminator and timeout are applied after the connection opens so the first exchange,
      // setClock, already uses them.
      updateConnectionProperties();
    }
    // set the state to connected
    m_isConnected.setState(true);
    // Overwrites any earlier serial number even when the link was already up.
    m_isConnected.setSerialNumber(serialNumber);


    if (!m_isErrorListenerSet) {
      // Add self as an error listener for process data errors.
      m_instrumentConnection.addErrorListener(this, true);
      m_isErrorListenerSet = true;
    }
    // set the clock for this instrument connection
    setClock();
    logger.finest("Exiting");
  }

  private void updateConnectionProperties() {
    // Replies are framed by a status code followed by two whitespaces; isConnected reapplies this
    // before its version probe.
    m_instrumentConnection.setMsgTerminator(MessageTerminator.STATUS_CODE_WITH_TWO_WHITESPACES);
    m_instrumentConnection.setMsgTimeout(Constants.DEFAULT_MSG_TIMEOUT);
  }

  private void setClock() throws InstrumentException {
    logger.finest("Entering");
    Date utcDate = m_plateScopeUtility.getUTCDate();
    String utcDateString = m_plateScopeUtility.getInstrumentFormattedDateString(utcDate);
    // The command is the instrument-formatted UTC time followed by "01CK".
    m_sendAndRecHelper.sendAndReceive(utcDateString + "01CK");
    logger.finest("Exiting");
  }

  private void createEthernetConnection(String hostName) throws InstrumentException {
    logger.finest("Entering with hostName: " + hostName);
    // Single-element array the connection can fill with an error code; it is not read here.
    int[] errorCode = new int[1];
    if (!m_instrumentConnection.createEthernetConnectionEx(hostName, DEFAULT_ETHERNET_PORT, Protocol.RCI, "", errorCode)) {
      throw new InstrumentException("Failed to create Ethernet connection to host " + hostName + ".");
    }
    logger.finest("Exiting");
  }


  /**
   * Combines the cached flag with the connection handle: only when the flag is false and the
   * handle is zero or negative is nothing sent. Otherwise an "SV" version request decides, so a
   * cached false with handle 5 still probes and can become true, and any InstrumentException from
   * the probe sets the state to false instead of propagating.
   */
  public boolean isConnected() throws InstrumentException {
    logger.finest("Entering. IC=" + m_instrumentConnection.toString());
    try {
      boolean connected = m_isConnected.getState();
      long handle = m_instrumentConnection.getConnectionHandle();

      // when the instrument hasn't been connected to the driver yet and they ask if
      // it is connected
      if (!connected && handle <= 0) {
        m_isConnected.setState(false);
      } else {
        // Query the firmware version to verify the link.
        updateConnectionProperties();
        byte[] bytes = m_sendAndRecHelper.sendAndReceive("SV");
        logger.info("version = " + new String(bytes));
        m_isConnected.setState(true);
      }
    } catch (InstrumentException ex) {
      m_isConnected.setState(false);
    }
    logger.finest("Exiting with connected status of " + m_isConnected.getState());
    // return the state
    return m_isConnected.getState();
  }

  /**
   * Requires the cached connected state, then does the same teardown as disconnectForced.
   */
  public void disconnect() throws InstrumentException {
    logger.finest("Entering");
    checkConnectedToDevice();
    disconnectForced();
    logger.finest("Exiting");
  }

  /**
   * Skips the connected check. If the connection refuses to disconnect, this throws before
   * destroying the connection, so the state and listener registration are left as they were.
   */
  public void disconnectForced() throws InstrumentException {
    if (!m_instrumentConnection.disconnect()) {
      throw new InstrumentException("Failed to disconnect from device.");
    }

    m_instrumentConnection.destroyConnection();
    // set the state to not connected
    m_isConnected.setState(false);
    if (m_isErrorListenerSet) {
      // Remove self as an error listener for process data errors.
      m_instrumentConnection.removeErrorListener(this);
      m_isErrorListenerSet = false;
    }
  }

  /**
   * Looks only at the cached flag, with no instrument traffic; the failure is raised through the
   * exception thrower.
   */
  private void checkConnectedToDevice() throws InstrumentException {
    logger.finest("Entering");
    if (!m_isConnected.getState()) {
      m_exceptionThrower.throwInstrumentException("Not connected to device.");
    }
    logger.finest("Exiting");
  }

  public PlateScopeError[] getErrors() throws InstrumentException {
    logger.finest("Entering");
    checkConnectedToDevice();
    // The converter may return null, which the exit log reports as 0 errors.
    PlateScopeError[] errors = m_plateScopeErrorConverter.getFromBytes(m_sendAndRecHelper.sendAndReceive("XE"));
    logger.finest("Exiting with " + (errors == null ? "0" : Integer.toString(errors.length)) + " errors.");
    return errors;
  }

  public void clearErrors() throws InstrumentException {
    logger.finest("Entering");
    checkConnectedToDevice();
    m_sendAndRecHelper.sendAndReceive("CE");
    logger.finest("Exiting");
  }

  public int getNumberOfStrips() throws InstrumentException {
    logger.finest("Entering");
    checkConnectedToDevice();
    // Uses the unchecked variant because the connection was verified on the line above.
    int numberOfStrips = getNumberOfStripsConnectionChecked();
    logger.finest("Exiting");
    return numberOfStrips;
  }

  private int getNumberOfStripsConnectionChecked() throws InstrumentException {
    logger.finest("Entering");
    // "01GR" with no strip index returns the strip count; getStrip prefixes a two-digit index to
    // the same command.
    byte[] numberOfStripsBytes = m_sendAndRecHelper.sendAndReceive("01GR");
    int numberOfStrips = m_plateScopeResponseUtility.getIntegerFromResponse(numberOfStripsBytes);
    logger.finest("Exiting with " + numberOfStrips + " number of strips.");
    return numberOfStrips;
  }

  /**
   * Registers the command recorder when recording is enabled and removes it in finally, so a
   * failed request never leaves the listener attached.
   */
  public PlateScopeStrip getStrip(int number) throws InstrumentException {
    logger.finest("Entering with number: " + number);
    checkConnectedToDevice();
    PlateScopeStrip strip = null;
    boolean recordMeasure = addMeasurementRecordingListener();
    try {
      strip = getStrip(number, recordMeasure);
    }
    finally {
      if (recordMeasure) {
        m_instrumentConnection.removeFrameworkListener(m_commandRecorder);
      }
    }
    logger.finest("Exiting");
    return strip;
  }

  private PlateScopeStrip getStrip(int number, boolean recordMeasure) throws InstrumentException {
    logger.finest("Entering with number: " + number);
    byte[] stripBytes = null;
    try {
      // The index is left-padded with '0' to two characters, so strip 3 sends "0301GR".
      String paddedIndexString = m_stringUtility.leftPad(Integer.toString(number), 2, '0');      
      stripBytes = m_sendAndRecHelper.sendAndReceive(paddedIndexString + "01GR");
    }
    finally {
      if (recordMeasure) {
        // Runs in finally, so a recording log file named from a sortable date plus ".01GR.log" is
        // completed even when the request fails; getStrips completes one per strip.
        m_commandRecorder.complete(m_plateScopeUtility.getSortableDateString() + "." + "01GR" + ".log");
      }
    }
    // If the request threw, the exception leaves after the finally block, so the converter is only
    // reached with a reply.
    PlateScopeStrip strip = m_plateScopeStripConverter.getFromBytes(stripBytes);
    logger.finest("Exiting with strip " + strip.toString());
    return strip;
  }

  /**
   * Returns the recording setting and, when it is on, registers the recorder as the last framework
   * listener; a true result obliges the caller to remove it afterwards.
   */
  private boolean addMeasurementRecordingListener() {
    logger.finest("Entering");
    boolean recordMeasure = m_settings.isMeasurementRecordingOn();
    if (recordMeasure) {
      boolean registerLast = true;
      m_instrumentConnection.addFrameworkListener(m_commandRecorder, registerLast);
    }
    logger.finest("Exiting");
    return recordMeasure;
  }

  /**
   * Asks for the count once, then fetches strips 1 to count into slots 0 to count-1; a count of 0
   * gives an empty array. Any failing strip aborts the whole call and no partial array is
   * returned.
   */
  public PlateScopeStrip[] getStrips() throws InstrumentException {
    logger.finest("Entering");
    checkConnectedToDevice();
    int numberOfStrips = getNumberOfStripsConnectionChecked();
    PlateScopeStrip[] strips = new PlateScopeStrip[numberOfStrips];
    boolean recordMeasure = addMeasurementRecordingListener();
    try {
      for (int i = 1; i <= numberOfStrips; ++i) {
        strips[i-1] = getStrip(i, recordMeasure);
      }
    }
    finally {
      if (recordMeasure) {
        m_instrumentConnection.removeFrameworkListener(m_commandRecorder);
      }
    }
    logger.finest("Exiting with " + Integer.toString(strips.length) + " strips.");
    return strips;
  }

  public void clearStrips() throws InstrumentException {
    logger.finest("Entering");
    checkConnectedToDevice();
    // Sends with 10000 as the second argument and the helper's default receive buffer size, where
    // other commands use the one-argument form.
    m_sendAndRecHelper.sendAndReceive("01CD", 10000, SendAndReceiveHelper.DEFAULT_REC_BUFFER_SIZE);
    logger.finest("Exiting");
  }

  public void setInstrumentBusyState(boolean isBusy) throws InstrumentException {
    logger.finest("Entering with busy state: " + isBusy);
    checkConnectedToDevice();
    // true sends "02LK", false sends "01LK".
    String commandToSend = isBusy ? "02LK" : "01LK";
    m_sendAndRecHelper.sendAndReceive(commandToSend);
    logger.finest("Exiting");
  }

  public PlateScopeInstrumentInfo getInstrumentInfo() throws InstrumentException {
    logger.finest("Entering");
    checkConnectedToDevice();
    // Serial number and firmware version are two separate requests whose replies the converter
    // combines.
    byte[] serialNumber = m_sendAndRecHelper.sendAndReceive("00SN");
    byte[] firmwareVersion = m_sendAndRecHelper.sendAndReceive("SV");
    PlateScopeInstrumentInfo instrumentInfo =
        m_plateScopeInstrumentInfoConverter.getFromBytes(serialNumber, firmwareVersion);
    logger.finest("Exiting with instrument info " + instrumentInfo.toString());
    return instrumentInfo;
  }

  public void setCalibrationReferences(InputStream inputStream) throws InstrumentException, IOException {
    logger.finest("Entering");
    checkConnectedToDevice();
    // The stream is read into a property manager, from which the converter builds one calibration
    // command; the stream is not closed here.
    IPropertyManager propertyManager = m_propertyManagerBuilder.createPropertyManager(inputStream);
    String calibrationCommand = m_plateScopeInstrumentInfoConverter.getCalibrationCommand(propertyManager,
                                                                                          m_stringUtility);
    m_sendAndRecHelper.sendAndReceive(calibrationCommand);
    logger.finest("Exiting");
  }

  public void flashFirmware(IInputStream firmwareStream,
                            boolean reconnect,
                            boolean checkId,
                            IDotDeviceEvents listener) throws InstrumentException {
    boolean updateSuccessful = false;
    InstrumentException rethrowException = null;
    logger.info("Starting to flash the firmware.");

    // force the disconnect
    try {
      // Errors are ignored so that an already broken or closed link does not stop the flash.
      disconnectForced();
    }
    catch (Exception disConnectException) {
    }

    // A new device object is created for each flash and disposed in finally.
    IDotDevice dotDevice = m_dotDeviceFactory.create();
    try {
      dotDevice.load(firmwareStream, checkId, listener);
      updateSuccessful = true;
    }
    catch (Exception e) {
      updateSuccessful = false;
      Throwable cause = e.getCause();
      // Classes are compared exactly, not with instanceof: only an InstrumentException caused
      // directly by NoInstrumentDetectedException is rethrown; every other failure is logged,
      // shown to the user and followed by the reconnect logic.
      if (e.getClass() == InstrumentException.class
          && cause != null
          && cause.getClass() == NoInstrumentDetectedException.class) {
        rethrowException = (InstrumentException) e;
      }
      else {
        logger.log(Level.SEVERE, "Fatal error flashing firmware", e);
        m_messageShower.showErrorOnMainThread("Firmware load failed: " + e.getMessage());
      }
    }
    finally {
      dotDevice.dispose();
      if (rethrowException != null) {
        // Rethrowing here, after dispose, skips the reconnect attempts entirely.
        throw rethrowException;
      }
      if (reconnect) {
        logger.info("Reconnecting...");
        String reconnectMessage;
        if (!updateSuccessful) {
          reconnectMessage = "Firmware loading failed.\n";
        }
        else {
          reconnectMessage = "Firmware loading complete.\n";
        }
        reconnectMessage += "Attempting to reconnect to the instrument.\nClick 'OK' to continue.";
        m_messageShower.showInformationOnMainThread(reconnectMessage);
        int attempts = 0;

        // Up to three connect attempts using the stored serial number, waiting 5000 ms after the
        // first and second failures but not after the third; an interrupted sleep is ignored and
        // the next attempt follows.
        while (attempts < 3) {
          try {
            // try to connect to it
            logger.info("Trying to reconnect...");
            connect(m_isConnected.getSerialNumber());
            checkConnectedToDevice();
          }
          catch (Throwable e) {
            // try three times
            logger.info("Failed to reconnect.");
            attempts++;
            if (attempts < 3) {
                  try {
                      Thread.sleep(5000);
                  }
                  catch (InterruptedException ex) {}
            }
            continue;
          }
          // success, break out
          break;
        }

        // The final message depends on the cached state, not on the loop's outcome; listener is
        // used here without a null check.
        if (!m_isConnected.getState()) {
          listener.status("Failed reconnecting to instrument! Restart ToolCrib in order to proceed.");
          m_messageShower.showErrorOnMainThread(
              "Unable to reconnect to the device.\n"
                  + "You may need to force a hard reset in order to reconnect.\n"
                  + "The recessed reset button is located to the right of the USB connector.\n"
                  + "You must use a pointed device (i.e. a paper clip or pen) to press the button.\n"
                  + "After resetting the device, restart ToolCrib and attempt reconnection in order to proceed.");
        }
      }
    }
    logger.finest("Exiting");
  }

  /**
   * Saves the selected plate from the first two characters of the "01cp" reply, selects "00" while
   * reading the version with "0F0Acp", then restores it in finally. A saved plate "07" restores
   * with "0701cp". Any InstrumentException, including one from the restore, yields an empty
   * string.
   */
  public String getDatabaseVersion() {
      try {
          // Get the plate number so later we can reselect it.
          byte plateNumBytes[] = m_sendAndRecHelper.sendAndReceive("01cp", 5000, 4000);
          logger.info("Byte count = " + plateNumBytes.length);
          String selectedPlate = new String(plateNumBytes, 0, 2);
          // Zero out the selected plate while reading the database version.
          m_sendAndRecHelper.sendAndReceive("0001cp", 5000, 4000);

          // Get database version.
          byte[] dbVersionBytes;
          try {
              dbVersionBytes = m_sendAndRecHelper.sendAndReceive("0F0Acp", 5000, 4000);
          } finally {
              // put back the selected plate
              m_sendAndRecHelper.sendAndReceive(selectedPlate+"01cp", 5000, 4000);
          }
          
          return m_plateScopeResponseUtility.getStringFromResponse(dbVersionBytes);
      } catch (InstrumentException ie) {
          logger.severe("Exception trying to read the database version: " + ie.getMessage());
          return "";
      }
  }

  /**
   * No connected check; any Throwable yields an empty string.
   */
  public String getDatabaseFormat() {
      try {
          byte[] dbFmtBytes = m_sendAndRecHelper.sendAndReceive("03cp");
          return m_plateScopeResponseUtility.getStringFromResponse(dbFmtBytes);
      } catch (Throwable t) {
          return "";
      }
  }

  /**
   * No connected check; any Throwable yields 0, which cannot be told apart from a real count of
   * zero.
   */
  public int getPlateCount() {
      try {
          byte[] plateCountBytes = m_sendAndRecHelper.sendAndReceive("02cp");
          return m_plateScopeResponseUtility.getIntegerFromResponse(plateCountBytes);
      } catch (Throwable t) {
          return 0;
      }
  }
  
  /**
   * Writes the database, then validates it; a null validation message means success, and failure
   * is shown to the user rather than thrown.
   */
  public void updateDatabase(IPlateDatabase plates) {
      
    // Download database to the plate scope.
    m_databaseWriter.updateDatabase(plates);

    // Validate the downloaded database.
    String validationMessage = m_downloadValidator.validate(plates);
    if (validationMessage != null) {
        m_messageShower.showErrorOnMainThread("Database update failed: " + validationMessage);
    }
  }

  /**
   * Reboots through a new device object rather than the instrument connection, and leaves the
   * cached connected state unchanged.
   */
  public void reboot() throws InstrumentException {
    IDotDevice device = m_dotDeviceFactory.create();
    device.reboot();
  }

  /**
   * Only error id ERROR_PROCESS_DATA_FAILED with the reset-and-reconnect subclass clears the
   * connected state; every event, handled or not, returns true.
   */
  public boolean onError(ErrorEvent errorEvent) {
    if (errorEvent.getId() == ERROR_PROCESS_DATA_FAILED) {
      if (errorEvent.getSubClass() == ERROR_SUBCLASS_COMMUNICATION_FAILURE_NEED_TO_RESET_AND_RECONNECT) {
        m_isConnected.setState(false);
      }
    }
    return true;
  }
}
