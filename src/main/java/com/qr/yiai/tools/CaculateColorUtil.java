/*
 * Blends two packed ARGB colors one channel at a time. Alpha, red, green and blue are each split
 * out, moved linearly from the start value toward the end value by the fraction, and packed back
 * into one int.
 */
package com.qr.yiai.tools;

/**
 * 颜色渐变计算
 */
public class CaculateColorUtil {

    /**
     * 按比例在两种ARGB颜色间取中间色
     *
     * @param fraction 0返回startColor，1返回endColor
     */
    public static int caculateColor(int startColor, int endColor, float fraction) {
        // The unsigned shift keeps alpha in 0..255 even when the top bit is set. For example,
        // 0x80FF0000 >>> 24 is 128, where >> would give -128.
        int a = channel(startColor >>> 24, endColor >>> 24, fraction);
        int r = channel((startColor >> 16) & 0xff, (endColor >> 16) & 0xff, fraction);
        int g = channel((startColor >> 8) & 0xff, (endColor >> 8) & 0xff, fraction);
        int b = channel(startColor & 0xff, endColor & 0xff, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int start, int end, float fraction) {
        // The step is rounded. For example, start 0, end 255 and fraction 0.5 give 0 +
        // round(127.5) = 128.
        return start + Math.round((end - start) * fraction);
    }
}
