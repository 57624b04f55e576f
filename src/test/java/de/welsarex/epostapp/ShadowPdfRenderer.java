package de.welsarex.epostapp;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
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
        File file = ReflectionHelpers.getField(Shadow.extract(input), "origFile");
        for (ParcelFileDescriptor fd = input; file == null; file = ReflectionHelpers.getField(Shadow.extract(fd), "origFile")) {
            fd = ReflectionHelpers.getField(Shadow.extract(fd), "realParcelFd"); // a wrapping descriptor
        }
        document = PDDocument.load(file);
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
