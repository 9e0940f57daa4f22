/*
 * Static helpers that color part of a string, convert between comma-separated text and lists, and
 * map numbers and size-unit labels to drawable resource ids. listToString and getListString undo
 * each other for items that contain no comma. getList parses the same comma format into integers.
 * The methods share no state and can be called in any order.
 */
package com.prisario.cleanmaster.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixsavik.memorycleaner.speedbooster.memorybooster.R;

import java.util.ArrayList;
import java.util.List;

public class TextUtil {

	/**
	 * Returns null for null or empty text. Otherwise it colors the characters from start
	 * (inclusive) to end (exclusive); for example "42MB" with start 0 and end 2 colors "42".
	 * setSpan throws if the range lies outside the text.
	 */
	public static SpannableStringBuilder SpecifiedTextColor(String text, int start, int end, int color) {
		SpannableStringBuilder style = null;
		if (text != null && !"".equals(text)) {
			style = new SpannableStringBuilder(text);
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	/**
	 * Writes the separator before every item except the first, with no spaces, so ["a","b"] gives
	 * "a,b". A null list and an empty list both give "". A null item is appended as "null".
	 */
	public static String listToString(List<String> stringList) {
		if (stringList != null) {
			StringBuilder result = new StringBuilder();
			boolean flag = false;
			for (String string : stringList) {
				if (flag) {
					result.append(",");
				} else {
					flag = true;
				}
				result.append(string);
			}
			return result.toString();
		}
		return "";
	}

	/**
	 * Null or empty text gives an empty list. String.split drops trailing empty pieces, so "a,b,"
	 * gives [a, b], while ",a" keeps a leading empty string.
	 */
	public static List<String> getListString(String text) {
		List<String> result = new ArrayList<String>();
		if (text != null && !"".equals(text)) {
			String[] split = text.split(",");
			for (String str : split) {
				result.add(str);
			}
		}
		return result;
	}

	/**
	 * "3,10" gives [3, 10] and empty text gives an empty list. Any piece that is not a plain
	 * integer, including one with a space such as " 10", makes parseInt throw
	 * NumberFormatException.
	 */
	public static List<Integer> getList(String text) {
		List<Integer> result = new ArrayList<Integer>();
		if (!"".equals(text)) {
			String[] split = text.split(",");
			for (String str : split) {
				result.add(Integer.parseInt(str));
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Copies the characters one by one into a new array of the same length, which gives the same
	 * result as toCharArray; number must not be null.
	 */
	public static char[] getNumberList(String number) {
		char[] data = new char[number.length()];
		for (int i = 0; i < number.length(); i++) {
			data[i] = number.charAt(i);
		}
		return data;
	}

	/**
	 * Float.valueOf throws NumberFormatException on non-numeric text. Decimals are compared by
	 * value, so "99.9" gives 1 and "1000" or anything larger gives 3.
	 */
	public static int getImageAmount(String number) {
		float numberAmount = Float.valueOf(number);
		int imageAmount = 0;
		// Anything below 10 gives 0. For example "250" gives 2.
		if (numberAmount >= 10 && numberAmount < 100) {
			imageAmount = 1;
		} else if (numberAmount >= 100 && numberAmount < 1000) {
			imageAmount = 2;
		} else if (numberAmount >= 1000) {
			imageAmount = 3;
		}
		return imageAmount;
	}

	/**
	 * Labels are matched case-sensitively. "B" shares the KB image, and any other label, including
	 * null, falls back to KB.
	 */
	public static int setUnit(String unit) {
		int topoint = R.drawable.kb;
		if ("B".equals(unit) || "KB".equals(unit)) {
			topoint = R.drawable.kb;
		} else if ("MB".equals(unit)) {
			topoint = R.drawable.mb;
		} else if ("GB".equals(unit)) {
			topoint = R.drawable.gb;
		}
		return topoint;
	}

	/**
	 * Only 0 to 9 have their own image; any other value falls back to the zero image.
	 */
	public static int getImageTime(int time) {
		int topoint = R.drawable.imag_zero;
		switch (time) {
		case 0:
			topoint = R.drawable.imag_zero;
			break;
		case 1:
			topoint = R.drawable.imag_one;
			break;
		case 2:
			topoint = R.drawable.imag_two;
			break;
		case 3:
			topoint = R.drawable.imag_three;
			break;
		case 4:
			topoint = R.drawable.imag_four;
			break;
		case 5:
			topoint = R.drawable.imag_five;
			break;
		case 6:
			topoint = R.drawable.imag_six;
			break;
		case 7:
			topoint = R.drawable.imag_seven;
			break;
		case 8:
			topoint = R.drawable.imag_eight;
			break;
		case 9:
			topoint = R.drawable.imag_nine;
			break;
		}
		return topoint;
	}

}
