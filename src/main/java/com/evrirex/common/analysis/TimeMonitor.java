/*
 * Keeps named timers for one page and gathers their durations as strings in a results map that
 * starts with a "page" entry holding the page id. A timer is created on the first start or pause
 * for its name. endComputer stops it, drops it, and records the duration only if it is positive. A
 * name ending again after that finds no timer and changes nothing. Each method catches and prints
 * its own exceptions instead of throwing.
 */
package com.evrirex.common.analysis;

import java.util.HashMap;

public class TimeMonitor {
    private HashMap<String, TimeComputer> computerMap = new HashMap<>();
    private HashMap<String, String> resultsMap = new HashMap<>();


    public TimeMonitor(String pageId){
        resultsMap.put("page",pageId);
    }

    public void startComputer(String compute){
        try {
            TimeComputer timeComputer = computerMap.get(compute);
            if (timeComputer == null){
                timeComputer = new TimeComputer();
                computerMap.put(compute, timeComputer);
            }
            // A repeated start on a running timer is ignored.
            if (!timeComputer.isStarted){
                timeComputer.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void pauseComputer(String compute){
        try {
            TimeComputer timeComputer = computerMap.get(compute);
            // Pausing an unknown name creates a fresh timer just to pause it.
            if (timeComputer == null){
                timeComputer = new TimeComputer();
                computerMap.put(compute, timeComputer);
            }
            if (!timeComputer.isPaused){
                timeComputer.pause();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void endComputer(String compute){
        try {
            TimeComputer timeComputer = computerMap.get(compute);
            if (timeComputer != null){
                if (!timeComputer.isEnded){
                    long useTime =  timeComputer.stop();
                    // Removing the timer lets a later start under the same name begin from
                    // scratch.
                    computerMap.remove(compute);
                    if(useTime > 0){
                        // A timer named "page" would overwrite the page id entry here.
                        resultsMap.put(compute, String.valueOf(useTime));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public HashMap<String, String> getResultsMap(){
        return resultsMap;
    }

    /**
     * Clears the page entry too, so results read after this are empty.
     */
    public void detach(){
        try {
            computerMap.clear();
            resultsMap.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
