/*
 * Turns a byte array into a printable dump of 16-byte lines, each with a hex offset, hex byte
 * columns and an ASCII column.
 */
package com.fendador.application.toolcrib;

/**
 * Formats binary data as a hex dump. Each line holds 16 bytes: their offset, the bytes in hex and
 * the bytes as characters, with '.' for those that are not printable.
 */
public class HexDumpFormatter {

  private static final int BYTES_PER_LINE = 16;

  /**
   * @return the lines of the dump, separated by CRLF, with no line end after the last
   */
  public String formatHexDump(byte[] byData) {
    StringBuffer strbuf = new StringBuffer();
    for (int iLine = 0; iLine < byData.length; iLine += BYTES_PER_LINE) {
      if (iLine > 0) {
        strbuf.append("\r\n");
      }
      // %04X widens past four digits for offsets above 0xFFFF; an empty array gives "".
      strbuf.append(String.format("%04X  ", iLine));
      for (int i = iLine; i < iLine + BYTES_PER_LINE; i++) {
        // A short last line is padded with three spaces per missing byte so its character column
        // lines up; e.g. 20 bytes give a second line at 0010 with 4 bytes and 12 blanks.
        strbuf.append(i < byData.length ? String.format("%02X ", byData[i] & 0xFF) : "   ");
      }
      strbuf.append(' ');
      for (int i = iLine; i < iLine + BYTES_PER_LINE && i < byData.length; i++) {
        char ch = (char) (byData[i] & 0xFF);
        strbuf.append(ch >= ' ' && ch < 0x7F ? ch : '.');
      }
    }
    return strbuf.toString();
  }
}
