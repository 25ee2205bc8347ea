package com.fendador.xdsiii.instrument.vericolor;

/**
 * Class representing the Vericolor hub status info
 * Used to provide all the data in one bundle, since
 * most of the data comes from one packet.
 */
public class StatusStruct{
    public byte vm; /* vericolor mode : Vericolor, Spot, Linked, other*/
    public byte page;/* vericolor page : main, new head org to new head, on spot, datepicker, etc... */
    public byte ret;   /* the return value for the command: 0 = bad, 1 = good*/
    /**
     * Stored as a signed short, so a checksum above 32767 reads as negative.
     */
    public short cksum;/* the calculated checksum of the received packet */
    public byte cmd;/* the command character from the packet */
    public int bytes;/* the number of additional bytes in the returned packet */
};
