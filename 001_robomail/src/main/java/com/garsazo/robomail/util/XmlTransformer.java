package com.garsazo.robomail.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * <strong>XmlTransformer</strong> provides various methods which aid in
 * transforming XML into other XML documents using an XSLT stylesheet resource
 *
 */
public class XmlTransformer {

	/**
	 * Transforms an XML document using the specified XSLT stylesheet into a
	 * new XML document and returns the results as a String.
	 *
	 * @param xmlRecords The input XML string containing the records to
	 * transform
	 * @param xslFile The XSLT stylesheet transform to apply
	 * @param outputString The output string writer for the transform results
	 *
	 * @return The transformed XML output string document containing the result
	 * of the transform
	 * @throws DatabaseException Failed to transform using the XSLT stylesheet
	 */
	public static String transformXml (String xmlRecords, File xslFile, StringWriter outputString) throws DatabaseException {
		try {

			// Set up the transformation
			TransformerFactory tFactory = TransformerFactory.newInstance();
			// Do not resolve external DTDs and entities
			try {
				tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			} catch (IllegalArgumentException iae) {
				// Attribute not supported by this transformer implementation
			}
			StreamSource xslStream = new StreamSource(xslFile);
			Transformer transformer = tFactory.newTransformer(xslStream);

			// Perform the transformation
			transformer.transform (
				new StreamSource(new ByteArrayInputStream(xmlRecords.getBytes("UTF-8"))),
				new StreamResult(outputString)
			);

		} catch (TransformerException tex) {
			DatabaseException dex = new DatabaseException(tex.getMessage());
			throw dex;
		} catch (UnsupportedEncodingException uex) {
			DatabaseException dex = new DatabaseException(uex.getMessage());
			throw dex;
		}
		// Get the results of the transformation
		return outputString.getBuffer().toString();
	}

}
