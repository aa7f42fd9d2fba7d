/*
 * Holds one process-wide CheckInfo hook. invokeCheck passes each message and type to it, and does
 * nothing while no hook is set or after clearCheckInfo.
 */
package com.evrirex.lib.unifylog;

public class CheckHelper {
    private static CheckInfo  checkInfo;

    public static void addCheckInfo(CheckInfo checkInfo){
        CheckHelper.checkInfo = checkInfo;
    }

    public static void invokeCheck(String message,int type){
        if(checkInfo != null){
            checkInfo.invoke(message,type);
        }
    }

    public static void clearCheckInfo(){
        checkInfo = null;
    }

    public interface CheckInfo{
        public void invoke(String message,int type);
    }
}
