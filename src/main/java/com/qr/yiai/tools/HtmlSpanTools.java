/*
 * Turns plain text into styled Spanned text by building an HTML string with nested big, font, u
 * and img tags, then parsing it with Html.fromHtml. The caller picks colors by passing integer
 * codes, and getColor maps each code to a hex string before it goes into the markup. Text
 * arguments are put into the markup as they are, so any tags inside them are parsed too. The image
 * overload adds an ImageGetter that turns each img src back into a drawable resource id.
 */
package com.qr.yiai.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

/**
 * 设置字体颜色和大小的工具
 *
 */
public class HtmlSpanTools {

    /**
     * Each public int code is paired with the private hex string below it, and getColor links the
     * pair, so a new color needs both a constant and a switch case.
     */
    public static final int HTML_SPAN_COLOR_APP_THEME = 0;
    private static final String HTML_SPAN_COLOR_APP_THEME_S = "#EB6132";
    public static final int HTML_SPAN_COLOR_COMMON_COLOR = 1;
    private static final String HTML_SPAN_COLOR_COMMON_COLOR_S = "#666666";
    public static final int HTML_SPAN_COLOR_LITTLE_COLOR = 2;
    private static final String HTML_SPAN_COLOR_LITTLE_COLOR_S = "#999999";
    public static final int HTML_SPAN_COLOR_MONEY_COLOR1 = 3;
    private static final String HTML_SPAN_COLOR_MONEY_COLOR1_S = "#FF7032";
    public static final int HTML_SPAN_COLOR_BLACK_COLOR = 4;
    private static final String HTML_SPAN_COLOR_BLACK_COLOR_S = "#333333";
    public static final int HTML_SPAN_COLOR_PROGRESSTV_COLOR = 5;
    private static final String HTML_SPAN_COLOR_PROGRESSTV_COLOR_S = "#7D0002";
    public static final int HTML_SPAN_COLOR_TRANSPARENT_COLOR = 6;
    private static final String HTML_SPAN_COLOR_TRANSPARENT_COLOR_S = "#ffffff";

    /**
     * 放大显示的数字加上单位，分别设置颜色
     *
     * @param context
     * @param header
     * @param headerColor
     * @param headerSize
     * @param unit
     * @param unitColor
     * @return
     */
    public static Spanned getBigHeaderSpanned(
            Context context,
            String header, int headerColor, int headerSize,
            String unit, int unitColor) {

        // Each loop pass adds one more big tag to enlarge the header. For example, header "12",
        // headerColor 0, headerSize 2, unit "%" and unitColor 2 give <big><big><font
        // color="#EB6132">12</font></big></big><font color="#999999">%</font>. A headerSize of
        // zero or less adds no big tags.
        StringBuilder sb = new StringBuilder();
        // 数字
        for (int i = 0; i < headerSize; i++) {
            sb.append("<big>");
        }
        sb.append("<font  color=\"" + getColor(context, headerColor) + "\">" + header + "</font>");
        for (int i = 0; i < headerSize; i++) {
            sb.append("</big>");
        }
        // The unit goes after the closing big tags, so it stays at normal size.
        sb.append("<font  color=\"" + getColor(context, unitColor) + "\">" + unit + "</font>");
        return Html.fromHtml(sb.toString());
    }

    /**
     * @param context
     * @param header
     * @param headerSize
     * @param unit
     * @return
     */
    public static Spanned getBigHeaderSpannedNoColor(
            Context context,
            String header, int headerSize,
            String unit) {

        // This builds the same nesting of big tags as getBigHeaderSpanned but does not look up a
        // color through getColor.
        StringBuilder sb = new StringBuilder();
        // 数字
        for (int i = 0; i < headerSize; i++) {
            sb.append("<big>");
        }
        sb.append("<font  color=\"" + "" + "\">" + header + "</font>");
        for (int i = 0; i < headerSize; i++) {
            sb.append("</big>");
        }
        sb.append("<font  color=\"" + "" + "\">" + unit + "</font>");
        return Html.fromHtml(sb.toString());
    }

