/*
 * Creates TestableInputStream instances from a file name or an IFile; opening a missing file
 * throws FileNotFoundException.
 */
package com.fendador.driver.flash;

import com.fendador.driver.IFile;

import java.io.FileNotFoundException;

public class FileInputStreamFactory implements IFileInputStreamFactory 
{
	public IInputStream create(String filename) throws FileNotFoundException
	{
		return new TestableInputStream(filename);
	}

	public IInputStream create(IFile file) throws FileNotFoundException
	{
		return new TestableInputStream(file);
	}

}
