/*
 * Wraps a DOM document as its root element, so it reads like any element.
 */
package com.fendador.driver.update_database;

import org.w3c.dom.Document;

public class TestableDocument extends TestableElement implements IDocument {

	public TestableDocument(Document document) {
		super(document.getDocumentElement());
	}
}
