/*
 * Contract for user dialogs: choosing a file to open, showing error and information messages, and
 * asking a query that returns an int result.
 */
package com.fendador.driver;

public interface IMessageShower
{
	IFile showOpenDialog(String currentDirectory, String extension);
	void showErrorOnMainThread(String message);
	void showInformationOnMainThread(String message);
	int showQuery(String message, String title, String[] options);
}
