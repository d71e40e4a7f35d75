/*
 * Formats a byte count as text with exactly two fraction digits and a K, M or G suffix.
 */
package com.hj.utils;

import java.text.NumberFormat;

public class StringUtil {

	public static String getFileSizeString(Long fileSize) {
		if (fileSize == null) {
			fileSize = 0L;
		}
		StringBuilder size = new StringBuilder();
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		// Cutoffs use 1000 multiples but divisors use 1024 ones, e.g. 1,500,000 bytes exceeds
		// 1,024,000 and gives 1.43M in an English locale; null gives 0.00K.
		if (fileSize > (1024 * 1024 * 1000)) {
			size.append(nf.format(fileSize / (float) (1024 * 1024 * 1024))).append("G");
		} else if (fileSize > (1024 * 1000)) {
			size.append(nf.format(fileSize / (float) (1024 * 1024))).append("M");
		} else {
			size.append(nf.format(fileSize / 1024f)).append("K");
		}
		return size.toString();
	}
}
