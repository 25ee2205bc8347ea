/*
 * Creates IFile instances from either a file name string or an existing File.
 */
package com.fendador.driver;

import java.io.File;

public interface IFileFactory
{
	IFile create(String filename);
	IFile create(File file);
}
