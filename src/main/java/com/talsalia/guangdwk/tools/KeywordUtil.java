/*
 * Gives every non-overlapping occurrence of a keyword in a text its own foreground colour span.
 */
package com.talsalia.guangdwk.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class KeywordUtil {

	/**
	 * 把 text 中出现的每个 keyword 设为 color 色
	 */
	public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
		SpannableString s = new SpannableString(text);
		int start = text.indexOf(keyword);
		while (start >= 0) {
			s.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The search resumes after each match, so overlapping hits are skipped: in "aaa" with
			// "aa", only the first two characters are coloured.
			start = text.indexOf(keyword, start + keyword.length());
		}
		return s;
	}
}
