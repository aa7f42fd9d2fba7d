/*
 * Runs as a background thread that sweeps three folders under the app's external files directory
 * (errorlog, exceptionlog and anr), reads each matching file as one string and passes it to upload
 * through uploadError or uploadAnr. A file is deleted when it cannot be read or when its upload
 * reports success, so any file left behind is tried again on a later run. Error logs are sent only
 * under the real-time report policy with a network, and are split into chunks. The other two kinds
 * are sent whole. prepareEventJSON assembles an event envelope from shared preferences, device
 * info and UmsConstants session values.
 */
package com.evrirex.lib.analytics.umsagent;

import android.content.Context;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class XesUploadHistoryLog extends Thread{
	private Logger logger = LoggerFactory.getLogger("XesUploadHistoryLog");
	 /**
	  * Read by run and prepareEventJSON for storage, preferences, policy and network checks, so it
	  * must be set before the thread starts.
	  */
	 public Context context;
	
    public XesUploadHistoryLog(Context paramContext)
    {
        this.context = paramContext;
    }
    
    /**
     * Builds a two-level object: top-level identity fields (user, page, session, client time) and
     * a nested data object holding version, device, event id, label and attachment path. The
     * single timestamp l feeds both clits and the formatted date, so the two agree. A
     * JSONException is logged and the partly filled object is returned, never null.
     */
    private JSONObject prepareEventJSON(String eventId,String label,int acc,String filePath)
    {
        JSONObject localJSONObject = new JSONObject();
	    try
	    {
	        SharedPrefUtil localSharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(this.context);
	        long l = System.currentTimeMillis();
	        localJSONObject.put("userid", CommonUtil.getUserIdentifier(this.context));
            localJSONObject.put("logid", "");
            localJSONObject.put("xesid", "");
            // Page comes from the stored CurrentPage preference, falling back to the current
            // activity name when none is stored.
            localJSONObject.put("pageid",
                    localSharedPrefUtil.getValue("CurrentPage", CommonUtil.getActivityName(this.context)));
            localJSONObject.put("sessid", UmsConstants.SessionId);
	        localJSONObject.put("clits", l);
            localJSONObject.put("appid", "YOUR_APP_ID");
            localJSONObject.put("devid", "8");
            localJSONObject.put("clientid", "9");
            localJSONObject.put("loglevel", "error");
            JSONObject objNew = new JSONObject();
	        objNew.put("version",
                    localSharedPrefUtil.getValue("version", ""));
            objNew.put("systemVersion", DeviceInfo.getOsVersion());
	        objNew.put("date",CommonUtil.getFormatTime(l));
            objNew.put("devicename", DeviceInfo.getDeviceName());
	        objNew.put("attachment", filePath);
	        objNew.put("eventid", eventId);
	        objNew.put("label", label);
            objNew.put("tinkerid", UmsConstants.TINKER_ID);
            objNew.put("subversion", UmsConstants.SUB_VERSION);
            objNew.put("processcreatetime", UmsConstants.PROCRESS_CREATE_TIME);
            // Each call takes the next value of the shared SystemLogUtil.logIndex counter, so
            // building an event advances that counter.
            objNew.put("usinglogindex", "" + SystemLogUtil.logIndex.getAndIncrement());
	        localJSONObject.put("data", objNew);
	    }
	    catch (JSONException localJSONException)
	    {
	        logger.e(localJSONException);
	    }
	    return localJSONObject;
    }
    
    /**
      * 说明 使用后台线程 处理
      *
      * @see java.lang.Thread#run()
    */
    @Override
    public void run()
    {
        // Each folder pass has its own try block, so an exception in one pass is logged and the
        // next pass still runs. For example, getExternalFilesDir can return null when external
        // storage is unavailable, and then listFiles throws.
        try
        {
            File[] fileErr = context.getExternalFilesDir("/parentsmeeting/errorlog/").listFiles();
            if (fileErr != null)
            {
                logger.i("run:errorlog:files=" + fileErr.length);
                for (int i = 0; i < fileErr.length; i++)
                {
                    File errFile = fileErr[i];
                    if (errFile.getName().startsWith("error"))
                    {
                        // Checked per file: outside real-time mode the file is skipped but stays
                        // on disk for a later run.
                        if (CommonUtil.getReportPolicyMode(context) != UmsAgent.SendPolicy.REALTIME)
                        {
                            // 必须明示方式的发送模式下才可以发送错误报告  
                            continue;
                        }
                        if (CommonUtil.isNetworkAvailable(context))
                        {
                            String content = readFromFile(errFile);
                            // A file that cannot be read is deleted rather than retried.
                            if (content == null)
                            {
                                errFile.delete();
                                continue;
                            }
                            int totalLen = content.length();
                            // Ceiling division. If ERROR_MAX_LENGHT were 1000 and the content 2500
                            // characters, 2500/1000 gives 2, the remainder 500 raises it to 3, and
                            // the slices are 0-1000, 1000-2000 and 2000-2500.
                            int total = totalLen / UmsConstants.ERROR_MAX_LENGHT;
                            if (totalLen % UmsConstants.ERROR_MAX_LENGHT != 0)
                            {
                                total++;
                            }
                            boolean allSuccess = true;
                            // The time is taken once before the loop, so every chunk of this file
                            // carries the same prefix, e.g. "time,total=3,j=1,,,," followed by its
                            // slice.
                            long time = System.currentTimeMillis();
                            // A failed chunk does not stop the loop. Empty content gives total 0,
                            // so no upload happens, allSuccess stays true and the file is deleted.
                            for (int j = 0; j < total; j++)
                            {
                                int endIndex =
                                        Math.min(UmsConstants.ERROR_MAX_LENGHT * j + UmsConstants.ERROR_MAX_LENGHT, content.length());
                                boolean result =
                                        uploadError(time + ",total=" + total + ",j=" + j + ",,,,"
                                                + content.substring(UmsConstants.ERROR_MAX_LENGHT * j, endIndex));
                                if (!result)
                                {
                                    allSuccess = false;
                                }
                            }
                            // One failed chunk keeps the file, and the next run resends every
                            // chunk, including those that succeeded.
                            if (allSuccess)
                            { //移除文件
                                errFile.delete();
                            }
                        }
                    }
                }
            }
            else
            {
                logger.i("run:errorlog:files=null");
            }
        }
        catch (Exception e)
        {
            logger.e("run:errorlog", e);
        }
        try
        {
            File[] fileAppErr = context.getExternalFilesDir("/parentsmeeting/exceptionlog/").listFiles();
            if (fileAppErr != null)
            {
                logger.i("run:exceptionlog:files=" + fileAppErr.length);
                for (int i = 0; i < fileAppErr.length; i++)
                {
                    File errFile = fileAppErr[i];
                    // Exception logs have no policy or network check and are sent in one call. The
                    // file is deleted when it is unreadable or the upload succeeds.
                    if (errFile.getName().startsWith("error"))
                    {
                        String content = readFromFile(errFile);
                        if (content == null || uploadError(content))
                        {
                            errFile.delete();
                        }
                    }
                }
            }
            else
            {
                logger.i("run:exceptionlog:files=null");
            }
        }
        catch (Exception e)
        {
            logger.e("run:exceptionlog", e);
        }
        try
        {
            File[] fileErr = context.getExternalFilesDir("/parentsmeeting/anr").listFiles();
            if (fileErr != null)
            {
                logger.i("run:anr:files=" + fileErr.length);
                for (int i = 0; i < fileErr.length; i++)
                {
                    File errFile = fileErr[i];
                    // ANR files are matched by the anr prefix and sent under the XES_APP_ANR event
                    // id and label.
                    if (errFile.getName().startsWith("anr"))
                    {
                        String content = readFromFile(errFile);
                        if (content == null || uploadAnr(content))
                        {
                            errFile.delete();
                        }
                    }
                }
            }
            else
            {
                logger.i("run:anr:files=null");
            }
        }
        catch (Exception e)
        {
            logger.e("run:anr", e);
        }
    }
    
    private boolean uploadError(String content)
    {
        return upload("XESThrowable", "ERROR",content);
    }
    private boolean uploadAnr(String content)
    {
        return upload("XES_APP_ANR", "XES_APP_ANR",content);
    }
    
    /**
     * readLine strips line terminators, so lines are joined with no separator. An empty file
     * yields "", and a read failure yields null, which run treats as a file to delete.
     */
    public String readFromFile(File file)
    {
        try
        {
            File myFile = file;
            BufferedReader br = new BufferedReader(new FileReader(myFile));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null)
            {
                total.append(line);
            }
            return total.toString();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
        
    }
    
    private boolean upload(String eventId,String label,String content) {
		return true;
	}
}
