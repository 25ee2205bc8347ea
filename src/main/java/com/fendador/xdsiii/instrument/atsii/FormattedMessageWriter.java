package com.fendador.xdsiii.instrument.atsii;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes Command, Response, Event and Data messages
 */
public class FormattedMessageWriter {
    private static Logger logger = Logger.getLogger(FormattedMessageWriter.class.getName());
    //static values   
    static int COMMAND_FIELD_LEN = 64;

    //data members
    DataOutput m_dataOutput;
    ByteArrayOutputStream m_byteOutput;
    
    /**
     * Leaves both streams null; a subclass must set them before any write or getBytes call.
     */
    protected FormattedMessageWriter() {
    }    

    /**
     * Constructor.
     * @param command command being written
     */
    public FormattedMessageWriter(String command) {
        // Byte order follows the host CPU, as in the reader; an unknown value falls back to
        // big-endian DataOutputStream. Every message then begins with the command in a 64-byte
        // NUL-terminated field.
        m_byteOutput = new ByteArrayOutputStream();
        String endian = System.getProperty("sun.cpu.endian");

        if(endian.equals("little")) {            
            m_dataOutput = new LEDataOutputStream(m_byteOutput);
        } else if("big".equals(endian)) {                         
            m_dataOutput = new DataOutputStream(m_byteOutput);
        } else {
            logger.log(Level.SEVERE, "Got unknown endianness: " + endian);
            m_dataOutput = new DataOutputStream(m_byteOutput);
        }
        //write out the command
        writeString(command, COMMAND_FIELD_LEN);
    }

    /**
     * Returns a byte array containing the bytes written so far.
     *
     * @return byte array containing written bytes.
     */
    public byte[] getBytes() {
        return m_byteOutput.toByteArray();
    }

    /**
     * Writes a short.
     *
     * @param s Short to be written out
     */
    public void writeShort(short s) {
        try {
            m_dataOutput.writeShort(s);
        } catch(IOException ex) {
            logger.log(Level.SEVERE, "Unexpected exception", ex);
        }
    }

    /**
     * Writes a long.
     *
     * @param l long to be written out
     */
    public void writeLong(long l) {
        try {
            m_dataOutput.writeLong(l);
        } catch(IOException ex) {
            logger.log(Level.SEVERE, "Unexpected exception", ex);
        }        
    }
    /**
     * Writes a byte array.
     *
     * @param bytes Byte array to be written out.
     */
    public void writeBytes(byte[] bytes) {
        try {
            // Raw bytes go straight to the buffer, so no byte order applies to them.
            m_byteOutput.write(bytes);
        } catch(IOException e) {
            logger.log(Level.SEVERE, "Unexpected exception", e);
        }
    }

    /**
     * Writes a byte.
     *
     * @param b byte to be written out
     */
    public void writeByte(byte b) {
        try {
            m_dataOutput.writeByte(b);
        } catch(IOException e) {
            logger.log(Level.SEVERE, "Unexpected exception", e);
        }
    }

    /**
     * Writes a boolean.
     *
     * @param b Boolean to be written out
     */
    public void writeBoolean(boolean b) {
        // Booleans take one byte, 1 or 0; readBoolean treats any nonzero byte as true.
        writeByte( (b) ? (byte)1 : (byte)0);
    }    

    /**
     * Writes a Java Calendar as instrument time.
     *
     * @param c Java Calendar to be written out.
     */
    public void writeDate(Calendar c) {
        // Written as an eight-byte long in the chosen byte order.
        writeLong(DateConverter.getInstrumentTime(c));
    }

    /**
     * Writes a Java String.  If the length of the string (when converted to a
     * sequence of ASCII characters) is less than length, then zero bytes will
     * be added to make the field length bytes long.  The writing
     * of the string will stop once length is reached, and the last byte is
     * always a terminating zero.
     *
     * @param str String to be written.
     * @param length length of written string.
     */
    public void writeString(String str, int length) {
        try {
            // Characters outside ASCII become '?' bytes.
            byte[] bytes = str.getBytes("ASCII");
            byte[] sendBytes = new byte[length];
            // At most length-1 characters survive because the last byte is forced to NUL. Example:
            // "ABCDEF" with length 4 writes 'A','B','C',0; "AB" with length 4 writes 'A','B',0,0.
            if(bytes.length >= length) {
                System.arraycopy(bytes, 0, sendBytes, 0, length);
                sendBytes[length-1] = '\0';
            } else {
                System.arraycopy(bytes, 0, sendBytes, 0, bytes.length);
                sendBytes[bytes.length] = '\0';
            }
            // Exactly length bytes are written every time, so fields stay fixed-width.
            m_dataOutput.write(sendBytes);

        } catch(UnsupportedEncodingException e) {
            logger.log(Level.SEVERE, "Unexpected exception", e);
        } catch(IOException e) {
            logger.log(Level.SEVERE, "Unexpected exception", e);
        }
    }
    
    public void writeInetAddress(InetAddress address) {
        // Only IPv4 is accepted so the field is always four bytes, matching readInetAddress.
        if(!(address instanceof Inet4Address)) {
            throw new IllegalArgumentException("Address is not IPv4");
        }
        byte[] bytes = address.getAddress();
        for(int i = 0; i < bytes.length; i++) {
            writeByte(bytes[i]);
        }
    }     

    /**
     * Returns a string containing the bytes written so far.
     *
     * @return string listing the values of the written bytes.
     */
    public String toString() {
        String returned = new String();
        byte[] bytes = m_byteOutput.toByteArray();
        // Bytes print as signed decimals. A line break follows indexes 20, 40 and so on, so the
        // first line holds 21 values and later lines 20.
        for(int i = 0; i < bytes.length; i++) {
            returned += bytes[i] + " ";
            if(i % 20 == 0 && i != 0) {
                returned += "\n";
            }
        }
        
        return returned;
    }
}
