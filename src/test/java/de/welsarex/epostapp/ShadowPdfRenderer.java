package de.welsarex.epostapp;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host stand-in for android.graphics.pdf.PdfRenderer, whose native part Robolectric lacks: PDFBox
 * reads the page count and sizes (in points, as the platform reports them) and draws the pages as
 * far as the JVM's AWT can. Registered for all tests in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer real;
    PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        ParcelFileDescriptor fd = input;
        while (ShadowDescriptor.CONTENT.get(fd) == null) {
            fd = ReflectionHelpers.getField(fd, "mWrapped"); // a wrapping descriptor
        }
        document = PDDocument.load(ShadowDescriptor.CONTENT.get(fd));
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real),
                ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    /**
     * Keeps what a PDF descriptor held when it was opened: the JVM closes a descriptor with the
     * first stream on it (Android does not), and the app unlinks decrypted files once opened.
     */
    @Implements(ParcelFileDescriptor.class)
    public static class ShadowDescriptor extends ShadowParcelFileDescriptor {
        static final Map<ParcelFileDescriptor, byte[]> CONTENT = Collections.synchronizedMap(new WeakHashMap<>());

        @Implementation
        protected static ParcelFileDescriptor open(File file, int mode) throws FileNotFoundException {
            ParcelFileDescriptor descriptor = ShadowParcelFileDescriptor.open(file, mode);
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                if (new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1).equals("%PDF")) {
                    CONTENT.put(descriptor, bytes);
                }
            } catch (IOException e) {
                // not readable here: nothing kept
            }
            return descriptor;
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer outer, int index) {
            this.renderer = Shadow.extract(outer);
            this.index = index;
        }

        private PDRectangle box() {
            return renderer.document.getPage(index).getMediaBox();
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
            try {
                BufferedImage image = new PDFRenderer(renderer.document).renderImage(index, bitmap.getWidth() / box().getWidth());
                int w = Math.min(image.getWidth(), bitmap.getWidth()), h = Math.min(image.getHeight(), bitmap.getHeight());
                int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
                bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            } catch (IOException | RuntimeException | LinkageError e) {
                bitmap.eraseColor(0xffffffff); // the host has no AWT to draw with: the page stays blank
            }
        }

        @Implementation
        protected void close() {
        }
    }
}
