/*
 * Sends a prepared OCR request body as an HTTP POST on a pool thread, parses the JSON reply into
 * an OcrRequestResult, and reports to the listener on the main thread. runOnThread queues
 * executeReal. executeReal opens the connection, writes the body, reads and parses the reply,
 * closes the streams, then posts the callback. Any exception along the way leaves ocrResult null,
 * which the callback reports as a failure.
 */
package com.evrirex.common.ocr;

import android.os.Handler;
import android.os.Looper;

import com.evrirex.common.util.ExecutorUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class OcrRequestPoster {

    /**
     * Main-looper handler shared by every poster and created on first use in executeReal.
     */
    static Handler uiHandler;

    private HttpURLConnection connection;

    private String bodyContent;

    private OcrRequestListener listener;

    /**
     * Stays null unless the whole request and parse succeed; the posted callback reads it to
     * choose success or failure.
     */
    private OcrRequestResult ocrResult;

    public OcrRequestPoster(String bodyContent, OcrRequestListener listener) {
        this.bodyContent = bodyContent;
        this.listener = listener;
    }

    protected void runOnThread() {
        ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                executeReal();
            }
        });
    }

    protected void executeReal() {
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL("http://ocr.example");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // Asks the server to close the connection after this single exchange.
            connection.setRequestProperty("Connection", "Close");
            connection.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + "PP**OCR**LIB");
            connection.connect();
            os = connection.getOutputStream();
            // getBytes() encodes the JSON text with the platform default charset.
            os.write(bodyContent.getBytes());
            os.flush();
            is = connection.getInputStream();
            String result = readString(is);
            int statu = 0;
            int errorStroke = 0;
            String token = "";
            String errorMsg = "";
            String text = "";
            int normScore = 0;
            // A reply that is not a JSON object throws here, and the request ends in a failure
            // callback.
            JSONObject reObject = new JSONObject(result);
            // Missing scalar fields fall back to 0 or an empty string instead of failing.
            statu = reObject.optInt("status");
            errorStroke = reObject.optInt("errorStroke");
            token = reObject.optString("token", "");
            errorMsg = reObject.optString("errorMsg", "");
            JSONObject ocrResultJson = reObject.optJSONObject("ocrResult");
            if (ocrResultJson != null) {
                // Only the first element of the text and norScore arrays is kept. If either key
                // holds something other than an array, getJSONArray throws and the request fails.
                if (ocrResultJson.has("text")) {
                    JSONArray textJsonArr = ocrResultJson.getJSONArray("text");
                    if (textJsonArr.length() > 0) {
                        text = textJsonArr.getString(0);
                    }
                }
                if (ocrResultJson.has("norScore")) {
                    JSONArray textJsonArr = ocrResultJson.getJSONArray("norScore");
                    if (textJsonArr.length() > 0) {
                        normScore = textJsonArr.getInt(0);
                    }
                }
            }
            ocrResult = new OcrRequestResult(statu, errorStroke, token, errorMsg, result, text, normScore);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleanup runs after the try block, so it happens on both the success and failure paths.
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (connection != null) {
            connection.disconnect();
        }

        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }

        Runnable realRunnable = new Runnable() {
            @Override
            public void run() {
                //回调为空时直接返回，避免空指针崩溃
                if (listener == null) {
                    return;
                }

                if (ocrResult != null) {
                    listener.onRequestSuccess(ocrResult);
                } else {
                    listener.onRequestFailure();
                }
            }
        };
        // Posting moves the listener call onto the main thread, whichever pool thread ran the
        // request.
        uiHandler.post(realRunnable);
    }

    /**
     * Joins the reply lines with their line breaks dropped, e.g. "{" and "}" on two lines become
     * "{}". The reader uses the default charset, and closing it also closes the stream.
     */
    protected String readString(InputStream inputStream) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder buffer = new StringBuilder();
        String line = "";
        while ((line = in.readLine()) != null) {
            buffer.append(line);
        }
        in.close();
        return buffer.toString();
    }
}
