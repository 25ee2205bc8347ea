/*
 * Declares the dialogs callers may raise: information and error messages, a message of a given
 * type, filtered file open and save choosers, a yes/no question and a directory chooser.
 */
package com.fendador.application.toolcrib.tcd.vericolor;

import java.awt.Component;
import java.io.File;

public interface IDialogShower
{
    public void showInformationDialog(Component parent, String msg, String title);
    public void showErrorDialog(Component parent, String msg, String title);
    public void showDialog(Component parent, String msg, String title, int messageType);
    public File showOpenDialog(String fileFilter);
    public File showSaveDialog(String fileFilter,String path);
    public File showOpenDialog(String fileFilter, String strDir);
    public boolean showYesNoDialog(Component parent, String text, String title);
    public File showDirectoryChooserDialog(Component parent, String startingDir);
}
