package com.fendador.xdsiii.instrument.atsii;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads Command, Response, Event and Data messages
 */
public class FormattedMessageReader {
    private static Logger logger = Logger.getLogger(FormattedMessageReader.class.getName());
    //data members
    int m_responseCode;
    DataInput m_dataInput;
    ByteArrayInputStream m_byteInput;

    /**
     * Constructor.
     */
    private FormattedMessageReader() {
        // Blocks construction without a byte array, which would leave both streams null.
        throw new RuntimeException("You are expected to use the other constructor.");
    }

    /**
     * Constructor.
     * @param data byte array from which data is read
     */
    public FormattedMessageReader(byte[] data) {
        // Every multi-byte read uses the byte order picked here from the host CPU, so the sender
        // must have written in that same order. Any value other than little or big falls back to
        // DataInputStream, which reads big-endian.
        m_byteInput = new ByteArrayInputStream(data);
        String endian = System.getProperty("sun.cpu.endian");
        if(endian.equals("little")) {            
            m_dataInput = new LEDataInputStream(m_byteInput);
        } else if(endian.equals("big")) {                         
            m_dataInput = new DataInputStream(m_byteInput);
        } else {
            logger.log(Level.SEVERE, "Got unknown endianness: " + endian);
            m_dataInput = new DataInputStream(m_byteInput);
        }
    }

    /**
     * Gets the response code
     *
     * @return integer response code
     */
    public int getResponseCode() {
        return m_responseCode;
    }

    /**
     * Reads a single byte.
     *
     * @return byte that read
     */
    public byte readByte() {
        // On a read failure, including running past the end of the array, the error is logged and
        // 0 returned, so a zero may also mean the data ran out.
        try {
            return m_dataInput.readByte();
        } catch(IOException e) {
            logger.log(Level.SEVERE, "Unexpected exception", e);
        }
        return 0;
    }

    /**
     * Reads an unsigned short.
     *
     * @return unsigned short value being read, as an int.
     */
    public int readUnsignedShort() {
        try {
            return m_dataInput.readUnsignedShort();
        } catch(IOException ex) {
            logger.log(Level.SEVERE, "Unexpected exception", ex);
        }
        return 0;
    }
    
    /**
     * Reads a short.
     *
     * @return short value being read.
     */
    public short readShort() {
        try {
            return m_dataInput.readShort();
        } catch(IOException ex) {
            logger.log(Level.SEVERE, "Unexpected exception", ex);
        }
        return 0;
    }
    

    /**
     * Reads a String.
     *
     * @param length Length of the string to read.
     * @return Java String which was read.
     */
    public String readString(int length) {
        String str = "";
        
        try {
            // strLen stays -1 until the first NUL; later NULs do not move it.
            int strLen = -1;
            byte[] stringBytes = new byte[length];
            // All length bytes are consumed even after the NUL so the next field starts in the
            // right place. Example: length 4 with bytes 'A','B',0,'C' gives "AB" and advances four
            // bytes.
            for(int i = 0; i < length; i++) {
                stringBytes[i] = m_dataInput.readByte();
                if(stringBytes[i] == '\0' && strLen == -1) {
                    strLen = i;
                }         
            }
           
            if(strLen == -1) {
                str = new String(stringBytes, 0, length, "ASCII");  
            } else {
                str = new String(stringBytes, 0, strLen, "ASCII");  
            }

        } catch(UnsupportedEncodingException e) {
            logger.log(Level.SEVERE, "Unexpected exception", e);
        } catch(IOException e) {
            logger.log(Level.SEVERE, "Unexpected exception", e);
        }
        // If the bytes run out partway, the empty string is returned.
        return str;
    }

    /**
     * Reads a boolean.
     *
     * @return boolean which was read.
     */
    public boolean readBoolean() {
        // Any nonzero byte counts as true.
        return readByte() != 0;
    }    
    
    public InetAddress readInetAddress() {
        // Always consumes four bytes as an IPv4 address, the same width writeInetAddress emits.
        byte[] addy = new byte[4];
        for(int i = 0; i < 4; i++) {
            addy[i] = readByte();
        }
        try {
            return InetAddress.getByAddress(addy);
        } catch(UnknownHostException e) {
            logger.log(Level.SEVERE, "Unexpected exception", e);
        }
        // null only when getByAddress rejects the bytes, and that has been logged.
        return null;
    }
}
