/*
 * Maps answer and count strings to drawables for showing interaction results. getCommentShowType
 * looks up one character among A to Z, 0 to 9 and plus, and getCommentShowTimeType looks up only
 * digits and plus, both returning the same plus drawable. getCommentShowTime splits a count string
 * into single-character entries, capping the digits at five or six by the available width and
 * replacing a longer count with nines and a plus, so its entries can be passed one by one to
 * getCommentShowTimeType.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.ArrayList;

public class ChatInteractUtils {

    /*获取各个互动答案的drawable*/
    public static Drawable getCommentShowType(Context context, String type) {
        // Stays null when no case matches, so lowercase letters, other symbols or strings longer
        // than one character all return null.
        Drawable answerDrawable = null;
        // A switch on a String calls hashCode on it, so a null type throws NullPointerException
        // here instead of returning null.
        switch (type) {
            case "A":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_a);
                break;
            case "B":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_b);
                break;
            case "C":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_c);
                break;
            case "D":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_d);
                break;
            case "E":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_e);
                break;
            case "F":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_f);
                break;
            case "G":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_g);
                break;
            case "H":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_h);
                break;
            case "I":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_i);
                break;
            case "J":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_j);
                break;
            case "K":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_k);
                break;
            case "L":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_l);
                break;
            case "M":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_m);
                break;
            case "N":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_n);
                break;
            case "O":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_o);
                break;
            case "P":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_p);
                break;
            case "Q":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_q);
                break;
            case "R":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_r);
                break;
            case "S":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_s);
                break;
            case "T":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_t);
                break;
            case "U":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_u);
                break;
            case "V":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_v);
                break;
            case "W":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_w);
                break;
            case "X":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_x);
                break;
            case "Y":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_y);
                break;
            case "Z":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_z);
                break;
            case "0":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_0);
                break;
            case "1":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_1);
                break;
            case "2":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_2);
                break;
            case "3":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_3);
                break;
            case "4":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_4);
                break;
            case "5":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_5);
                break;
            case "6":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_6);
                break;
            case "7":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_7);
                break;
            case "8":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_8);
                break;
            case "9":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_9);
                break;
            // This is the same plus resource that getCommentShowTimeType returns for "+".
            case "+":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_plus);
                break;

        }

        return answerDrawable;
    }

    /*获取展示次数各个数字的drawable*/
    public static Drawable getCommentShowTimeType(Context context, String type) {
        // Only digits and plus match here; a letter that getCommentShowType accepts returns null,
        // and a null type throws just as in the method above.
        Drawable answerDrawable = null;
        switch (type) {
            case "0":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_0);
                break;
            case "1":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_1);
                break;
            case "2":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_2);
                break;
            case "3":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_3);
                break;
            case "4":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_4);
                break;
            case "5":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_5);
                break;
            case "6":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_6);
                break;
            case "7":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_7);
                break;
            case "8":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_8);
                break;
            case "9":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_time_9);
                break;
            case "+":
                answerDrawable = context.getResources().getDrawable(R.drawable.livebusiness_lec_comment_show_plus);
                break;
        }

        return answerDrawable;
    }


    /*获取展示次数*/
    public static ArrayList<String> getCommentShowTime(Context context, String nums) {

        // width is x4 minus x3 from the shared LiveVideoPoint instance and is used only to choose
        // the digit cap below.
        LiveVideoPoint xesCommonInfo = LiveVideoPoint.getInstance();
        int width = xesCommonInfo.x4 - xesCommonInfo.x3;

        ArrayList<String> arrayList = new ArrayList<String>();
        String str = null;
        // A null or empty nums skips all the work and the list is returned empty.
        if (nums != null && !"".equals(nums)) {
            // cc is 48dp plus six 17dp slots plus 10dp, each converted separately; if dp2px
            // returned 96, 34 and 20, cc would be 96 + 6 * 34 + 20 = 320.
            int cc = XesDensityUtils.dp2px(48) + XesDensityUtils.dp2px(17) * 6 + XesDensityUtils.dp2px(10);
            // Six is the cap used when width reaches cc, matching the six 17dp slots counted in
            // cc.
            int num = 6;
            // When width is below cc, one fewer digit is allowed: with width 300 and cc 320, num
            // becomes 5.
            if (width < cc) {
                num = 5;
            }
            // The length of the string is compared, not its numeric value; with num 6, "1234567"
            // gives six "9" entries and a "+", seven in all, while with num 5 "123456" gives five
            // "9" entries and a "+".
            if (nums.length() > num) {
                for (int j = 0; j < num; j++) {
                    // The real digits are not used on this path; only num copies of "9" are added
                    // before the plus.
                    arrayList.add("9");
                }
                arrayList.add("+");

            } else {
                // A string no longer than num is copied one character per entry in order, so "305"
                // gives "3", "0", "5".
                str = nums;
                for (int i = 0; i < nums.length(); i++) {
                    // Each pass takes the first remaining character and drops it from str; because
                    // the loop runs exactly nums.length() times, str is never empty when
                    // substring(0, 1) is called.
                    String sub = str.substring(0, 1);
                    str = str.substring(1);
                    arrayList.add(sub);
                }
            }
        }
        // Characters are passed through unchecked, so a non-digit in a short nums appears as its
        // own entry and would map to null in getCommentShowTimeType.
        return arrayList;
    }
}
