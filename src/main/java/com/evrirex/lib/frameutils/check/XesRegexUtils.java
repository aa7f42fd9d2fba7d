package com.evrirex.lib.frameutils.check;

import java.util.regex.Pattern;

/**
 * Regular expression helpers.
 */
public class XesRegexUtils {

    private static final Pattern LINE_BREAKS = Pattern.compile("[\\r\\n\\t]+");
    private static final Pattern SPACES = Pattern.compile(" {2,}");

    /**
     * Normalises a chat message before it is sent or shown: line breaks and tabs become a single
     * space, runs of spaces are collapsed and the ends are trimmed.
     */
    public static String chatSendContentDeal(String content) {
        if (content == null) return "";
        String s = LINE_BREAKS.matcher(content).replaceAll(" ");
        s = SPACES.matcher(s).replaceAll(" ");
        return s.trim();
    }

    public static String getReplaceAll(String input, String regex, String replacement) {
        if (input == null) return null;
        return Pattern.compile(regex).matcher(input).replaceAll(replacement);
    }

    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
