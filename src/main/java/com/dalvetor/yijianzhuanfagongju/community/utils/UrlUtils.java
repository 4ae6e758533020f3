/*
 * Finds http, https and www-prefixed addresses in text with a regex and marks each match with a
 * URLSpan. A TextView with a link movement method then opens the address when tapped.
 */
package com.dalvetor.yijianzhuanfagongju.community.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the web addresses in a post's text tappable links.
 */
public class UrlUtils {

    /**
     * A match runs until the first character outside the set, such as a space or a Chinese
     * character. Trailing characters in the set, such as a comma or a closing parenthesis, stay
     * inside the link.
     */
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    public static CharSequence formatUrlString(String contentStr) {
        if (contentStr == null) {
            // Null text becomes empty text rather than an error.
            return "";
        }
        SpannableString sp = new SpannableString(contentStr);
        Matcher m = URL.matcher(contentStr);
        while (m.find()) {
            String url = m.group();
            sp.setSpan(new URLSpan(url.startsWith("www.") ? "http://" + url : url), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
