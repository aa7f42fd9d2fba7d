package com.evrirex.parentsmeeting.widget.expressionView.util;

/**
 * The built-in expression tables. The emoji category's pictures come from files (see the emoji
 * helper of the live room), so its drawable tables are empty; the bottom tables describe the one
 * category tab.
 */
public final class Expressions {
    /** Category id of the emoji expressions. */
    public static final int exPressionCatogary = 1;

    /** Drawables of the still pictures of built-in expressions. */
    public static int[] exPressionJpgImages = new int[0];
    /** Drawables of the animated pictures of built-in expressions. */
    public static int[] exPressionGifImages = new int[0];
    /** Ids of built-in expressions. */
    public static String[] exPressionIds = new String[0];
    /** Texts of built-in expressions. */
    public static String[] exPressionNames = new String[0];

    /** Tab pictures of the categories. */
    public static int[] bottomImageResource = {android.R.drawable.ic_menu_gallery};
    /** Ids of the categories' tabs. */
    public static int[] imageResourceId = {exPressionCatogary};
    /** Names of the categories' tabs. */
    public static String[] imageResourceName = {"emoji"};

    private Expressions() {
    }
}
