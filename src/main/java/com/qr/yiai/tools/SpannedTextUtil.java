/*
 * Builds styled text one segment at a time. Each segment and its styles stay pending until the
 * next append or create writes them into one SpannableStringBuilder. Styles apply only to the
 * pending segment and are cleared once it is written, so colors and click spans never spread onto
 * the following text.
 */
package com.qr.yiai.tools;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 分段拼接带样式的文字：每个setXxx作用于最近一次getBuilder/append进来的那一段，
 * 例如 getBuilder("费用", ctx).append("2").setForegroundColor(red).append("元").create() 只有"2"变红
 */
public class SpannedTextUtil {

    /**
     * Starts a builder whose first pending segment is text.
     */
    public static Builder getBuilder(CharSequence text, Context context) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder ssb = new SpannableStringBuilder();
        /**
         * 当前段文字及其样式，append或create时才写入ssb
         */
        private CharSequence text;
        private int foregroundColor;
        /**
         * A separate flag is needed because any int, 0 included, is a valid color.
         */
        private boolean hasForegroundColor;
        private ClickableSpan clickSpan;

        private Builder(CharSequence text) {
            this.text = text;
        }

        /**
         * Sets the color for the pending segment only. If called twice, the last color wins.
         */
        public Builder setForegroundColor(int color) {
            foregroundColor = color;
            hasForegroundColor = true;
            return this;
        }

        public Builder setClickSpan(ClickableSpan clickSpan) {
            this.clickSpan = clickSpan;
            return this;
        }

        /**
         * Writes the pending segment with its styles, then makes text the new pending segment with
         * no style.
         */
        public Builder append(CharSequence text) {
            applyCurrent();
            this.text = text;
            return this;
        }

        public SpannableStringBuilder create() {
            // Returns the internal builder, not a copy, so any later append and create calls
            // change a result that was already handed out.
            applyCurrent();
            return ssb;
        }

        /**
         * 把当前段连同样式写入ssb并清空样式
         */
        private void applyCurrent() {
            // Null text means nothing is pending, for example right after create. Styles are not
            // cleared on this path, so styles set before any segment is pending carry over to the
            // next appended segment.
            if (text == null) {
                return;
            }
            int start = ssb.length();
            ssb.append(text);
            int end = ssb.length();
            if (hasForegroundColor) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking on the
                // span. For example, "Fee: " followed by "2" colors only the range 5 to 6.
                ssb.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (clickSpan != null) {
                ssb.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Resetting here is what keeps a style from leaking onto the following segment.
            text = null;
            hasForegroundColor = false;
            clickSpan = null;
        }
    }
}
