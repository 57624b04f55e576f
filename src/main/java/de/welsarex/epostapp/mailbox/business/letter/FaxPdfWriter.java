/*
 * Turns a cover-letter string into an A4 PDF/A-1b file in the app cache directory and returns the
 * file's path. createPdf loads an embedded font and wraps the text into lines with wrapText. It
 * then draws those lines with drawLines, adding pages as needed, and attaches XMP metadata and an
 * sRGB output intent before saving. The wrapping helpers share the index fields and pendingText as
 * a cursor over the text not yet consumed, and the IllegalArgumentException handler reads that
 * same state to report the snippet being processed. The context field must be set before createPdf
 * runs; the provider subclass does this.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.R;
import de.welsarex.epostapp.common.exceptions.PDFEncodingException;
import de.welsarex.epostapp.common.exceptions.PDFGenerationException;
import de.welsarex.epostapp.common.setup.VersionSupport;
import de.welsarex.epostapp.tools.LogFactory;
import de.welsarex.epostapp.tools.errors.analytics.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDOutputIntent;
import org.apache.xmpbox.XMPMetadata;
import org.apache.xmpbox.schema.PDFAIdentificationSchema;
import org.apache.xmpbox.type.BadFieldValueException;
import org.apache.xmpbox.xml.XmpSerializationException;
import org.apache.xmpbox.xml.XmpSerializer;

public class FaxPdfWriter {
    private static final LogFactory.TaggedLogger LOG = LogFactory.getLogger(VersionSupport.class);

    /**
     * Loaded anew by each createPdf call into that call's document; wrapping measures with it and
     * drawLines writes with it, so both work from the same font.
     */
    private org.apache.pdfbox.pdmodel.font.PDFont font;
    /**
     * Supplies the cache directory for the output path and the raw color profile resource;
     * createPdf reads it in its first statement.
     */
    Context context;

    /**
     * Position of the first newline in the remaining text, or -1 when there is none.
     */
    private int lineBreakIndex = -1;
    /**
     * End of the candidate line: the next space after lineStart, or the text length when no space
     * follows.
     */
    private int spaceIndex = -1;
    /**
     * End index of the longest prefix known to fit, set at the last accepted space; -1 means none
     * yet, and breakLine cuts the text here.
     */
    private int lineStart = -1;
    /**
     * Width in points of "M" at 12 pt, measured once on first need; NaN marks it as not yet
     * measured.
     */
    private float emWidth = Float.NaN;
    /**
     * Usable line width in points, set by createPdf before wrapping.
     */
    private float maxLineWidth = 0;
    /**
     * The text that wrapText was scanning last; the indices above belong to it.
     */
    private String pendingText = "";

    /**
     * Apache PDF box implementation
     */
    public String createPdf(String coverLetterText) throws PDFGenerationException, PDFEncodingException {
        // Desktop PDFBox reads its bundled font from the class path; it needs no init with a Context.

        String tempPdfDir = context.getCacheDir() + File.separator + "android_epost_app_coverletter.pdf";
        List<String> lines = new ArrayList();

        PDDocument document = new PDDocument();

        PDPage page = new PDPage(PDRectangle.A4);

        document.addPage(page);

        try {
            this.font = PDType0Font.load(document, getStream("org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"));

            // A4 is about 595.3 pt wide and 4 cm is 4 * 72 / 2.54 ≈ 113.4 pt, so lines may be
            // about 481.9 pt wide, leaving the 2 cm side margins that drawLines uses.
            maxLineWidth = page.getMediaBox().getWidth() - (4 * 72f / 2.54f);

            // Fills lines in order; the returned rest is ignored because wrapText only returns
            // once the text is used up.
            wrapText(coverLetterText, lines);

            drawLines(document, page, lines);

            // Added after drawing and before saving, so the saved file carries the PDF/A
            // declaration together with its color profile.
            addXmpMetadata(document);
            addOutputIntent(document);

            // The same cache file name is used on every call, so a later call overwrites the
            // earlier PDF.
            document.save(tempPdfDir);
        } catch (FileNotFoundException e) {
            // This clause must stay ahead of the IOException clause because FileNotFoundException
            // is a subclass; a missing bundled font becomes an unchecked error instead of a
            // PDFGenerationException.
            throw new IllegalStateException("Missing LiberationSans-Regular");
        } catch (IOException | TransformerException | BadFieldValueException | XmpSerializationException e) {
            LOG.errorWithException(LogFactory.getTag() + " - Exception", e);
            throw new PDFGenerationException("Exception delivered to " + LogFactory.getTag() + e.getMessage());
        } catch (IllegalArgumentException e) {
            LOG.errorWithException(LogFactory.getTag() + " - Exception", e);
            Logger2.getInstance().logEvent("Encoding Error Creating Fax Pdf", e.getMessage(), e.getClass().toString());
            // A lineStart of -1 means no fitting prefix had been found, so the snippet starts at
            // the beginning of pendingText.
            if (lineStart < 0) {
                lineStart = 0;
            }
            // Repeats the choice wrapText made: for pendingText "Hello\nWorld", lineBreakIndex is
            // 5 and spaceIndex is 11, so the snippet is "Hello"; otherwise the snippet ends at the
            // next space.
            String firstChars = (lineBreakIndex != -1) && (lineBreakIndex < spaceIndex) ?
                    pendingText.substring(lineStart, lineBreakIndex).trim() :
                    pendingText.substring(lineStart, spaceIndex).trim();
            throw new PDFEncodingException(firstChars,
                    "Exception delivered to " + LogFactory.getTag() + e.getMessage());
        } finally {
            // Runs after saving and after every failure; a close error is only logged, so it
            // cannot replace the exception being thrown or the returned path.
            closeQuietly(document);
        }

        return tempPdfDir;
    }

    /**
     * Opens a resource bundled with PDFBox; a missing one throws FileNotFoundException.
     */
    private InputStream getStream(String path) throws FileNotFoundException {
        // PDDocument's class loader is used so the lookup finds resources packed with PDFBox
        // itself.
        InputStream in = PDDocument.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new FileNotFoundException(path);
        }
        return in;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            LOG.errorWithException(LogFactory.getTag() + " - Exception", e);
        }
    }

    /**
     * Each pass either moves one line from the front of text into lines, or only advances
     * lineStart to the next space so the candidate line grows by one word; the loop ends when text
     * is empty.
     */
    private String wrapText(String text, List<String> lines) throws IOException {
        while (text.length() > 0) {
            pendingText = text;
            lineBreakIndex = text.indexOf((int) '\n');
            spaceIndex = text.indexOf((int) ' ', StrictMath.max(lineStart, 0) + 1);
            // The search starts after index 0, so a leading space stays with the first word; a
            // negative result means no further space.
            if (spaceIndex <= 0) {
                // With no further space, the rest of the text becomes the candidate, which lets
                // flushSpaceLine emit the last line.
                spaceIndex = text.length();
            }

            // A newline before the next space ends the candidate line at the newline instead of at
            // a word.
            if ((lineBreakIndex != -1) && (lineBreakIndex < spaceIndex)) {
                text = flushNewlineLine(text, lines);
            } else {
                text = flushSpaceLine(text, lines);
            }
        }
        return text;
    }

    /**
     * Widths come in thousandths of the font size, so width * 12 / 1000 gives points at 12 pt; for
     * example, 40000 units is 480 pt, which fits under about 481.9. A line that is too wide is cut
     * by breakLine, and the newline stays for a later pass; otherwise the line is emitted trimmed
     * and the newline dropped. Text that starts with a newline yields an empty line, which
     * drawLines shows as a blank line.
     */
    private String flushNewlineLine(String text, List<String> lines) throws IOException {
        String line = text.substring(0, lineBreakIndex);
        if (((font.getStringWidth(line) * 12) / 1000) > maxLineWidth) {
            text = breakLine(text, lines);
        } else {
            text = text.substring(lineBreakIndex + 1);
            lines.add(line.trim());
            // Reset so the next line's space search starts again near the front of the shortened
            // text.
            lineStart = -1;
        }
        return text;
    }

    /**
     * Measures from the start of text to the candidate space, that is, all words accepted so far
     * plus the next one.
     */
    private String flushSpaceLine(String text, List<String> lines) throws IOException {
        String line = text.substring(0, spaceIndex);
        if (((font.getStringWidth(line) * 12) / 1000) > maxLineWidth) {
            text = breakLine(text, lines);
        } else if (spaceIndex == text.length()) {
            line = text.trim();
            if (line.length() > 0) {
                lines.add(line);
            }
            text = "";
        } else {
            // The word fits; remembering its end lets the next pass try one more word and gives
            // breakLine a place to fall back to.
            lineStart = spaceIndex;
        }
        return text;
    }

    /**
     * Cuts at lineStart, the end of the last fitting word; the remainder keeps its leading space,
     * which the next space search steps over. Only when even the first word is too wide, so
     * lineStart is still -1, is a cut index estimated instead.
     */
    private String breakLine(String text, List<String> lines) throws IOException {
        if (lineStart == -1) {
            findBreakIndex(text);
        }
        String line = text.substring(0, lineStart).trim();
        text = text.substring(lineStart);
        lines.add(line);
        lineStart = -1;
        return text;
    }

    // estimates the break index by adding as many "M" widths as still fit into the line
    private void findBreakIndex(String text) throws IOException {
        // Float.compare treats NaN as equal to itself, unlike ==, so this holds only until emWidth
        // is first set; the value is then reused across calls.
        if (Float.compare(emWidth, Float.NaN) == 0) {
            emWidth = (12 * font.getStringWidth("M")) / 1000;
        }

        // Starts from 40 characters, or from the whole text when it is shorter.
        lineStart = StrictMath.min(40, text.length());

        String line = text.substring(0, lineStart);

        float lineWidth = ((12 * font.getStringWidth(line)) / 1000);

        // Each round adds as many characters as whole "M" widths fit into the remaining room. If M
        // is 10 pt and the first 40 characters measure 300 pt, 181.9 / 10 adds 18 characters;
        // rounds stop once less than one M width is left.
        while (lineWidth <= maxLineWidth && lineWidth + emWidth <= maxLineWidth) {
            float additonalSpace = (maxLineWidth - lineWidth) / emWidth;
            lineStart += (int) additonalSpace;
            line = text.substring(0, lineStart);
            lineWidth = ((12 * font.getStringWidth(line)) / 1000);

        }
    }

    private void drawLines(PDDocument document, PDPage page, List<String> lines) throws IOException {
        PDPageContentStream contentStream = new PDPageContentStream(document, page);
        PDRectangle mediaBox = page.getMediaBox();
        float marginY = 2 * 72f / 2.54f;
        float marginX = 2 * 72f / 2.54f;
        float startX = mediaBox.getLowerLeftX() + marginX;
        float startY = mediaBox.getUpperRightY() - marginY;
        float fontSize = 12;

        float leading = fontSize * 1.2f;

        contentStream.beginText();
        contentStream.setFont(font, 12);

        float drawY = startY;

        contentStream.newLineAtOffset(startX, startY);
        for (int i = 0; i < lines.size(); ) {
            contentStream.showText(lines.get(i));
            // Increments before the check, so the last line ends the loop without a trailing move
            // or an empty extra page.
            if (++i == lines.size()) {
                break;
            }

            // handle the line increase and page break
            if (drawY < marginY) {
                // start a new page
                contentStream.endText();
                // Each page needs its own content stream, so the open text object and stream are
                // finished before the new page's stream is created.
                contentStream.close();

                page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                contentStream = new PDPageContentStream(document, page);

                contentStream.beginText();
                contentStream.setFont(font, 12);

                drawY = startY;
                // In a fresh text object this offset is absolute and places the page's first line
                // at the top-left margin; the else branch instead moves relative to the previous
                // line.
                contentStream.newLineAtOffset(startX, startY);
            } else {
                contentStream.newLineAtOffset(0, -leading);
                drawY -= leading;
            }
        }

        contentStream.endText();
        contentStream.close();
    }

    /**
     * PDF/A requires an output intent with an embedded ICC profile. The sRGB profile is read from
     * the app's raw resources and closed once the PDOutputIntent constructor has read it.
     */
    private void addOutputIntent(PDDocument document) throws IOException {
        PDDocumentCatalog ctlg = document.getDocumentCatalog();
        InputStream colorProfile = context.getResources().openRawResource(R.raw.srgb_iec61966_2_1_black_scaled);
        PDOutputIntent intent;
        try {
            intent = new PDOutputIntent(document, colorProfile);
        } finally {
            closeQuietly(colorProfile);
        }
        intent.setInfo("sRGB IEC61966-2.1");
        intent.setOutputCondition("sRGB IEC61966-2.1");
        intent.setOutputConditionIdentifier("sRGB IEC61966-2.1");
        intent.setRegistryName("http://www.color.org");
        ctlg.addOutputIntent(intent);
    }

    /**
     * Declares the file as PDF/A part 1, conformance B, in an XMP packet stored as the catalog's
     * metadata stream; the true flag makes the serializer wrap the packet in an xpacket header and
     * trailer.
     */
    private void addXmpMetadata(PDDocument document)
            throws BadFieldValueException, XmpSerializationException, TransformerException, IOException {
        PDDocumentCatalog ctlg = document.getDocumentCatalog();
        PDMetadata metaDataStream = new PDMetadata(document);
        ctlg.setMetadata(metaDataStream);

        XMPMetadata meta = XMPMetadata.createXMPMetadata();
        PDFAIdentificationSchema id = meta.createAndAddPFAIdentificationSchema();
        id.setConformance("B");
        id.setPart(1);
        id.setAboutAsSimple("Created by ePost Android App");

        XmpSerializer xmp = new XmpSerializer();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        xmp.serialize(meta, baos, true);
        metaDataStream.importXMPMetadata(baos.toByteArray());
    }
}