    /**
     * <p>Description : 转换颜色输入参数</p>
     *
     * @return
     */
    private static String getColor(Context context, int headerColor) {

        // Any code without a case, such as 7 or -1, keeps this fallback color.
        String color = "#4a4a4a";
        switch (headerColor) {
            case HTML_SPAN_COLOR_APP_THEME:
                color = HTML_SPAN_COLOR_APP_THEME_S;
                break;
            case HTML_SPAN_COLOR_COMMON_COLOR:
                color = HTML_SPAN_COLOR_COMMON_COLOR_S;
                break;
            case HTML_SPAN_COLOR_LITTLE_COLOR:
                color = HTML_SPAN_COLOR_LITTLE_COLOR_S;
                break;
            case HTML_SPAN_COLOR_MONEY_COLOR1:
                color = HTML_SPAN_COLOR_MONEY_COLOR1_S;
                break;
            case HTML_SPAN_COLOR_BLACK_COLOR:
                color = HTML_SPAN_COLOR_BLACK_COLOR_S;
                break;
            case HTML_SPAN_COLOR_PROGRESSTV_COLOR:
                color = HTML_SPAN_COLOR_PROGRESSTV_COLOR_S;
                break;
            case HTML_SPAN_COLOR_TRANSPARENT_COLOR:
                color = HTML_SPAN_COLOR_TRANSPARENT_COLOR_S;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * @param front
     * @param frontSize
     * @param last
     * @param lastSize
     * @return
     */
    public static Spanned getString(String front, int frontSize, String last, int lastSize) {

        // The two pieces become parallel one-element-per-piece arrays, so they take the red, sized
        // path of the array overload.
        String[] string = new String[]{front, last};
        int[] size = new int[]{frontSize, lastSize};
        return getString(string, size);
    }

    /**
     * 前半部分放大三级显示，后半部分正常显示
     *
     * @return
     */
    public static Spanned getString(String front, String last) {
        // The three levels of enlargement are fixed here, unlike getBigHeaderSpanned, where the
        // caller sets the depth.
        return Html.fromHtml("<big><big><big>" + front + "</big></big></big>" + last);
    }

    /**
     * 按给定的字号逐段拼接红色文字，段数取两个数组中较短的长度
     *
     * @return
     */
    public static Spanned getString(String[] string, int[] size) {

        StringBuffer sb = new StringBuffer();
        // The shorter array sets the count. With three strings and two sizes, only the first two
        // strings appear.
        int length = string.length > size.length ? size.length : string.length;
        for (int i = 0; i < length; i++) {
            String s = "<font " + "size=\"" + size[i] + "\" " + "color=\"red\">" + string[i] + "</font>";
            sb.append(s);
        }
        // The built markup is logged under the tag "demo" before it is parsed.
        LogUtil.d("demo", sb.toString());
        return Html.fromHtml(sb.toString());
    }

    /**
     * <p>Description : 传递状态的图片， src：</p>
     *
     * @param context
     * @param imgSrcs
     * @param string
     * @param size
     * @return
     */
    public static Spanned getString(final Context context, int[] imgSrcs, String[] string, int[] size) {
        StringBuffer sb = new StringBuffer();
        int length = string.length > size.length ? size.length : string.length;
        // Html.fromHtml calls this once for each img tag. The src string is parsed back into the
        // int resource id written by the loop below, so every src has to be numeric.
        final Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                LogUtil.d("demo", source);
                Drawable drawable = context.getResources().getDrawable(Integer.parseInt(source));
                return drawable;
            }
        };
        // 图片的id：
        for (int i = 0; i < imgSrcs.length; i++) {
            // All images go before any text, and every entry of imgSrcs is used no matter how long
            // the string and size arrays are.
            sb.append("<img src=\"" + imgSrcs[i] + "\" />");
        }
        for (int i = 0; i < length; i++) {
            String s = "<font " + "size=\"" + size[i] + "\" " + "color=\"red\">" + string[i] + "</font>";
            sb.append(s);
        }
        // The null tag handler means tags that Html does not know get no custom handling.
        return Html.fromHtml(sb.toString(), imageGetter, null);
    }

    /**
     * 设置添加下划线的文字
     *
     * @return
     */
    public static Spanned getUnderLineastring(String string) {

        // The whole string is wrapped in one u tag, so it is underlined from start to end.
        return Html.fromHtml("<u>" + string + "</u>");
    }
}
