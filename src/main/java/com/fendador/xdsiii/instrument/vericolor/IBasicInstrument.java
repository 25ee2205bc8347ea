/*
 * Declares the operations callers use to drive the instrument: text queries and commands, async
 * sends, reconnecting, error and busy broadcasts, calibration command strings, and firmware
 * loading. In BasicInstrument, queryFor and executeCommand both go through sendAndReceive, and
 * getFirmwareLoader builds the loader that loadFirmware accepts.
 */
package com.fendador.xdsiii.instrument.vericolor;

import com.fendador.xdsiii.IcpMessageType;
import com.fendador.xdsiii.Protocol;
import com.fendador.xdsiii.instrument.FirmwareLoader;
import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.InstrumentException;
import com.fendador.xdsiii.instrument.InstrumentDataFormattingException;
import com.fendador.xdsiii.instrument.InstrumentResponse;
import com.fendador.xdsiii.instrument.InstrumentSendAndReceiveException;
import com.fendador.xdsiii.instrument.InstrumentStatusCodeException;
import com.fendador.xdsiii.instrument.InstrumentTimeoutException;

import java.io.IOException;

/**
 * Command-level operations used against a Vericolor instrument. BasicInstrument is the
 * implementation shown.
 */
public interface IBasicInstrument
{
	/**
	 * In BasicInstrument, a status-code failure still returns the reply text. Send and timeout
	 * failures are rethrown.
	 */
	public String queryFor(String command) throws
			InstrumentSendAndReceiveException, InstrumentTimeoutException;
	/**
	 * A status-code exception still carries the reply, which BasicInstrument's queryFor returns
	 * through getResponse.
	 */
	public InstrumentResponse sendAndReceive(String strCommand, int timeout)
			throws InstrumentSendAndReceiveException,
			InstrumentStatusCodeException, InstrumentTimeoutException;

	/**
	 * BasicInstrument's queryFor calls this with a SourceCode module name and line before
	 * rethrowing a send or timeout failure.
	 */
	public void broadcastDriverError(final String strErrorMsg, final String strModuleName, final int iModuleLineNumber);
	/**
	 * BasicInstrument passes device ID 0 and COMMAND, for example for the "fjm" and "0tr" jumps to
	 * app mode.
	 */
	public boolean sendAsync(String strCommand, byte byDeviceID, IcpMessageType messageType);
	public boolean reconnectAfterResetSerial() throws InstrumentSendAndReceiveException, InstrumentTimeoutException, InstrumentDataFormattingException;
	public int getBaudRate();
	public Protocol getProtocol();
	
	public void broadcastBusyStartedEvent();
	public void broadcastBusyEndedEvent();
        /**
         * BasicInstrument returns "1cw", "1cb", "1vw" and "1vb" for these four.
         */
        public String getCmdWhitecal();
        public String getCmdBlackcal();
        public String getResourceString(String key);
        public String getCmdVerifyWhite();
        public String getCmdVerifyBlack();
	/**
	 * In BasicInstrument the second argument reaches sendAndReceive as its timeout. Exceptions
	 * yield false.
	 */
	public boolean executeCommand(String cmd, int timeout);
	/**
	 * BasicInstrument sends "mp" with a 2000 timeout and returns false on any exception.
	 */
	public boolean cmdMakePermanent();
	public FirmwareLoader getFirmwareLoader(String strBootFileSpec, String strFirmwareFileSpec, boolean bVerifyFirmwareOnly);
	public void loadFirmware(FirmwareLoader loader) throws FirmwareValidationException, IOException, InstrumentException;
}
