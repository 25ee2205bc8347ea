/*
 * Creates a new TestableFile on each call, from either a file name or an existing File.
 */
package com.fendador.driver;

import java.io.File;

public class FileFactory implements IFileFactory
{
	public IFile create(String filename)
	{
		return new TestableFile(filename);
	}
	public IFile create(File file)
	{
		return new TestableFile(file);
	}
}
