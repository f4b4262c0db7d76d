/*
 * Decodes an image file into a Bitmap and scales it, either to an exact size or in proportion to
 * one bounding side. It then compresses the result to another file as PNG, JPEG or WebP. One call
 * does the whole read, scale and write sequence and returns success as a Boolean; failures are
 * logged under TAG and returned as false rather than thrown.
 */
package net.syravan.soundboard.framework.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import java.io.FileOutputStream
import net.syravan.soundboard.domain.modules.image.ImageFormat
import net.syravan.soundboard.domain.modules.log.VMLog
import okio.Path
import okio.buffer
import okio.source
import org.koin.core.annotation.Factory

@Factory
class ImageResizer {

    companion object {
        private const val TAG = "ImageResizer"
    }

    fun resizeImage(
        inputPath: Path,
        outputPath: Path,
        width: Int? = null,
        height: Int? = null,
        maxWidth: Int? = null,
        maxHeight: Int? = null,
        outputFormat: ImageFormat = ImageFormat.PNG
    ): Boolean {
        // Load the input image
        val bitmap = try {
            // The whole file is read into memory before decoding; a read or decode exception ends
            // the call with false before any bitmap exists.
            val bytes = inputPath.toFile().source().buffer().use { it.readByteArray() }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            VMLog.e(TAG, "resizeImage() -> Exception = $e")
            return false
        }

        return try {
            val originalWidth = bitmap.width
            val originalHeight = bitmap.height

            // The exact size is used only when both width and height are given; otherwise maxWidth
            // takes precedence over maxHeight, so with both max values set only maxWidth is
            // applied.
            val scaledBitmap = if (width != null && height != null) {
                // Resize to exact dimensions
                Bitmap.createScaledBitmap(bitmap, width, height, true)
            } else if (maxWidth != null || maxHeight != null) {
                // Resize while maintaining aspect ratio
                if (maxWidth != null) {
                    // The other side keeps the same ratio and is truncated: an 800x600 image with
                    // maxWidth 200 gives 600 * (200 / 800) = 150.
                    val newHeight = (originalHeight * (maxWidth.toFloat() / originalWidth)).toInt()
                    Bitmap.createScaledBitmap(bitmap, maxWidth, newHeight, true)
                } else {
                    val newWidth = (originalWidth * (maxHeight!!.toFloat() / originalHeight)).toInt()
                    Bitmap.createScaledBitmap(bitmap, newWidth, maxHeight, true)
                }
            } else {
                // This early return inside try still runs the finally block, so the decoded bitmap
                // is recycled.
                return false // No resizing parameters provided
            }

            // Save the resized image to the output document
            val outputStream = FileOutputStream(outputPath.toString())
            val format = when (outputFormat) {
                ImageFormat.JPEG -> Bitmap.CompressFormat.JPEG
                ImageFormat.PNG -> Bitmap.CompressFormat.PNG
                ImageFormat.WEBP -> {
                    // WEBP_LOSSLESS is only available from API 30; older versions use the legacy WEBP format
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Bitmap.CompressFormat.WEBP_LOSSLESS // Lossless WebP for API 30+
                    } else {
                        Bitmap.CompressFormat.WEBP // Legacy WebP for API 29 or lower
                    }
                }
            }
            val compressed = outputStream.use {
                val written = scaledBitmap.compress(format, 100, it)
                it.flush()
                written
            }

            compressed
        } catch (e: Exception) {
            VMLog.e(TAG, "resizeImage() -> Exception = $e")
            false
        } finally {
            bitmap?.recycle()
        }
    }
}
