/*
 * Gives Y-axis maximum values for charts from float data, and rounds string amounts to two-decimal
 * floats. It also builds the display text for the tail of a bank card number, with placeholder
 * text when no number is given, and shortens bank names. String parsers return 0 when
 * StringUtil.isEmpty reports the input empty or when parsing throws.
 */
package com.qr.yiai.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    public static int getChartYMaxValue(float numberparam) {
        BigDecimal b = new BigDecimal(numberparam);
        // The value is rounded half-up and then 1 is added, so 4.4 gives 5 and 4.5 gives 6.
        double rounded = b.setScale(0, RoundingMode.HALF_UP).doubleValue();//四舍五入取整

        return (int) rounded + 1;
    }

    public static int getIndexChartYMaxValue(float numberparam) {
        // 预留空间
        BigDecimal b = new BigDecimal(numberparam);
        double rounded = b.setScale(0, RoundingMode.HALF_UP).doubleValue();//四舍五入取整

        // A sixth of the rounded value is added as headroom and the total is truncated, so 60.3
        // gives 60 + 10 = 70.
        return (int) (rounded + (rounded / 6));
    }

    public static float convertIndexChartMoney(String numberparamstr) {
        float moneyF = 0;
        try {
            if (!StringUtil.isEmpty(numberparamstr)) {
                BigDecimal b = new BigDecimal(Double.parseDouble(numberparamstr));
                // The result is rounded half-up to two places, so "3.14159" gives 3.14. A parse
                // failure is printed and 0 is returned.
                moneyF = b.setScale(2, RoundingMode.HALF_UP).floatValue();//保留2位小数点
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moneyF;
    }

    /**
     * 未绑银行卡
     */
    public static String NO_BIND_BANK_TXT = "(未绑银行卡)";
    /**
     * These are placeholders shown instead of digits when the card number is null or empty.
     */
    public static String NO_BIND_BANK_SHORT_TXT = "(未绑卡)";

    /**
     * 银行卡后四位
     * 必须传递银行卡号
     *
     * @param bankNo
     * @return
     */
    public static String bankLastFourNumByPay(String bankNo) {
        // Null or empty input gives the long placeholder. Numbers longer than four characters keep
        // their last four, so "6222021234567890" gives "7890". Inputs of four characters or fewer
        // are returned unchanged.
        if (bankNo == null) {
            bankNo = NO_BIND_BANK_TXT;
        } else if ("".equals(bankNo)) {
            bankNo = NO_BIND_BANK_TXT;
        } else if (bankNo.length() > 4) {
            bankNo = bankNo.substring(bankNo.length() - 4);
        }
        return bankNo;
    }

    /**
     * 银行卡后四位
     * 必须传递银行卡号
     *
     * @param bankNo
     * @return
     */
    public static String bankLastFourNumByTixian(String bankNo) {
        if (bankNo == null) {
            bankNo = NO_BIND_BANK_SHORT_TXT;
        } else if ("".equals(bankNo)) {
            bankNo = NO_BIND_BANK_SHORT_TXT;
        } else if (bankNo.length() > 4) {//后四位的值
            bankNo = bankNo.substring(bankNo.length() - 4);
            bankNo = "(" + bankNo + ")";
        }
        return bankNo;
    }


    /**
     * 银行卡后四位
     * 必须传递银行卡号
     *
     * @param bankNo
     * @return
     */
    public static String bankLastFourNum(String bankNo) {
        // This works like bankLastFourNumByPay but uses the short placeholder.
        if (bankNo == null) {
            bankNo = NO_BIND_BANK_SHORT_TXT;
        } else if ("".equals(bankNo)) {
            bankNo = NO_BIND_BANK_SHORT_TXT;
        } else if (bankNo.length() > 4) {
            bankNo = bankNo.substring(bankNo.length() - 4);
        }

        return bankNo;
    }

    /**
     * 银行卡显示的名称要求加“...”
     *
     * @return
     */
    public static String bankNameDimStr(String bankName) {

        String dimBankName = "银行卡";

        if (StringUtil.isEmpty(bankName))
            bankName = dimBankName;
        else {
            int bankLenSize = bankName.length();
            // Names longer than four characters keep their first four plus "...". Empty names
            // become the default "银行卡".
            if (bankLenSize > 4) {
                dimBankName = bankName.substring(0, 4);
                bankName = dimBankName + "...";
            }
        }

        return bankName;
    }

    /**
     * 对字符串进行处理 参数为字符串，返回的是数值
     */
    public static float stringToFloat(String str) {
        float number = 0;
        try {
            if (!StringUtil.isEmpty(str)) {
                // Any parse exception is printed and the result is reset to 0.
                number = Float.parseFloat(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            number = 0;
        }
        return number;
    }

    /**
     * 对字符串进行处理 参数为字符串，返回的是数值
     */
    public static double stringToDouble(String str) {
        double number = 0;
        try {
            if (!StringUtil.isEmpty(str)) {
                // Any parse exception is printed and the result is reset to 0.
                number = Double.parseDouble(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            number = 0;
        }
        return number;
    }
}
