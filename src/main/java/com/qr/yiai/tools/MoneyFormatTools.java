/*
 * Formats money values as strings. Inputs are parsed, grouped and given two decimals by the
 * Locale.CHINA currency NumberFormat, and the currency symbol and non-breaking spaces are then
 * removed. Amounts of 10000 or more are divided by 10000 and paired with a matching unit:
 * getMoneyFormatted joins getValue and getUnit, and getValue formats through the getString
 * overloads and getCurrencyString. There are also parsers that remove commas, and a helper that
 * gives the sign prefix for profit and loss.
 */
package com.qr.yiai.tools;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 金额的数据转换工具，封装方法的时候，需要注意的是，传递过来的都是不是“，”分隔的。
 * （不处理特殊情况，去掉逗号之前就已经进行处理了）
 */
public class MoneyFormatTools {

    /**
     * 获取金额的格式化后的字符串(保留2位小数) ：直接返回字符串（去掉逗号）
     *
     * @return
     */
    public static String getString(String needFormat) {

        double temp = 0.0;
        String backUnit = "";
        try {
            // Parsing here only decides whether to add "-", because getCurrencyString removes
            // every minus sign. If parsing fails, the exception is printed and no prefix is added.
            temp = Double.parseDouble(needFormat);
            if (temp < 0) {
                backUnit = "-";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 去掉逗号：
        return backUnit + getCurrencyString(needFormat == null ? null : needFormat.replace(",", "")).substring(1).replaceAll("\u00a0", "");
    }

    /**
     * 获取金额的格式化后的字符串(保留2位小数) 整数
     *
     * @return
     */
    public static String getString(int needFormat) {
        return getString(needFormat + "");
    }

    /**
     * 获取金额的格式化后的字符串(保留2位小数)
     *
     * @return
     */
    public static String getString(float needFormat) {

        // Float.toString gives "1.0E7" for 10,000,000, and both Double.parseDouble and BigDecimal
        // accept that form.
        return getString(needFormat + "");
    }

    /**
     * 获取金额的格式化后的字符串(保留2位小数)
     *
     * @return
     */
    public static String getString(double needFormat) {

        return getString(needFormat + "");
    }

    /**
     * 获取金额的格式化后的字符串(保留2位小数)
     *
     * @return
     */
    public static String getString(BigDecimal needFormat) {
        if (needFormat == null)
            return "0";
        return getString(needFormat + "");
    }

    /**
     * 获取万元单位
     *
     * @return
     */
    public static String getUnit(float needFormat) {
        // Later checks override earlier ones. The result is the plain unit for 0 or less and below
        // 10000, and "万元" for 10000 and above. For example, 25000 gives "万元".
        String backUnit = "万元";
        if (needFormat < 100000000)
            backUnit = "万元";
        if (needFormat < 10000)
            backUnit = "元";
        if (needFormat <= 0)
            backUnit = "元";
        return backUnit;
    }

    /**
     * 获取万元单位
     *
     * @return
     */
    public static String getUnit(BigDecimal needFormat) {

        if (needFormat == null)
            return "";
        return getUnit(needFormat.floatValue());
    }

    /**
     * 大于等于1万的金额，把钱换成万元
     *
     * @param needFormat
     * @return
     */
    public static String getValue(float needFormat) {
        // Values below 10000, including negative ones, are formatted unchanged. 25000 becomes 2.5
        // and is formatted as "2.50".
        float backValue = needFormat;
        if (backValue >= 10000) {
            backValue = backValue / 10000;
        }
        return getString(backValue);
    }

    public static String getValue(BigDecimal needFormat) {

        if (needFormat == null)
            return "";
        return getValue(needFormat.floatValue());
    }

    /**
     * @param needFormat
     * @return
     */
    public static String getMoneyFormatted(float needFormat) {

        // getValue and getUnit share the 10000 threshold, so 25000 gives "2.50万元" and -50000 gives
        // "-50,000.00元".
        return getValue(needFormat) + getUnit(needFormat);
    }

    /**
     * @param needFormat
     * @return
     */
    public static String getMoneyFormatted(String needFormat) {

        String backValue = "0元";
        if (needFormat == null)
            return backValue;
        // null, "null" and "" give "0元". Any other text that is not a number makes
        // Float.parseFloat throw NumberFormatException.
        if (!needFormat.equals("null") && !needFormat.equals(""))

            return getMoneyFormatted(Float.parseFloat(needFormat.replace(",", "")));

        return backValue;
    }

    /**
     * @param needFormat
     * @return
     */
    public static String getMoneyFormatted(BigDecimal needFormat) {

        if (needFormat == null)
            return "0元";
        return getValue(needFormat.floatValue()) + getUnit(needFormat.floatValue());
    }

    /**
     * 获取 金额的数字（保留两位小数） 0.01 单位
     *
     * @param sringmoney
     * @return
     */
    public static float stringToFloat(String sringmoney) {
        // Commas are removed before parsing, so "1,234.5" gives 1234.5. Text that is not a number
        // throws NumberFormatException.
        float backMoneyNumber = 0;
        if (sringmoney == null || sringmoney.equals(""))
            return 0;
        sringmoney = sringmoney.replace(",", "");
        backMoneyNumber = Float.parseFloat(sringmoney);
        return backMoneyNumber;
    }

    /**
     * 转换格式为：“ ¥ 100，0000.0”
     *
     * @param moneyString
     * @return
     */
    public static String getCurrencyString(String moneyString) {

        String temp = "0";
        // Null or empty input returns "0" with no currency symbol. Text that is not a number makes
        // the BigDecimal constructor throw.
        if (moneyString != null && !TextUtils.isEmpty(moneyString)) {
            moneyString = moneyString.replace(",", ""); // 在使用的时候，必须要先转换掉

            // Every minus sign is removed, so the result is always unsigned, and callers add the
            // sign themselves.
            temp = moneyString.replaceAll("-", "");
            BigDecimal bigLoanAmount = new BigDecimal(temp);
            NumberFormat currency = NumberFormat.getCurrencyInstance(Locale.CHINA);
            temp = currency.format(bigLoanAmount);
        }

        return temp;
    }

    /**
     * 千分符处理（未实现，返回空字符串）
     */
    public static String getNumberFormatted(String needFormat) {

        return "";
    }

    public static String getNumberFormatted(int needFormat) {

        return "";
    }

    public static String getNumberFormatted(float needFormat) {

        return "";
    }

    public static String getNumberFormatted(double needFormat) {

        return "";
    }

    /**
     * 去千分符
     */
    public static String clearDotte(String moneyStr) {

        String backMoneyStr = "";
        // moneyStr is not checked for null, so a null throws NullPointerException.
        backMoneyStr = moneyStr.replace(",", "");
        return backMoneyStr;
    }

    /**
     * @param gold_getout
     * @return
     */
    public static String backGoldYingKuiUnit(String gold_getout) {

        String backUnit = "";
        /**
         * 处理盈亏的单位
         */
        double temp = 0.0;
        try {

            if (gold_getout != null) {
                // "+" is returned only for a value above zero. Zero, negative, null or unparsable
                // input returns an empty prefix.
                temp = Double.parseDouble(gold_getout);
                if (temp > 0) {
                    backUnit = "+";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return backUnit;
    }
}
