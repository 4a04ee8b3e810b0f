package com.norrevik.posmobile.util;

/**
 * Small text helpers.
 */
public class TextUtil {
    /**
     * Colour used for the highlighted part of labels built for Html.fromHtml.
     */
    private static final String HIGHLIGHT_COLOR = "#9E9E9E";

    /**
     * Wraps the text in a font tag, for example "(10%)" becomes
     * &lt;font color='#9E9E9E'&gt;(10%)&lt;/font&gt;. The text is not escaped.
     */
    public static String getHtmlColorString(String text) {
        return "<font color='" + HIGHLIGHT_COLOR + "'>" + text + "</font>";
    }

    /**
     * False for null, empty or whitespace-only text.
     */
    public static boolean isHaveValue(String value) {
        return value != null && value.trim().length() > 0;
    }
}
