/*
 * Copies two log files, app.log and app2.log, from a log folder into a chosen directory.
 * getLogPath reads that folder's path from a fixed configuration file, copyLogs skips any source
 * file that cannot be read, and copyFile copies byte by byte, overwriting any existing target.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyLogsModel implements ICopyLogsModel
{
	public void copyLogs(File toWhere) throws IOException
	{
		String logPath = getLogPath();
		File log1from = new File(logPath + "/app.log");
		File log2from = new File(logPath + "/app2.log");
		
		File log1to = new File(toWhere, "app.log");
		File log2to = new File(toWhere, "app2.log");

		// An unreadable or missing log is skipped silently, so copyLogs succeeds even when neither
		// file exists.
		if (log1from.canRead()) {
			copyFile(log1from, log1to);
		}

		if (log2from.canRead()) {
			copyFile(log2from, log2to);
		}
	}
	
	public void copyFile(File from, File to) throws IOException
	{
		OutputStream out = null;
		InputStream in = null;
		
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);

			int b;
			while((b = in.read()) != -1) {
				out.write(b);
			}
		}
		finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}
	
	public String getLogPath() throws IOException
	{
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("C:/WINDOWS/VericolorLogPath.cfg"));
			String logPath = "";
			
			String input;
			// All lines are joined with no separator and then trimmed, so a path spread over
			// several lines becomes one string.
			while ((input = reader.readLine()) != null) {
				logPath += input;
			}
			
			return logPath.trim();
		}
		finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
}
