/*
 * Copies the application's log files into the given directory, failing with IOException.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import java.io.File;
import java.io.IOException;

public interface ICopyLogsModel
{
	void copyLogs(File toWhere) throws IOException;
}
