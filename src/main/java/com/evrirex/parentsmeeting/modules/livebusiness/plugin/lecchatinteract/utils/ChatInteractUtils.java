/*
 * Turns comment counts and keys into the small glyph images shown with chat comments.
 * getCommentShowTime splits a count string into single characters, capping it at five or six
 * depending on the width of the message area, and the two getCommentShow...Type methods map each
 * such character to its drawable. A count that is too long is shown as a run of nines followed by
 * a plus sign.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.ArrayList;

public class ChatInteractUtils {

    /**
     * Accepts one-character keys from the digits, upper-case A to Z and plus; lower-case letters,
     * longer strings and any other key give null, and a null key throws NullPointerException, as
     * with any switch on a String.
     */
    public static Drawable getCommentShowType(Context context, String key) {
        switch (key) {
            case "1":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_1);

            case "2":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_2);

            case "3":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_3);

            case "4":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_4);

            case "5":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_5);

            case "6":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_6);

            case "7":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_7);

            case "8":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_8);

            case "9":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_9);

            case "0":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_0);

            case "A":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_a);

            case "B":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_b);

            case "C":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_c);

            case "D":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_d);

            case "E":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_e);

            case "F":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_f);

            case "G":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_g);

            case "H":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_h);

            case "I":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_i);

            case "J":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_j);

            case "K":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_k);

            case "L":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_l);

            case "M":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_m);

            case "N":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_n);

            case "O":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_o);

            case "P":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_p);

            case "Q":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_q);

            case "R":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_r);

            case "S":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_s);

            case "T":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_t);

            case "U":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_u);

            case "V":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_v);

            case "W":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_w);

            case "X":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_x);

            case "Y":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_y);

            case "Z":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_z);

            case "+":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_plus);

            // Callers must handle null for keys outside the table, such as "a" or "10".
            default:
                return null;
        }
    }

    /**
     * The digit-only counterpart: it covers 0 to 9 and plus, so letters give null here even though
     * getCommentShowType has images for them.
     */
    public static Drawable getCommentShowTimeType(Context context, String key) {
        switch (key) {
            case "1":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_1);

            case "2":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_2);

            case "3":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_3);

            case "4":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_4);

            case "5":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_5);

            case "6":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_6);

            case "7":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_7);

            case "8":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_8);

            case "9":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_9);

            case "0":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_0);

            // Plus shares one drawable with getCommentShowType, unlike the digits, which have
            // separate time images.
            case "+":
                return context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_plus);

            default:
                return null;
        }
    }


    /**
     * The result holds one-character strings, each of which getCommentShowTimeType can turn into
     * an image; context is not used.
     */
    public static ArrayList<String> getCommentShowTime(Context context, String key, Rect msgRect) {
        // msgRect is read before the key check, so it must be non-null even when the key is empty.
        int rvWidth = msgRect.width();
        ArrayList<String> commentTime = new ArrayList<>();
        String str = "";
        // A null or empty key gives an empty list rather than null.
        if (key == null || "".equals(key)) {
            return commentTime;
        }
        int showNum = 6;
        int commentLength = key.length();
        // The threshold is 48dp + 6 × 17dp + 10dp = 160dp, in pixels for the current density; a
        // message area narrower than that lowers the cap from six to five characters.
        if (rvWidth < XesDensityUtils.dp2px(48.0F) + XesDensityUtils.dp2px(17.0F) * 6 + XesDensityUtils.dp2px(10.0F) ) {
            showNum = 5;
        }


        // Example: key "42" with the cap at six gives ["4", "2"]; the key is not checked for
        // digits, so "a1" passes through as ["a", "1"].
        if (commentLength <= showNum) {
            str = key;
            // Each pass takes the first char of the remaining text and drops it, so the loop runs
            // once per UTF-16 char of the key.
            for (int i = 0; i < key.length(); i++) {
                String s = str.substring(0, 1);
                str = str.substring(1);
                commentTime.add(s);
            }
        } else {
            // Example: key "1234567" with cap six gives six "9" entries then "+"; with a narrow
            // area and key "123456" the cap is five, giving five nines and a plus, so the list is
            // one longer than the cap.
            for (int i = 0; i < showNum; i++) {
                commentTime.add("9");
            }
            commentTime.add("+");
        }

        return commentTime;
    }
}
