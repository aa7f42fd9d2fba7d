/*
 * Splits a bury id on underscores into up to three level names, skipping the first segment.
 */
package com.xw.monitor.track.entity;

public class BuryLibUtils {
    public static String[] getBuryIdLeve(String buryId){
        String[] mBuryIdLeve = new String[3];
        if(buryId != null && !buryId.isEmpty()){
            // click_a_b_c yields a, b, c. A three-part id leaves the third level null, and other
            // lengths give three nulls.
            String[] finalResult = buryId.split("_",0);
            if (finalResult.length == 4){//1级
                mBuryIdLeve[0] = finalResult[1];
                mBuryIdLeve[1] = finalResult[2];
                mBuryIdLeve[2] = finalResult[3];
            } else if (finalResult.length == 3){//2级
                mBuryIdLeve[0] = finalResult[1];
                mBuryIdLeve[1] = finalResult[2];
            }
        }
        return mBuryIdLeve;
    }
}
