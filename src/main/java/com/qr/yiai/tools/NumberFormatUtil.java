/*
 * Parses number text typed by the user into double or int, returning 0 for empty or invalid text.
 * It also caps an EditText at a maximum, masks part of a string with asterisks, and formats
 * doubles or numeric strings with fixed decimals and grouping by thousands. The parsing methods
 * chain: the Editable overload uses the String overload, which uses str2double.
 */
package com.qr.yiai.tools;

import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatUtil {

	/**
	 * These static formatters are shared by all callers.
	 */
	private static DecimalFormat leftTheThirdDecimal = new DecimalFormat("0.000");
	private static DecimalFormat leftTheSecondDecimal = new DecimalFormat("0.00");
	private static DecimalFormat leftTheFirstDecimal = new DecimalFormat("0.0");


	public static double formatInputNumber(Editable editable) {
		return editable == null ? 0 : formatInputNumber(editable.toString());
	}
	
	public static double formatInputNumber(String s) {
		if (s == null || s.equals("")) {
			return 0;
		}
		// A bare leading or trailing dot is padded before parsing, so ".5" becomes "0.5" and "3."
		// becomes "3.0".
		if (s.contains(".")) {
			if (s.startsWith(".")) {
				return str2double("0" + s);
			} else if (s.endsWith(".")) {
				return str2double(s + "0");
			} else {
				return str2double(s);
			}
		} else {
			return str2double(s);
		}
	}
	
	public static void setNumTextWithinMax(EditText view, Editable editable, double maxNum) {
		if (formatInputNumber(editable) > maxNum) {
			// The text is replaced by the double form of the cap, so a cap of 100 shows "100.0".
			view.setText((maxNum) + "");
		}
	}

	public static double str2double(String s) {
		if (s == null || s.equals("")) {
			return 0;
		}
		double num = 0.00d;
		try{
			// Text that cannot be parsed is logged and gives 0.
			num = Double.valueOf(s);	
		}catch (NumberFormatException e) {
			e.printStackTrace();
			Log.d("e", "NumberFormatException");
		}
		
		return 	num;
	}
	
	public static int str2int(String s) {
		if (s == null || s.equals("")) {
			return 0;
		}
		int num = 0;
		try{
			// Text with decimals, such as "3.5", fails Integer.valueOf and gives 0.
			num = Integer.valueOf(s);	
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		return 	num;
	}

	public static String formatPrivacy(String s, int start, int end) {
		if (s == null) {
			return "";
		}
		int length = s.length();
		// This limits the masked count to the string length. For "13812345678" with start 3 and
		// end 7, the result is "138****5678". Callers must keep 0 <= start <= end <= s.length(),
		// or substring throws.
		if(end - start > length) {
			end = length + start;
		}

        StringBuffer privacy = new StringBuffer();
        privacy.append(s.substring(0, start));
        for(int i=0;i<end-start; i++) {
        	privacy.append("*");
        }
        privacy.append(s.substring(end, length));

        return privacy.toString();
    }

    /**
     * 化成整数形式的字符串
     * @param num
     * @return
     */
    public static String getIntString(double num){
        // DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5 gives "4".
        return new java.text.DecimalFormat("#").format(num);
    }


	public static String leftTheSecondDecimal(double money) {
		String string = "";
		try {
			// This groups by thousands and keeps two decimals, so 1234567.891 gives
			// "1,234,567.89". Any exception, such as NaN reaching BigDecimal, is logged and gives
			// "".
			string = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,##0.00").format(
					new BigDecimal(money));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return string;
	}

	public static String leftTheSecondDecimal(String money) {
		String string = "";
		try {
			// Text that is not a number makes the BigDecimal constructor throw. The exception is
			// logged and "" is returned.
			string = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,##0.00").format(
					new BigDecimal(money));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return string;
	}

	public static String leftTheFirstDecimal(double money) {
		String string = "";
		// This uses the shared one-decimal formatter with no grouping, so 1234.56 gives "1234.6".
		string = leftTheFirstDecimal.format(money);
		return string;
	}

	public static String leftTheThirdDecimal(double money) {
		String string = "";
		try {
			// This works like the two-decimal version but keeps three decimals, so 1234.5 gives
			// "1,234.500".
			string = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,##0.000").format(
					new BigDecimal(money));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return string;
	}

	public static String leftTheThirdDecimal(String money) {
		String string = "";
		try {
			string = new DecimalFormat("###,###,###,###,###,###,###,###,###,###,##0.000").format(
					new BigDecimal(money));
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return string;
	}
}
