/*
 * Highlights a keyword in text by wrapping each occurrence in HTML tags and parsing the result
 * with Html.fromHtml into styled text. When there is nothing to highlight, or the color is
 * invalid, the text is parsed as it is.
 */
package com.fenvidor.comic.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class HtmlUtils {
	/**
	 * The color must be six hex digits without '#', such as "ff6600". Every occurrence is wrapped,
	 * and str itself is also read as HTML.
	 */
	public static Spanned highlight(String color, String str, String keyword, boolean bold) {
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(str) || !str.contains(keyword)
				|| !isHexColor(color)) {
			return Html.fromHtml(str);
		}

		String formatStr = str.replace(keyword,
				String.format(bold ? "<b><font color=\"#%s\">%s</font></b>" : "<font color=\"#%s\">%s</font>",
						color, keyword));
		return Html.fromHtml(formatStr);
	}
	
	public static Spanned highlightKeyword(String str, String keyword) {
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(str) || !str.contains(keyword)) {
			return Html.fromHtml(str);
		}

		String formatStr = str.replace(keyword, String.format("<b>%s</b>", keyword));
		return Html.fromHtml(formatStr);
	}
	
	/**
	 * Exactly six hex digits; "#ff6600" and three-digit forms are rejected.
	 */
	public static boolean isHexColor(String color) {
		return TextUtils.isEmpty(color) ? false : Pattern.matches("[a-f0-9A-F]{6}", color);
	}
}
