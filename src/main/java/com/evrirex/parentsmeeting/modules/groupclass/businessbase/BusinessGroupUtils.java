/*
 * Converts a percentage score into a share of a gold amount, rounding any fraction up.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

public class BusinessGroupUtils {

    /**
     * 换算假金币
     *
     * @param currentScore
     */
    public static int falseGoldCaculate(int currentScore, int falseGold) {
        // Example: a score of 85 and a gold amount of 10 give 850 / 100f = 8.5, which ceil turns
        // into 9.
        int calculateFalseGold = (int) Math.ceil((currentScore * falseGold) / 100f);
        return calculateFalseGold;
    }

}
