/*
 * Decodes XSVF commands one at a time and relays each opcode and its operand bytes to the device
 * given to setAT91, which must be called before processCommand. Three values carry over from one
 * command to the next: the SDR buffer size from XSDRSIZE, the instruction length from XSETSDRMASKS
 * and the wait time from XRUNTEST. Later commands use them to size buffers or to pause. A
 * buffer-based command throws DataFormatException if the size it needs is still unset.
 */
package com.fendador.driver.flash;

import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;

/**
 * Reads XSVF commands from a stream and forwards them to the AT91 device
 */
public class CommandParser implements ICommandProcessor
{
    private static Logger logger = Logger.getLogger(CommandParser.class.getName());

    private IOpenedAT91 m_at91;
    
    /**
     * These are opcode values as they appear in the stream. Values 5 and 6 have no constant, so
     * processCommand relays such an opcode and then does nothing more with it.
     */
    public static final int XCOMPLETE = 0;
    public static final int XTDOMASK = 1;
    public static final int XSIR = 2;
    public static final int XSDR = 3;
    public static final int XRUNTEST = 4;
    public static final int XREPEAT = 7;
    public static final int XSDRSIZE = 8;
    public static final int XSDRTDO = 9;
    public static final int XSETSDRMASKS = 10;
    public static final int XSDRINC = 11;
    public static final int XSDRB = 12;
    public static final int XSDRC = 13;
    public static final int XSDRE = 14;
    public static final int XSDRTDOB = 15;
    public static final int XSDRTDOC = 16;
    public static final int XSDRTDOE = 17;
    public static final int XSTATE = 18;
    public static final int XENDIR = 19;
    public static final int XENDDR = 20;
    public static final int XSIR2 = 21;
    public static final int XCOMMENT = 22;

    /**
     * Byte length of each SDR data buffer, rounded up from the bit count in the last XSDRSIZE
     * command.
     */
    private int m_xdrSizeInBytes;

    private final IBufferFactory m_bufferFactory;

    /**
     * Number of set bits in the last XSETSDRMASKS data mask; XSDRINC reads buffers of this many
     * bits, rounded up to whole bytes.
     */
    private int m_instructionLength;
    /**
     * Microsecond value from the last XRUNTEST; sleep waits for it in whole milliseconds.
     */
    private int m_waitTimeInMicros;
    private int m_commandCount;

    public CommandParser(IBufferFactory bufferFactory)
    {
        m_bufferFactory = bufferFactory;
        m_xdrSizeInBytes = -1; // just used for error detecting if we receive an SDR command before a size command
        m_instructionLength = -1;
        m_waitTimeInMicros = 0;
    }

    /**
     * Resets only the command counter, so the sizes and the wait time carry over to the new
     * device.
     */
    public void setAT91(IOpenedAT91 at91)
    {
        m_at91 = at91;
        m_commandCount = 0;
    }

    public void processCommand(IInputStream stream, int iCommand) throws DataFormatException, IOException
    {
        // Comments are consumed here and their opcode is not relayed; every other opcode is sent
        // before its operands.
        if (iCommand != XCOMMENT)
        {
            m_at91.sendBytes(new byte[] {(byte)iCommand},0);
        }
        // The count includes comments, so they also count toward the log line written every 100th
        // command.
        m_commandCount++;
        if (m_commandCount % 100 == 0)
            logger.info("Command: " + iCommand + " Count = " + m_commandCount);
        switch(iCommand)
        {
            case XCOMPLETE:
                break;
            case XTDOMASK:                
                processOneBufferCommand(stream);
                break;
            case XSIR :
                processXSIRCommand(stream);
                break;
            case XSDR :
                processXSDRCommand(stream);
                break;
            case XRUNTEST :
                processRunTestCommand(stream);
                break;
            case XREPEAT :
                processOneByteCommand(stream);
                break;
            case XSDRSIZE :
                processSDRSizeCommand(stream);
                break;
            case XSDRTDO :
                processXSDRTDOCommand(stream);
                break;
            case XSETSDRMASKS :
                processXSETSDRMASKSCommand(stream);
                break;
            case XSDRINC :
                processXSDRINCCommand(stream);
                break;
            case XSDRB :
                processOneBufferCommand(stream);
                break;
            case XSDRC :
                processOneBufferCommand(stream);
                break;
            case XSDRE :
                processOneBufferCommand(stream);
                break;                                
            case XSDRTDOB :
                processTwoBufferCommand(stream);
                break;
            case XSDRTDOC :
                processTwoBufferCommand(stream);
                break;
            case XSDRTDOE :
                processTwoBufferCommand(stream);
                break;            
            case XSTATE :
                processOneByteCommand(stream);
                break;
            case XENDIR :
                processOneByteCommand(stream);
                break;
            case XENDDR :
                processOneByteCommand(stream);
                break;
            case XSIR2 :
                processXSIR2Command(stream);
                break;
            case XCOMMENT :
                processComment(stream);
                break;
        }
    }

