package de.welsarex.epostapp.pdf;

import android.graphics.Point;
import android.graphics.pdf.PdfRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * Scaling helper extensions.
 */
public final class PageScale {
    /**
     * Width, scaled to the width of the parent.
     */
    public static final int scaledWidth(@NotNull PdfRenderer.Page page, @NotNull Point displaySize) {
        return displaySize.x;
    }

    /**
     * Height, scaled in proportion to the page when its width is fitted to the parent width.
     */
    public static final int scaledHeight(@NotNull PdfRenderer.Page page, @NotNull Point displaySize) {
        // Integer math that multiplies before dividing, then truncates. For example, 792 * 1080 /
        // 612 gives 1397.
        return page.getHeight() * displaySize.x / page.getWidth();
    }
}
