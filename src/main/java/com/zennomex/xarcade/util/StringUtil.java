/*
 * Formats a byte count as a locale-formatted string with exactly two decimals and a K, M or G
 * suffix.
 */
package com.zennomex.xarcade.util;

import java.text.NumberFormat;

public class StringUtil {
	public static String getFileSizeString(Long fileSize) {
		// Null counts as zero, which yields 0.00K.
		if (fileSize == null) {
			fileSize = 0L;
		}
		StringBuilder sb = new StringBuilder();
		final NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		// The thresholds scale by 1000 but the divisors by 1024, so 2,000,000 bytes passes
		// 1,024,000 and prints as 1.91M.
		if (fileSize > 1024 * 1024 * 1000) {
			sb.append(nf.format(fileSize / (1024 * 1024 * 1024f))).append("G");
		} else if (fileSize > 1024 * 1000) {
			sb.append(nf.format(fileSize / (1024 * 1024f))).append("M");
		} else {
			sb.append(nf.format(fileSize / (1024f))).append("K");
		}
		return sb.toString();
	}

}
