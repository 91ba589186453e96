/*
 * Decodes an image file in two passes. The first pass reads only the size to choose a power-of-two
 * sample rate, and the second decodes the downsampled bitmap. The bitmap is then re-encoded as
 * JPEG at falling quality until it fits the size limit or quality reaches 10, and those bytes are
 * decoded back into the returned bitmap.
 */
package com.qr.yiai.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class CompressImage {

    /**
     * 读取图片并压缩：先按采样率缩到不超过maxNumOfPixels像素，再逐步降低JPEG质量直到不超过maxSizeKb
     *
     * @param filePath       图片路径
     * @param maxNumOfPixels 最大像素数，如1920*1080
     * @param maxSizeKb      最大体积（KB）
     * @return 压缩后的图片，文件无法解码时为null
     */
    public static Bitmap getSmallPath(String filePath, int maxNumOfPixels, int maxSizeKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // allocates no pixels.
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The size is compared in whole KB by integer division, so 205000 bytes counts as 200 KB
        // and passes a limit of 200. Quality steps 100, 90 and so on down to 10, so the result can
        // still be over the limit.
        while (baos.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // When the first full-quality encode already fits, the decoded bitmap is returned as is,
        // with no JPEG loss.
        if (quality == 100) {
            return bitmap;
        }
        // The source bitmap is freed once its compressed bytes are held in baos. The returned
        // bitmap is a fresh decode of the lower-quality JPEG.
        bitmap.recycle();
        byte[] data = baos.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 2的幂次采样率，使 (w/s)*(h/s) 不超过maxNumOfPixels
     */
    private static int computeSampleSize(int width, int height, int maxNumOfPixels) {
        int sampleSize = 1;
        // The long cast keeps the product from overflowing. Example: 4000x3000 with a limit of
        // 2073600 gives 12M at s=1, 3M at s=2, and 750000 at s=4, so the result is 4.
        while ((long) (width / sampleSize) * (height / sampleSize) > maxNumOfPixels) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
