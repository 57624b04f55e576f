/*
 * Counts the pages of a PDF file with PDFBox, turning load failures into PDFGenerationException
 * and closing any loaded document in every case.
 */
package de.welsarex.epostapp.tools;

import de.welsarex.epostapp.common.exceptions.PDFGenerationException;

import java.io.File;
import java.io.IOException;

public class PdfPageCounter {

	private final static LogFactory.TaggedLogger log = de.welsarex.epostapp.tools.LogFactory.getLogger(de.welsarex.epostapp.common.setup.VersionSupport.class);

	public int countPages(File fileToCount) throws PDFGenerationException {
		org.apache.pdfbox.pdmodel.PDDocument pdfDocument = null;
		int pageCount;
		try {
			pdfDocument = org.apache.pdfbox.pdmodel.PDDocument.load(fileToCount);
			pageCount = pdfDocument.getNumberOfPages();
		} catch (IOException e) {
			log.errorWithException(LogFactory.getTag() + " - Exception", e);
			// The caller gets a PDFGenerationException carrying the IOException's message, after
			// the full exception has been logged.
			throw new PDFGenerationException("Exception delivered to " + LogFactory.getTag() + e.getMessage());
		} finally {
			try {
				if (pdfDocument != null) {
					pdfDocument.close();
				}
			} catch (IOException e) {
				log.errorWithException(LogFactory.getTag() + " - Exception", e);
			}
		}
		return pageCount;
	}

}
