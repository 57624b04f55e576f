/*
 * Wraps Android's PdfRenderer for one file descriptor at a time: open checks the header and builds
 * the renderer, and page queries go through openPage, which keeps at most one page open and reuses
 * it for repeated requests of the same index. Rendered bitmaps are sized to the display width at
 * twice its resolution. close releases page, renderer and descriptor, after which the object can
 * be opened again.
 */
package de.welsarex.epostapp.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import kotlin.text.Charsets;

/**
 * A PdfPageRenderer reads information about the pages of a pdf and renders it.
 *
 * Following similar functionality as PdfRenderer, the interface is simplified to ease the use.
 *
 * A Bitmap can be rendered from PDF pages by calling {@link #renderPage}.
 */
public final class PdfPageRenderer implements Closeable {
	private final Point displaySize;
	/**
	 * Render multiplier; a 1080-pixel display width yields bitmaps 2160 pixels wide.
	 */
	private final float scale = 2;

	private ParcelFileDescriptor fileDescriptor;
	private PdfRenderer renderer;
	private PdfRenderer.Page currentPage;

	public PdfPageRenderer(final Point displaySize) {
		this.displaySize = displaySize;
	}

	/**
	 * Opens a PDF file.
	 * @param fileDescriptor pdf file descriptor
	 */
	public final void open(@NotNull final ParcelFileDescriptor fileDescriptor) throws IOException {
		// Opening the descriptor that is already open keeps the current renderer and page.
		if (Objects.equals(fileDescriptor, this.fileDescriptor)) {
			return;
		}

		// Release the page, renderer and descriptor of a previously opened file.
		close();

		// Stored before the header check, because validateHeader reads through this field.
		this.fileDescriptor = fileDescriptor;

		validateHeader();

		renderer = new PdfRenderer(fileDescriptor);
	}

	private void validateHeader() throws IOException {
		try (FileInputStream fs = new FileInputStream(this.fileDescriptor.getFileDescriptor())) {

			// Only the first four bytes are read and compared with the ASCII text %PDF; anything
			// else fails with IOException before PdfRenderer is built, leaving renderer null.
			byte[] b = new byte[4];
			fs.read(b);

			byte[] header = "%PDF".getBytes(Charsets.UTF_8);

			if (!Arrays.equals(b, header)) {
				throw new IOException("Missing header");
			}
		}
	}

	@Override
	public void close() throws IOException {
		// The open page is closed before its renderer, and the descriptor last; fields are nulled
		// so a second close does nothing.
		if (currentPage != null)
			currentPage.close();
		currentPage = null;

		if (renderer != null) {
			renderer.close();
		}
		renderer = null;

		if (fileDescriptor != null)
			fileDescriptor.close();
		fileDescriptor = null;
	}

	/**
	 * Contains information about the PdfPage: dimensions and page index.
	 */
	public static final class PageInfo {
		private final int width;
		private final int height;
		private final int index;

		public PageInfo(int width, int height, int index) {
			this.width = width;
			this.height = height;
			this.index = index;
		}

		public final int getWidth() {
			return this.width;
		}

		public final int getHeight() {
			return this.height;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			} else if (other instanceof PageInfo) {
				return (this.width == ((PageInfo) other).width && this.height == ((PageInfo) other).height
						&& this.index == ((PageInfo) other).index);
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// Combines the three fields with multiplier 31, matching equals so equal infos hash
			// alike.
			return (this.width * 31 + this.height) * 31 + index;
		}

		@NotNull
		@Override
		public String toString() {
			return "PageInfo(width=" + this.width + ", height=" + this.height + ", index=" + this.index + ")";
		}
	}

	/**
	 * Returns the number of pages.
	 */
	public final int getPageCount() {
		return renderer != null ? renderer.getPageCount() : 0;
	}

	@NotNull
	public final PageInfo getPageInfo(int pageIndex) {
		final PdfRenderer.Page page = openPage(pageIndex);
		// If the page cannot be opened the result is width 0, height 0 and index -1.
		return new PageInfo(page != null ? page.getWidth() : 0,
				page != null ? page.getHeight() : 0,
				page != null ? page.getIndex() : -1);
	}

	@Nullable
	public final Bitmap renderPage(int pageIndex) {
		final PdfRenderer.Page page = openPage(pageIndex);

		Bitmap b = null;

		if (page != null) {
			// Height keeps the page ratio: a 612x792 page at display width 1080 gives 792*1080/612
			// = 1397 with integer division, so the bitmap is 2160 by 2794.
			b = Bitmap.createBitmap(Math.round(PageScale.scaledWidth(page, displaySize) * scale),
					Math.round(PageScale.scaledHeight(page, displaySize) * scale),
					Bitmap.Config.ARGB_8888);

			final Canvas canvas = new Canvas(b);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(b, 0, 0, null);

			final Bitmap bmp = b;
			drawPage(page, bmp);
		}

		return b;
	}

	private void drawPage(@NotNull final PdfRenderer.Page page, @NotNull final Bitmap bmp) {
		// Null clip and transform let the page fill the whole bitmap, rendered in display mode.
		page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
	}

	@Nullable private PdfRenderer.Page openPage(int pageIndex) {
		if (this.renderer == null) {
			throw new IllegalStateException("No PDF-Document opened!");
		}

		// PdfRenderer allows only one open page, so a request for the current index reuses it and
		// any other index closes it first.
		if (currentPage != null && currentPage.getIndex() == pageIndex) {
			return currentPage;
		}

		if (currentPage != null) {
			if (currentPage != null)
				currentPage.close();
			currentPage = null;
		}

		try {
			currentPage = this.renderer != null ? this.renderer.openPage(pageIndex) : null;
		}
		catch (IllegalArgumentException ex) {
			Log.e(this.getClass().getSimpleName(), ex.getMessage(), ex);
		}

		return currentPage;
	}

}
