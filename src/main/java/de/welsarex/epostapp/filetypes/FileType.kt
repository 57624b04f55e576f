/*
 * Maps a MIME-like content type string to a category that carries a drawable icon and a flag for
 * inline viewing. Each category holds lowercase substrings, and matches is true when the
 * lowercased content type contains any of them. resolve tests the categories in a fixed order and
 * returns a new instance of the first that matches, or Fallback. The marker interfaces let the
 * viewer tell PDFs, images and unrenderable types apart by type checks instead of by class.
 */
package de.welsarex.epostapp.filetypes

import androidx.annotation.DrawableRes

import de.welsarex.epostapp.R

@Suppress("unused", "UNUSED_PARAMETER")
class FileType {

    /**
     * The private constructor means only the nested classes below can be categories.
     */
    abstract class FileTypeCategory private constructor(
        @DrawableRes
        val iconRes: Int, val inlineViewable: Boolean = false, private val contentTypes: List<String> = emptyList()
    ) {
        /**
         * For example, "Application/PDF" is lowercased to "application/pdf", which contains "pdf",
         * so Pdf matches.
         */
        open fun matches(contentType: String): Boolean {
            return contentTypes.matchesAny(contentType)
        }

        /**
         * Only the input is lowercased, so list entries must be written in lowercase to ever
         * match.
         */
        private fun List<String>.matchesAny(s: String) = any { s.toLowerCase().contains(it) }

        /** Groups the inline viewer tells apart: PDF pages rendered from the uri, images, the rest. */
        interface UriContent
        /**
         * Marker for categories read as PDF pages.
         */
        interface PdfContent
        /**
         * Marker for categories decoded as images.
         */
        interface ImageContent
        interface NotRenderableContent

        class Pdf : FileTypeCategory(R.drawable.ic_file_pdf, true, listOf("pdf")), PdfContent, UriContent

        class Word : FileTypeCategory(
            R.drawable.ic_file_doc, false, listOf("ms-word", "msword", ".doc", ".docx", "officedocument.word")
        )

        class PowerPoint : FileTypeCategory(
            R.drawable.ic_file_ppt, false, listOf("ms-powerpoint", "ppt", "officedocument.presentation", "opendocument.presentation")
        )

        class Video : FileTypeCategory(
            R.drawable.ic_file_video, false, listOf("video", ".mpeg", ".mpg", ".wmv", ".avi", ".mov", ".flv", ".asf")
        )

        class Audio : FileTypeCategory(
            R.drawable.ic_file_audio, false, listOf("audio", ".mp3", ".wav", ".ogg", ".pcm", ".aif", ".au", ".flac", ".wma", ".m4a", ".mp1", ".mp2", ".mp4")
        )

        class Archive : FileTypeCategory(
            R.drawable.ic_file_zip, false, listOf("zip", ".rar", ".tar", ".7z")
        )

        class Text : FileTypeCategory(
            R.drawable.ic_file_text, false, listOf("text", ".rtf", ".txt", ".xml", ".json", "opendocument.text", ".odt", ".odp", ".ods", ".cvs", ".tex")
        )

        class Excel : FileTypeCategory(
            R.drawable.ic_file_xls, false, listOf("ms-excel", ".xls", "officedocument.spreadsheet", "opendocument.spreadsheet")
        )

        class Encrypted : FileTypeCategory(
            R.drawable.ic_file_encrypt, false, listOf("pkcs7-mime")
        )

        class Jpeg : FileTypeCategory(R.drawable.ic_file_img, true, listOf("jpeg", "jpg")), ImageContent

        class Gif : FileTypeCategory(R.drawable.ic_file_img, true, listOf("gif")), ImageContent

        class OtherImage : FileTypeCategory(R.drawable.ic_file_img, true, listOf("png", "tif", "bmp", "webp")), ImageContent

        class Blank : FileTypeCategory(
            R.drawable.ic_file_encrypt, false, listOf("")
        )

        /**
         * Matches every string, so it is only useful as the last choice.
         */
        class Fallback : FileTypeCategory(R.drawable.ic_file_encrypt, false), NotRenderableContent {
            override fun matches(contentType: String) = true
        }
    }

    companion object {
        /**
         * The first match wins, so order matters when a type could fit several categories. For
         * example, "image/jpeg" fails every check up to OtherImage, since none of its substrings
         * appear, and then matches Jpeg. Each check builds a throwaway instance and the winner is
         * built again.
         */
        fun resolve(contentType: String): FileTypeCategory {
            return when {
                FileTypeCategory.Pdf().matches(contentType) -> FileTypeCategory.Pdf()
                FileTypeCategory.Word().matches(contentType) -> FileTypeCategory.Word()
                FileTypeCategory.Archive().matches(contentType) -> FileTypeCategory.Archive()
                FileTypeCategory.Excel().matches(contentType) -> FileTypeCategory.Excel()
                FileTypeCategory.Video().matches(contentType) -> FileTypeCategory.Video()
                FileTypeCategory.Audio().matches(contentType) -> FileTypeCategory.Audio()
                FileTypeCategory.Text().matches(contentType) -> FileTypeCategory.Text()
                FileTypeCategory.PowerPoint().matches(contentType) -> FileTypeCategory.PowerPoint()
                FileTypeCategory.OtherImage().matches(contentType) -> FileTypeCategory.OtherImage()
                FileTypeCategory.Jpeg().matches(contentType) -> FileTypeCategory.Jpeg()
                FileTypeCategory.Gif().matches(contentType) -> FileTypeCategory.Gif()
                FileTypeCategory.Encrypted().matches(contentType) -> FileTypeCategory.Encrypted()
                else -> FileTypeCategory.Fallback()
            }
        }
    }
}
