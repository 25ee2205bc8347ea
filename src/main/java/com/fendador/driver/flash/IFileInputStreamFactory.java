/*
 * Opens IInputStream instances from either a file name or an IFile.
 */
package com.fendador.driver.flash;

import com.fendador.driver.IFile;

import java.io.FileNotFoundException;

public interface IFileInputStreamFactory 
{
	IInputStream create(String filename) throws FileNotFoundException;

	IInputStream create(IFile file) throws FileNotFoundException;
}
