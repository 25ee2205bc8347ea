/*
 * Turns report XML into output text by applying an XSLT stylesheet loaded from the classpath, then
 * pretty-printing the result without an XML declaration. Any IO or JDOM failure, including a
 * missing stylesheet, is logged, and null is returned instead.
 */
package com.fendador.xdsiii.instrument.atsii;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.XSLTransformer;

public class CalibrationReportGenerator {
	private static final Logger logger = Logger.getLogger(CalibrationReportGenerator.class.getName());
	
	String xsl;

	public CalibrationReportGenerator(String xsl) {
		this.xsl = xsl;
	}

	public String generate(String xml) {
		try {
			ClassLoader cl = CalibrationReportGenerator.class.getClassLoader();
			
			// The stylesheet name is looked up as a classpath resource through the class loader,
			// not as a file-system path.
			InputStream input = cl.getResourceAsStream(xsl);
			
			if(input == null) {
				throw new IOException("File: "+xsl+" not found.");
			}
			
			// Pretty printing indents the output, and omitting the declaration drops the leading
			// XML declaration line.
			Format f = Format.getPrettyFormat();
			f = f.setOmitDeclaration(true);
			
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities in the report data
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document xmlDoc = builder.build(new StringReader(xml));
			
			XSLTransformer transformer = new XSLTransformer(input);
			input.close();
			Document htmlDoc = transformer.transform(xmlDoc);

			XMLOutputter outputter = new XMLOutputter(f);
			
			String output = outputter.outputString(htmlDoc);
			
			return output;
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Unexpected exception", e);
		} catch (JDOMException e) {
			logger.log(Level.SEVERE, "Unexpected exception", e);
		}

		return null;
	}
}
