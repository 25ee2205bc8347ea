package com.fendador.xdsiii.instrument.motorola68032.ninexx;

import com.fendador.xdsiii.instrument.FirmwareValidationException;
import com.fendador.xdsiii.instrument.motorola68032.InstrumentMotorola68032;
import com.fendador.xdsiii.instrument.motorola68032.Motorola68032Loader;

import java.io.IOException;

public class NinexxLoader extends Motorola68032Loader
{
    public NinexxLoader(
        String stBootFileSpec,
        String strProgramSpec,
        InstrumentMotorola68032 inst,
        boolean bVerifyFirmwareOnly)
    {
        //Call super() constructor
        super(stBootFileSpec,
              strProgramSpec,
              inst, bVerifyFirmwareOnly);
    }

    /**
     * iTotalBytesInFile is an out-parameter. Index 0 receives the byte count, so the array needs
     * at least one element.
     */
    protected void validateFirmwareFile(int[] iTotalBytesInFile) throws
        FirmwareValidationException, IOException
    {
        // If the instrument is in boot mode, then program the firmware even
        // if the buffer is invalid.
        if(!m_inst.isInBootBlock()){
            // Get a reference to the buffer space
            StringBuffer strBufFileName = new StringBuffer(256);
            StringBuffer strBufFileExt = new StringBuffer(256);

            // Receive the filename from the FileSpec
            getFileNameFromFileSpec(m_strProgramSpec,
                strBufFileName,
                strBufFileExt);

            // Convert File name to String object
            String strFileName = strBufFileName.toString();

            //Filename should be the instrument's 3-letter model number
            String strModel = this.getInstrumentModelFromFileSpec(strFileName);

            // Requires m_inst to be an InstrumentNinexx, otherwise a ClassCastException is thrown.
            // The file's first three characters must equal the model set by verifyInstrumentModel.
            if (!(strModel.equals(((InstrumentNinexx)m_inst).getModel()))) {
                FirmwareValidationException ex =
                    new FirmwareValidationException(
                    "Invalid File! This file does not belong "
                    + "to the model of the instrument connected.");
                throw ex;
            }
        }

        // Header the firmware file must carry, in hex.
        String strExpectedHeader = "582D5269746520393632";

        // Call the Firmware Loader
        iTotalBytesInFile[0] = loadFirmwareFile(m_strProgramSpec, strExpectedHeader);

        // Add the check bytes to the array buffer after loading the firmware.
        addCheckByteRecord();

        //If not verifying the the firmware only...
        if (!m_bVerifyFirmwareOnly)
        {
            // Checks the count returned by loadFirmwareFile, and only when not verifying. A
            // verify-only run accepts any size.
            if(!isValidNumberOfBytes(iTotalBytesInFile[0]) ){
                // If the program file size is not valid, then throw exception.
                FirmwareValidationException ex =
                    new FirmwareValidationException(
                    "Invalid Firmware File: Incorrect size for a 900.");
                throw ex;
            }
        }
    }

    /**
     * Same model rule as validateFirmwareFile, but reports false instead of throwing. In boot mode
     * it always returns true.
     */
    protected boolean isValidFileModel(String strFileName)
    {
        // If the instrument is in boot mode, then program the firmware even
        // if the buffer is invalid.
        if (!m_inst.isInBootBlock()) {
            // Filename should be the instrument's model number

            String strModel = this.getInstrumentModelFromFileSpec(strFileName);

            if (!(strModel.equals(((InstrumentNinexx)m_inst).getModel())))
            {
                return false;
            }
        }

        //File model is valid
        return true;
    }

    /**
     * Returns the first three characters upper-cased; for example "962fw" gives "962". Names
     * shorter than three characters throw StringIndexOutOfBoundsException.
     */
    protected String getInstrumentModelFromFileSpec(String strFileName)
    {
        String strUpperFileName = strFileName.toUpperCase();
        String strModel;
        int iBegin = 0;
        int iEnd = 3;

        strModel = strUpperFileName.substring(iBegin, iEnd);

        return strModel;
    }
}
