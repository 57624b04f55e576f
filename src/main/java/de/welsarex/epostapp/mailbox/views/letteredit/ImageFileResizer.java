/*
 * Decodes an image from a Uri at reduced resolution, turns it upright by its EXIF orientation and
 * writes it as a JPEG file. resizeAndSave passes fixed bounds, the RGB_565 config and quality 90
 * to resizeToFile. resizeToFile opens the source up to three times through the shared storage:
 * once for bounds, once for pixels, and once inside rotateByExif for the EXIF data.
 */
package de.welsarex.epostapp.mailbox.views.letteredit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import de.welsarex.epostapp.storage.attachment.FileStorage;
import de.welsarex.epostapp.tools.StreamUtils;
import de.welsarex.epostapp.tools.errors.AppCrashReporter;
import de.welsarex.graphics.IconUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageFileResizer {
    protected FileStorage storage;
    private BitmapDecoder decoder = new StreamBitmapDecoder();

    private File resizeToFile(Uri source, String destination, int requestedWidth, int requestedHeight, Bitmap.Config config, int quality) throws IOException {
        //First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In this mode decoding only fills outWidth and outHeight without allocating pixels, so
        // the sample size can be chosen first.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = storage.openStream(source);
        decoder.decode(boundsStream, options);
        boundsStream.close();

        //Calculate inSampleSize
        options.inSampleSize = IconUtils.calculateInSampleSize(options, requestedWidth, requestedHeight);

        // A null config leaves the decoder's default pixel format.
        if (config != null) {
            options.inPreferredConfig = config;
        }

        //Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // A fresh stream is needed because the bounds pass consumed the first one.
        InputStream is = storage.openStream(source);
        Bitmap bitmap = decoder.decode(is, options);
        is.close();
        if (bitmap == null) {
            throw new IOException("Can't decode " + source.toString());
        }

        // A failure while reading the orientation is reported, and the unrotated bitmap is still
        // saved.
        try {
            Bitmap rotatedBitmap = rotateByExif(bitmap, source);
            // rotateByExif returns the same instance when no rotation applies, so the original is
            // recycled only when a rotated copy replaced it.
            if (rotatedBitmap != bitmap) {
                bitmap.recycle();
                bitmap = rotatedBitmap;
            }
        }
        catch (IOException e) {
            AppCrashReporter.getInstance(storage.context).handleError(e);
        }

        File file = new File(destination);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The try-with-resources closes the file stream even if compression throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bitmap.recycle();
        }
        return file;
    }

    /**
     * ExifInterface is given a file path, so the source stream is first copied into a cache temp
     * file, which the finally block deletes on every return. Orientations 90, 180 and 270 map to a
     * rotation of that many degrees; any other tag value, including the mirrored ones, returns the
     * input bitmap unchanged.
     */
    private Bitmap rotateByExif(Bitmap bitmap, Uri imageFile) throws IOException {
        File tempFile = File.createTempFile("exif", ".jpg", storage.context.getCacheDir());
        tempFile.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(tempFile);
             InputStream is = storage.openStream(imageFile)) {
            StreamUtils.copy(is, fos);
            is.close();
            ExifInterface exif = new ExifInterface(tempFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int rotation = 0;

            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            }
            else {
                // do not rotate
                return bitmap;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // The filter flag smooths the rotated pixels; for 90 and 270 the new bitmap has width
            // and height swapped.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        finally {
            tempFile.delete();
        }
    }

    /**
     * resizeAndSave - Resize and save image to file
     *
     * @param source      where to get image from
     * @param destination where to save image to
     * @return the resulting file
     */
    public File resizeAndSave(Uri source, String destination) throws IOException {
        return resizeToFile(
                source,
                destination,
                2480,
                3508,
                Bitmap.Config.RGB_565,
                90);
    }

    class StreamBitmapDecoder implements BitmapDecoder {
        @Override
        public Bitmap decode(InputStream input, BitmapFactory.Options options) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }

    // decoding strategy, kept apart from the static BitmapFactory call
    @FunctionalInterface
    public interface BitmapDecoder {
        Bitmap decode(InputStream input, BitmapFactory.Options options);
    }

}
