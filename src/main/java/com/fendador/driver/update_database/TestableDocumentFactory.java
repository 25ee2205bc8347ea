/*
 * Parses plate files into DOM documents wrapped as TestableDocument. The constructor builds one
 * non-validating DocumentBuilder with external entities, external DTD loading and XInclude turned
 * off. It also installs a handler that drops errors and warnings but rethrows fatal errors. parse
 * turns every failure into a logged null. If the builder cannot be created, it stays null and
 * every parse returns null without reading the file.
 */
package com.fendador.driver.update_database;

import com.fendador.driver.IFile;

import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TestableDocumentFactory implements IDocumentFactory {
	
	private static Logger logger = Logger.getLogger(TestableDocumentFactory.class.getName());
	
	private DocumentBuilder m_documentBuilder;
	
	public TestableDocumentFactory() {
		try {
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Validation is off, so the switch below keeps the external DTD from being loaded.
			factory.setValidating(false);
			
			// keep external entities and external DTDs from being resolved
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (ParserConfigurationException e) {
			}
			// Each feature has its own try, so a parser that rejects one feature still has the
			// others set.
			try {
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}
			try {
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
			}
			factory.setXIncludeAware(false);
			
			m_documentBuilder = factory.newDocumentBuilder();
			// Recoverable errors and warnings pass silently. Fatal errors reach parse as a
			// SAXException, which it logs and turns into null.
			m_documentBuilder.setErrorHandler(new IgnoreErrorHandler());
			
		} catch (ParserConfigurationException e) {
			
			// With no builder, every later parse skips reading and returns null.
			m_documentBuilder = null;
		}
	}
	
	public IDocument parse(IFile file) {
		
		if (m_documentBuilder != null) {
			
			try {
				
				Document document = m_documentBuilder.parse(file.getFile());
				
				if (document == null)
				  return null;
				
				return new TestableDocument(document);
			}
			catch (SAXException se) {
				logger.severe("SAX Exception:" + se.toString());
				return null;
			}
			catch (IOException ie) {
				logger.severe("IO Exception:" + ie.toString());
				return null;
			}
			catch (Throwable t) {
				logger.severe("Unknown Exception:" + t.toString());
				return null;
			}
		}
		
		return null;
	}

	private class IgnoreErrorHandler implements ErrorHandler {

		public void error(SAXParseException exception) throws SAXException {
			// do nothing
		}

		public void fatalError(SAXParseException exception)
				throws SAXException {
			throw exception;
		}

		public void warning(SAXParseException exception) throws SAXException {
			// do nothing			
		}
	}
}
