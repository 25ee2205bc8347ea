/*
 * Parses a file into a document; TestableDocumentFactory returns null on failure.
 */
package com.fendador.driver.update_database;

import com.fendador.driver.IFile;

public interface IDocumentFactory {

	public IDocument parse(IFile file);
}