    /**
     * XSDRTDO carries two SDR-size buffers and then waits for the XRUNTEST time.
     */
    private void processXSDRTDOCommand(IInputStream stream) throws IOException, DataFormatException
    {
        processTwoBufferCommand(stream);
        sleep();
    }

    private void processXSDRCommand(IInputStream stream) throws IOException, DataFormatException
    {
        processOneBufferCommand(stream);
        sleep();
    }

    /**
     * Divides the microseconds by 1000 as integers, so 2500 microseconds sleeps 2 ms and anything
     * under 1000 sleeps 0. An interrupt is printed and ends the wait early.
     */
    private void sleep()
    {
        try
        {
            Thread.sleep(m_waitTimeInMicros / 1000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads a 4-byte big-endian wait time, relays it unchanged and stores it for later sleeps. For
     * example, bytes 00 00 27 10 give 10000 microseconds, which is a 10 ms sleep.
     */
    private void processRunTestCommand(IInputStream stream) throws IOException
    {
        byte[] buffer = m_bufferFactory.createByteBuffer(4);
        stream.read(buffer);
        m_at91.sendBytes(buffer, 0);
        m_waitTimeInMicros = fourBytesToInt(buffer);
    }

    /**
     * Reads two mask buffers but counts bits only in the second one, which is the one returned; a
     * data mask of 0F FF gives 4 + 8 = 12.
     */
    private void processXSETSDRMASKSCommand(IInputStream stream) throws DataFormatException, IOException
    {
        byte[] buffer = processTwoBufferCommand( stream);
        m_instructionLength = 0;
        for (int i = 0; i < buffer.length; i++)
        {
            m_instructionLength = m_instructionLength + countSetBits(byteToInt(buffer[i]));
        }
    }

    /**
     * Both XSETSDRMASKS and XSDRSIZE must come first. Reads one SDR-sized start buffer, a count
     * byte, then that many buffers of m_instructionLength bits.
     */
    private void processXSDRINCCommand(IInputStream stream) throws DataFormatException, IOException
    {
        if (m_instructionLength < 0) throw new DataFormatException("XSDRINC command received before a XSETSDRMASKS command");
        if (m_xdrSizeInBytes < 0) throw new DataFormatException("XSDRINC command received before a XSDRSIZE command");

        byte[] buffer;

        // start address
        buffer = m_bufferFactory.createByteBuffer(m_xdrSizeInBytes);
        stream.read(buffer);
        m_at91.sendBytes( buffer , 0);
        
        // count
        int iCount = stream.read();
        
        // num_times instruction
        for (int i = 0; i < iCount; i++)
        {
            // Each increment buffer holds the instruction length rounded up to bytes; 12 bits
            // gives 2 bytes.
            buffer = m_bufferFactory.createByteBuffer(bitsToBytes(m_instructionLength));
            stream.read(buffer);
            m_at91.sendBytes( buffer , 0);
        }
    }

    /**
     * Skips bytes up to and including the zero terminator, or to the end of the stream. None of
     * them reach the device.
     */
    private void processComment(IInputStream stream) throws IOException
    {
        while (stream.read() > 0) ;
    }

    /**
     * Reads and relays a 2-byte big-endian bit length, then reads and relays that many bits
     * rounded up to bytes, then waits. For example, 01 04 is 260 bits, which is 33 bytes.
     */
    private void processXSIR2Command(IInputStream stream) throws IOException
    {
        byte[] buffer;

        // length 2 bytes
        buffer = m_bufferFactory.createByteBuffer(2);
        stream.read(buffer);
        m_at91.sendBytes(buffer, 0);

        // buffer
        int bytes = bitsToBytes(twoBytesToInt(buffer));
        buffer = m_bufferFactory.createByteBuffer(bytes);
        stream.read(buffer);
        m_at91.sendBytes( buffer , 0);
        
        sleep();
    }

    /**
     * The length is one byte, so it ranges from 0 to 255 bits; 6 bits needs one data byte.
     */
    private void processXSIRCommand(IInputStream stream) throws IOException
    {
        // length 1 byte
        int bits = stream.read();
        m_at91.sendBytes(new byte[] {(byte) bits}, 0);

        // buffer
        byte[] buffer = m_bufferFactory.createByteBuffer(bitsToBytes(bits));
        stream.read(buffer);
        m_at91.sendBytes( buffer , 0);
        sleep();
    }

    /**
     * Guards every single-buffer command, because the buffer length comes from XSDRSIZE.
     */
    private void processOneBufferCommand(IInputStream is) throws DataFormatException, IOException
    {
        if (m_xdrSizeInBytes < 0) throw new DataFormatException("buffer based command received before a XSDRSIZE command");
        readAndSendOneBuffer(is);
    }

    private byte[] readAndSendOneBuffer(IInputStream is) throws IOException
    {
        byte[] buffer;
        buffer = m_bufferFactory.createByteBuffer(m_xdrSizeInBytes);
        is.read(buffer);
        m_at91.sendBytes( buffer , 0);
        return buffer;
    }

    /**
     * XREPEAT, XSTATE, XENDIR and XENDDR each carry a single operand byte, which is relayed as
     * read.
     */
    private void processOneByteCommand(IInputStream stream) throws IOException
    {
        int value = stream.read();
        m_at91.sendBytes(new byte[] {(byte)value}, 0);
    }

    /**
     * Bytes 00 00 00 20 give 32 bits, so each SDR buffer becomes 4 bytes. The four raw bytes are
     * relayed, not the computed byte count.
     */
    private void processSDRSizeCommand(IInputStream stream) throws IOException
    {
        byte[] buffer = m_bufferFactory.createByteBuffer(4);
        stream.read(buffer);
        m_xdrSizeInBytes = bitsToBytes(fourBytesToInt(buffer));
        m_at91.sendBytes(buffer, 0);
    }

    private byte[] processTwoBufferCommand(IInputStream stream) throws DataFormatException, IOException
    {
        if (m_xdrSizeInBytes < 0) throw new DataFormatException("buffer based command received before a XSDRSIZE command");
        readAndSendOneBuffer(stream);
        return readAndSendOneBuffer(stream);
    }

    /** Rounds a bit count up to a whole number of bytes */
    private int bitsToBytes(int bitCount)
    {
        // 0 bits gives 0 bytes, 1 to 8 bits give 1 byte and 9 bits give 2 bytes.
        return (bitCount + 7) / 8;
    }
    
    /**
     * Big-endian, with buffer[0] as the most significant byte. A top byte of 0x80 or higher wraps
     * the int to a negative value.
     */
    private int fourBytesToInt(byte[] buffer)
    {
        return byteToInt(buffer[3])
                       + byteToInt(buffer[2]) * 256
                       + byteToInt(buffer[1]) * 256 * 256
                       + byteToInt(buffer[0]) * 256 * 256 * 256;        
    }

    private int twoBytesToInt(byte[] buffer)
    {
        return byteToInt(buffer[1])
                        + byteToInt(buffer[0]) * 256 ;
    }

    /**
     * Masks off sign extension, so the byte 0xFF becomes 255 rather than -1.
     */
    private int byteToInt(byte b)
    {
        return b & 0xFF;
    }


    /**
     * Clears the lowest set bit on each pass, so 0xB0 takes three passes and returns 3. A zero or
     * negative mask returns 0 at once.
     */
    int countSetBits(int mask)
    {
        int count = 0;

        if (mask <= 0) return count;

        while (mask != 0)
        {
            mask = mask & (mask - 1);
            count++;
        }

        return count;
    }

    public int currentSDRSize()
    {
        return m_xdrSizeInBytes;
    }

    public int currentInstructionLength()
    {
        return m_instructionLength;
    }

    public long getWaitTimeInMicros()
    {
        return m_waitTimeInMicros;
    }
}
