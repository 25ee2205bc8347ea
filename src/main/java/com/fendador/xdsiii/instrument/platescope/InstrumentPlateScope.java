/*
 * Adapts the generic Instrument base to a plate-scope device whose hooks answer with fixed values.
 * It reports itself verified, never in boot mode and with no baud change, gives RCI as the
 * starting boot protocol and leaves both date codes null. Callers of the base class get these
 * constants instead of any exchange with the device.
 */
package com.fendador.xdsiii.instrument.platescope;

import com.fendador.xdsiii.IInstrumentConnection;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.CmdOption;
import com.fendador.xdsiii.instrument.IDateCode;
import com.fendador.xdsiii.instrument.Instrument;
import com.fendador.xdsiii.instrument.InstrumentConnectionException;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.util.logging.Logger;

public class InstrumentPlateScope extends Instrument
{
	private static Logger logger = Logger.getLogger(InstrumentPlateScope.class.getName());
    public InstrumentPlateScope(IInstrumentConnection objInstrumentConnection)
    {
        super(objInstrumentConnection);

        // createDateCode is overridable and is called from the constructor, so a subclass override
        // runs before that subclass's own fields are initialized; with this class's version both
        // date codes end up null.
        m_dcFirmwareVersion = createDateCode();
        m_dcBootVersion = createDateCode();

    }

    protected IDateCode createDateCode()
    {
        return null;
    }

    public void init() throws InstrumentSendAndReceiveException,
                              InstrumentTimeoutException,
                              InstrumentDataFormattingException
    {
		// Only logs, and sends no command, so none of the declared exceptions is thrown here.
		logger.info("InstrumentPlateScope.Init has been called");
    }


    public int setBaudRate(CmdOption cmdOption) throws
        InstrumentConnectionException, InstrumentSendAndReceiveException,
        InstrumentDataFormattingException, InstrumentTimeoutException
    {
        // Reports 0 without using the connection or cmdOption.
        return 0;  // Do Nothing.
    }



    public boolean verifyInstrument()
    {
        return true;
    }


    protected boolean verifyIfComInstrumentInBoot()
    {
        return false;
    }

    protected boolean verifyIfUSBInstrumentInBoot()
    {
        return false;
    }

    protected int getStartingBootBaud()
    {
        return 0;
    }


    protected Protocol getStartingBootProtocol()
    {
        // Returned even though both boot checks above always answer false.
        return Protocol.RCI;
    }

    public boolean autoBaudReconnectSerial()
    {
        return false;
    }

    protected void wakeUpInstrument()
    {

    }


}
