/*
 * Receives progress messages with a percentage, on normal and error paths.
 */
package com.fendador.xdsiii.instrument.vericolor;

public interface ProgressNotifier {
	public void notifyProgress(String progressMessage, int progressPercentage);
	public void notifyErrorProgress(String progressMessage, int percentage);
}
