/*
 * Runs the firmware update and the reboot against the driver, reporting progress through the
 * listener passed in. load asks the user for a bin file, opens it through the stream factory,
 * flashes it, closes the stream, then posts one final status. reboot makes a single driver call
 * and posts a status before and after it. Driver failures go to handleInstrumentException, which
 * shows recovery steps through the message shower.
 */
package com.fendador.driver.bootload_connection;

import com.fendador.driver.IDotDeviceEvents;
import com.fendador.driver.IFile;
import com.fendador.driver.IMessageShower;
import com.fendador.driver.IPlateScopeDriver;
import com.fendador.driver.InstrumentException;
import com.fendador.driver.flash.IFileInputStreamFactory;
import com.fendador.driver.flash.IInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BootloadDirect implements IBootloadDirect {

    private final IPlateScopeDriver m_driver;
    private final IFileInputStreamFactory m_streamFactory;
    private IMessageShower m_shower;

    public BootloadDirect(IPlateScopeDriver driver, IFileInputStreamFactory streamfactory, IMessageShower shower) {
        m_driver = driver;
        m_streamFactory = streamfactory;
        m_shower = shower;
    }

    public void load(IDotDeviceEvents listener)
    {
        boolean success = false;
        String errorMessage = null;
        // When no file is returned, nothing is opened and errorMessage stays null with success
        // false, so the listener gets "Firmware update failed".
        IFile file = m_shower.showOpenDialog("./", "bin");
        if (null != file) {
            IInputStream firmware_in_stream = null;
            try {
                // If opening fails, the error is shown and errorMessage is set, which skips
                // flashing and becomes the final status.
                firmware_in_stream = m_streamFactory.create(file.getFullPath());
            } catch (FileNotFoundException e) {
                errorMessage = "Failed opening firmware file";
                success = false;
                m_shower.showErrorOnMainThread("Failed opening firmware file: " + e.getMessage());
            }
            if (firmware_in_stream != null && errorMessage == null) {
                try
                {
                    m_driver.flashFirmware(firmware_in_stream, false, true, listener);
                    success = true;
                } catch (InstrumentException ie)
                {
                    handleInstrumentException("Failed update from firmware update mode", ie);
                    Throwable cause = ie.getCause();
                    // Compares the exact class, so a subclass of NoInstrumentDetectedException
                    // does not match and the generic failure status is used instead.
                    if(null != cause && cause.getClass() == com.fendador.driver.flash.NoInstrumentDetectedException.class) {
                        errorMessage = "Failed connecting to instrument in firmware update mode";
                    }
                    success = false;
                }
            }
            // Closed whether or not flashing succeeded; a close failure is only shown and does not
            // change success or the final status.
            if (null != firmware_in_stream) {
                try {
                    firmware_in_stream.close();
                } catch (IOException e) {
                    m_shower.showErrorOnMainThread("Failed closing firmware file: " + e.getMessage());
                }
            }
        }
        // A specific errorMessage wins over the generic texts; otherwise success picks between the
        // success and failure messages.
        if(null != errorMessage) {
            listener.status(errorMessage);
        } else if(success) {
            listener.status("Firmware update successful");
        } else {
            listener.status("Firmware update failed");
        }
    }

    public void reboot(IDotDeviceEvents listener) {
        boolean success = false;
        // Posted before the driver call, so the listener shows progress while reboot runs.
        listener.status("Attempting connection and reboot...");
        try
        {
            m_driver.reboot();
            success = true;
        } catch (InstrumentException ie)
        {
            handleInstrumentException("Failed reboot from firmware update mode", ie);
            success = false;
        }

        if (!success) {
            listener.status("Reboot attempt failed! Try reconnect via normal mode or initiate hard reset to continue.");
        } else {
            listener.status("Reboot successful. Press 'Close' to return to main application");
        }
    }

    /**
     * Takes the message text from the exception's cause, falling back to the exception itself when
     * no cause is set; the rest of the dialog text is fixed.
     */
    private void handleInstrumentException(String customMessagePrefix, InstrumentException instrumentException) {
        Throwable potentialCause = instrumentException.getCause();
        Throwable passableCause = null == potentialCause ? instrumentException : potentialCause;

        m_shower.showErrorOnMainThread( customMessagePrefix + ": " + passableCause.getMessage() + "\n" +
                                        "Make sure the device is attached and the power supply is connected\n" +
                                        "You should first restart ToolCrib and attempt to reconnect in normal mode." + "\n\n" +
                                        "You may need to force a hard reset in order to reconnect."  + "\n" +
                                        "The recessed reset button is located to the right of the USB connector."  + "\n" +
                                        "You must use a pointed device (i.e. a paper clip or pen) to press the button." + "\n" +
                                        "After resetting the device, restart ToolCrib and attempt reconnection in order to proceed."
                                        );
    }
}
