/*
 * Turns the short codes carried by a ChatInteractBean into drawables and splits its time string
 * into the cells that the digit strip shows. getCommentShowType maps the badge code and
 * getCommentShowTimeType maps each cell. getCommentShowTime decides how many cells fit in the
 * comment box width read from LiveVideoPoint, and it caps longer values as all nines plus a "+".
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.ArrayList;

public class ChatInteractUtils {

    /**
     * Maps one code to its badge drawable: the digits "0" to "9", the capital letters "A" to "Z"
     * and "+". Any other string, including lowercase letters or codes longer than one character,
     * returns null. A null code throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    public static Drawable getCommentShowType(Context context, String commentShowType) {
        Drawable show_type;
        switch (commentShowType) {
            case "0":
                // Each call loads a new Drawable object from resources, so every bound row gets
                // its own instance.
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_0);
                break;
            case "1":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_1);
                break;
            case "2":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_2);
                break;
            case "3":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_3);
                break;
            case "4":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_4);
                break;
            case "5":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_5);
                break;
            case "6":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_6);
                break;
            case "7":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_7);
                break;
            case "8":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_8);
                break;
            case "9":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_9);
                break;
            case "A":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_a);
                break;
            case "B":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_b);
                break;
            case "C":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_c);
                break;
            case "D":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_d);
                break;
            case "E":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_e);
                break;
            case "F":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_f);
                break;
            case "G":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_g);
                break;
            case "H":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_h);
                break;
            case "I":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_i);
                break;
            case "J":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_j);
                break;
            case "K":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_k);
                break;
            case "L":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_l);
                break;
            case "M":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_m);
                break;
            case "N":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_n);
                break;
            case "O":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_o);
                break;
            case "P":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_p);
                break;
            case "Q":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_q);
                break;
            case "R":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_r);
                break;
            case "S":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_s);
                break;
            case "T":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_t);
                break;
            case "U":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_u);
                break;
            case "V":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_v);
                break;
            case "W":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_w);
                break;
            case "X":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_x);
                break;
            case "Y":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_y);
                break;
            case "Z":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_z);
                break;
            case "+":
                show_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_plus);
                break;
            // Unknown codes fall through to null, which the adapter sets as a blank background.
            default:
                show_type = null;
        }
        return show_type;
    }

    /**
     * Maps one cell of the digit strip to its drawable, covering only "0" to "9" and "+". Letters
     * and any other strings return null, and a null cell throws NullPointerException at the
     * switch.
     */
    public static Drawable getCommentShowTimeType(Context context, String timeItem) {
        Drawable show_time_type;
        switch (timeItem) {
            case "0":
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_0);
                break;
            case "1":
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_1);
                break;
            case "2":
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_2);
                break;
            case "3":
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_3);
                break;
            case "4":
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_4);
                break;
            case "5":
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_5);
                break;
            case "6":
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_6);
                break;
            case "7":
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_7);
                break;
            case "8":
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_8);
                break;
            case "9":
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_time_9);
                break;
            case "+":
                // The "+" cell reuses the same plus drawable as the type badge rather than a
                // time-specific one.
                show_time_type = context.getResources().getDrawable(R.drawable.livepublic_comment_show_plus);
                break;
            default:
                show_time_type = null;
        }
        return show_time_type;
    }

    /**
     * Returns the cells to draw for a time string. A null or empty string yields an empty list, so
     * the strip shows nothing. Strings up to the capacity are split into one-character cells, and
     * longer ones become capacity nines followed by "+".
     */
    public static ArrayList<String> getCommentShowTime(Context context, String showTime) {
        LiveVideoPoint livePoint = LiveVideoPoint.getInstance();
        // The available width is x4 minus x3 from the shared LiveVideoPoint instance, and it is
        // compared below with dp2px results.
        int commentWidth = (livePoint.x4 - livePoint.x3);//信息框总宽度
        ArrayList<String> showTimeList = new ArrayList<>();
        if (showTime == null || "".equals(showTime)) {
            return showTimeList;
        }
        // All three widths are converted from dp to pixels with XesDensityUtils before the
        // comparison, so the capacity can differ with screen density.
        int commentTypeW = XesDensityUtils.dp2px(48);
        int commentTimeW = XesDensityUtils.dp2px(17);
        int commentShowTimeMaxW = XesDensityUtils.dp2px(10);
        // Default capacity; it can only drop to 5 and never rises above 6.
        int commentShowTime = 6;
        // Six cells need room for the 48dp badge, six 17dp digits and a 10dp plus, so 48 + 6 × 17
        // + 10 = 160dp. A narrower box drops the capacity to five.
        if (commentWidth < (commentTypeW + commentTimeW * commentShowTime + commentShowTimeMaxW)) {
            commentShowTime = 5;
        }
        String showT = showTime;
        // Example with capacity 6: "123" becomes ["1", "2", "3"] and "123456" becomes six
        // single-digit cells. Characters are not checked, so a letter passes through and later
        // gets a null drawable.
        if (showTime.length() <= commentShowTime) {
            for (int i = 0; i < showTime.length(); i++) {
                // Each pass takes the first remaining character and drops it from showT, so after
                // showTime.length() passes showT is empty.
                String showItem = showT.substring(0, 1);
                showT = showT.substring(1);
                showTimeList.add(showItem);
            }
        } else {
            // Example: with capacity 6, "1234567" has seven characters and becomes ["9", "9", "9",
            // "9", "9", "9", "+"]; with capacity 5, "123456" becomes five nines and "+".
            for (int i = 0; i < commentShowTime; i++) {
                showTimeList.add("9");
            }
            showTimeList.add("+");
        }
        return showTimeList;
    }
}
