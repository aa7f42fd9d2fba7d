/*
 * Uploads one log file to a logging service as the body of a single HTTP POST, with optional gzip
 * or encryption chosen by the static encrypt flag and the isZipper argument. doXrsPostRequest
 * first calls getTotalLines and checkTime to decide whether a small file may wait. It re-sends
 * leftover "_sub" pieces found by getSubHistory, and uses splitFile to cut a file over about 1.8
 * MiB into pieces that it uploads by calling itself. The static map of last successful upload
 * times per address is shared between doXrsPostRequest, checkTime and forceUpload.
 */
package com.evrirex.lib.unifylog;

import com.evrirex.lib.frameutils.file.XesCacheUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.unifylog.encrypt.EncrpyProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class UnifyLogNetWork {
    /**
     * Time in milliseconds of the last HTTP 200 per service address; it is written only on success
     * and read by checkTime.
     */
    private static Map<String, Long> mapUploadTime = new HashMap<>();
    /**
     * Counter appended to each requestSessionId; it is only incremented inside the synchronized
     * upload method.
     */
    private static int requestCount = 0;
    /**
     * Marks pieces made by splitFile; file names containing it skip the wait check and the
     * leftover-piece scan.
     */
    private static String subFileSuffix = "_sub";

    /**
     * Selects the body form: true sends the whole file AES-encrypted in one write, and false
     * streams it raw or gzipped.
     */
    public static  boolean encrypt = true;
    /**
     * Becomes true after the first call that opened the xesecrypt.txt copy stream, so that file is
     * opened, and truncated, at most once per process.
     */
    static boolean write = false;
    /**
     * Returns totalSends when the server answered 200 or a split file was handled. It returns 0
     * when the upload is deferred, fails or gets a non-200 answer, and Integer.MIN_VALUE when a
     * file over the size limit has at most one line. Callers treat any non-zero result as done.
     */
    public static synchronized int doXrsPostRequest(String serviceAddr, File file, Map<String, String> sendParams, boolean isZipper) {
        // Integer.MIN_VALUE when the file cannot be read; that value is not > 0, so such a file is
        // never held back by the interval check.
        int totalSends = getTotalLines(file);
        // Pieces are exempt: once split off, they are sent at once regardless of size or interval.
        // In debug mode the threshold is 0, so no file ever waits.
        if (!file.getName().contains(subFileSuffix)) {
            // small files wait until the upload interval has passed
            if (totalSends > 0 && totalSends < (UnifyLog.isDebug ? 0 : 30) && !checkTime(serviceAddr)) {
                return 0;
            }
        }
        // Retries pieces left behind by an earlier split of this same file, for example after a
        // failed piece upload or a crash. They are sent before the file's current contents.
        File[] childFiles = getSubHistory(file);
        if (childFiles != null && childFiles.length > 0) {
            for (File fileup : childFiles) {
                int successTotal = doXrsPostRequest(serviceAddr, fileup, sendParams, isZipper);
                // Any non-zero result, Integer.MIN_VALUE included, counts as handled, and the
                // piece is deleted; a 0 keeps it for the next call.
                if (successTotal != 0) {
                    XesFileUtils.deleteFile(fileup);
                }
            }
        }

        // 1.8 * 1024 * 1024 is 1887436.8 bytes, the same limit splitFile uses to decide how many
        // pieces to make.
        if (file.length() > 1.8 * 1024 * 1024) {
            // A single huge line cannot be split by lines, so the file is reported with
            // Integer.MIN_VALUE instead of being posted.
            if (totalSends <= 1) {
                return Integer.MIN_VALUE;
            }
            // Each piece name contains "_sub", so the recursive call below sends it directly
            // without this branch or the interval check.
            List<String> stringList = splitFile(file, totalSends);
            if (stringList.isEmpty()) {
                return 0;
            }
            for (int i = 0; i < stringList.size(); i++) {
                File fileup = new File(stringList.get(i));
                int successTotal = doXrsPostRequest(serviceAddr, fileup, sendParams, isZipper);
                if (successTotal != 0) {
                    XesFileUtils.deleteFile(stringList.get(i));
                }
            }
            // The total is returned even if some pieces failed. Those pieces stay on disk and are
            // found again by getSubHistory on a later call.
            return totalSends;
        }
        byte[] buffer = new byte[2048];
        int bodyLength = 0;
        // stays 0 unless the server answered 200
        int uploadedLines = 0;
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        GZIPOutputStream gZIPOutputStream = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // A raw copy of the request body is written here only on the first call; later calls
            // leave fileOutputStream null.
            if (!write) {
                fileOutputStream = new FileOutputStream(XesCacheUtil.getValidCacheDir() + "/xesecrypt.txt");
            }
            httpURLConnection = (HttpURLConnection) new URL(serviceAddr).openConnection();
            try {
                // For example "1700000000000_5": the current millis plus the running counter. It
                // is put into the caller's map, so the map keeps the last id after the call.
                String requestSessionId = (System.currentTimeMillis() + "_") + (requestCount++);
                sendParams.put("requestSessionId", requestSessionId);
                // Every entry of sendParams, the session id included, becomes an HTTP request
                // header rather than a form field.
                for (Map.Entry<String, String> entry : sendParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    httpURLConnection.addRequestProperty(key, value);
                }
                // Content-Encoding: gzip is only claimed when the stream itself is gzipped, i.e.
                // not encrypted. X-Log-CompressType is sent whenever isZipper is true.
                if (isZipper) {
                    if (!encrypt) {
                        httpURLConnection.addRequestProperty("Content-Encoding", "gzip");
                    }
                    httpURLConnection.addRequestProperty("X-Log-CompressType", "gzip");
                }
                if (encrypt) {
                    httpURLConnection.addRequestProperty("X-Log-EncryptType", "AES");
                    httpURLConnection.addRequestProperty("X-Log-Version", "2.1");
                }
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");

                outputStream = httpURLConnection.getOutputStream();
                // With encryption on, no GZIPOutputStream is created even when isZipper is true;
                // the encrypted bytes go straight to the connection stream.
                if (isZipper) {
                    gZIPOutputStream = null;
                    if (!encrypt) {
                        gZIPOutputStream = new GZIPOutputStream(outputStream);
                    }
                } else {
                    gZIPOutputStream = null;
                }
                // Reads the whole file into memory, so the body size equals the encrypted array
                // length rather than the file length.
                if (encrypt) {//加密
                    byte[] bytes = EncrpyProcess.encrypt(XesFileUtils.readFile2Bytes(file));
                    outputStream.write(bytes);
                    bodyLength += bytes.length;
                } else {
                    inputStream = new FileInputStream(file);
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        bodyLength += read;
                        // The debug copy only receives bytes on the plain, uncompressed path;
                        // gzipped bytes go only to the connection.
                        if (isZipper && !encrypt) {
                            gZIPOutputStream.write(buffer, 0, read);
                        } else {
                            outputStream.write(buffer, 0, read);
                            if (fileOutputStream != null) {
                                fileOutputStream.write(buffer, 0, read);
                            }
                        }
                    }
                }
                // write is set even on the encrypted path, where nothing was copied, so the copy
                // file is never opened again.
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    write = true;
                }
                // finish() writes the gzip trailer without closing the connection stream; without
                // it the server would get a truncated gzip body.
                if (isZipper && !encrypt) {
                    gZIPOutputStream.finish();
                } else {
                    outputStream.flush();
                }
                int responseCode = httpURLConnection.getResponseCode();
                // getResponseCode is what actually sends the request and waits for the reply,
                // bounded by the 15-second read timeout.
                if (responseCode != 200) {
                    LoggerFactory.getLogger("UnifyLog").d("res error code:" + responseCode);
                } else {
                    // Recording the time here restarts the interval, so the next small file for
                    // this address waits a full max_upload_time.
                    uploadedLines = totalSends;
                    mapUploadTime.put(serviceAddr, System.currentTimeMillis());

                    // A 200 with a status text other than "OK", in any case, still counts as a
                    // success but is reported as a log_upload_error event.
                    if (!"OK".equalsIgnoreCase(httpURLConnection.getResponseMessage())) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("msg", httpURLConnection.getResponseMessage());

                        UnifyLog.simpleSysLog("log_upload_error", map);
                    }
                }
                // An empty body is reported with whether the file still exists and its length, to
                // tell a deleted file from an empty one.
                if (bodyLength == 0) {
                    try {
                        Map<String, String> map = new HashMap<>();

                        map.put("fileexist", file.exists() + "");
                        if (file.exists()) {
                            map.put("filelength", file.length() + "");
                        }
                        UnifyLog.simpleSysLog("log_no_body", map);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each stream is closed in its own try, so a failing close does not stop the later
                // closes or the disconnect.
                if (isZipper && gZIPOutputStream != null) {
                    try {
                        gZIPOutputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                    return uploadedLines;
                }
                return uploadedLines;
            } catch (ProtocolException e) {
                // A failure inside the request, e.g. while writing or reading the response,
                // returns the current uploadedLines. That is still 0 unless the 200 branch was
                // already reached.
                e.printStackTrace();
                if (isZipper && gZIPOutputStream != null) {
                    try {
                        gZIPOutputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                    return uploadedLines;
                }
                return uploadedLines;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                if (isZipper && gZIPOutputStream != null) {
                    try {
                        gZIPOutputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                    return uploadedLines;
                }
                return uploadedLines;
            } catch (Exception e) {
                e.printStackTrace();
                if (isZipper && gZIPOutputStream != null) {
                    try {
                        gZIPOutputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                    return uploadedLines;
                }
                return uploadedLines;
            } catch (Throwable throwable) {
                // Errors, i.e. Throwables that are not Exceptions, are rethrown after cleanup, so
                // the caller sees them rather than a count.
                if (isZipper && gZIPOutputStream != null) {
                    try {
                        gZIPOutputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                throw throwable;
            }
        } catch (ProtocolException e) {
            // The outer handlers cover failures from opening the copy file, parsing the URL or
            // opening the connection, as well as errors rethrown from the inner block; apart from
            // those errors, they return uploadedLines.
            outputStream = null;
            gZIPOutputStream = null;
            e.printStackTrace();
            if (isZipper && gZIPOutputStream != null) {
                try {
                    gZIPOutputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
                return uploadedLines;
            }
            return uploadedLines;
        } catch (MalformedURLException e) {
            gZIPOutputStream = null;

            inputStream = null;
            e.printStackTrace();
            if (isZipper && gZIPOutputStream != null) {
                try {
                    gZIPOutputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
                return uploadedLines;
            }
            return uploadedLines;
        } catch (Exception e) {
            outputStream = null;
            inputStream = null;
            gZIPOutputStream = null;

            e.printStackTrace();
            if (isZipper && gZIPOutputStream != null) {
                try {
                    gZIPOutputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
                return uploadedLines;
            }
            return uploadedLines;
        } catch (Throwable throwable) {
            outputStream = null;
            gZIPOutputStream = null;
            inputStream = null;

            if (isZipper && gZIPOutputStream != null) {
                try {
                    gZIPOutputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw throwable;
        } finally {
            // Runs on every path, so the copy file stream opened on the first call is always
            // closed.
            CloseUtils.closeIO(fileOutputStream);
        }
    }

    /**
     * Returns the siblings whose path contains this file's path and ends with "_sub", e.g.
     * "log.txt0_sub" for "log.txt". It returns null for a piece, for a file without a parent, or
     * when listing fails.
     */
    private static File[] getSubHistory(final File file) {
        File[] list = null;
        if (file.getName().contains(subFileSuffix)) {
            return null;
        }
        if (file.getParentFile() != null) {
            list = file.getParentFile().listFiles(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    return f.getPath().contains(file.getPath()) && f.getPath().endsWith(subFileSuffix);
                }
            });
        }
        return list;
    }

    /**
     * Cuts the file by line count into pieces in the same directory and returns their paths in
     * order. Each line is passed to UnifyLogUtil.writeTxtToFile for the current piece.
     */
    private static List<String> splitFile(File cutFile, int totalSends) {
        // Piece count is length / 1887436 + 1, and lines are shared evenly. For example, 4,000,000
        // bytes and 10,000 lines gives 2 + 1 = 3 and 3333 lines per piece, hence four pieces, the
        // last holding one line.
        int numberPerLish = Math.max(1, totalSends / (int) (cutFile.length() / 1887436L + 1L));
        List<String> fileNames = new ArrayList<>();
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            try {
                fileInputStream = new FileInputStream(cutFile);
                // Reads as UTF-8, while getTotalLines counts lines with the platform default
                // charset.
                inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
                bufferedReader = new BufferedReader(inputStreamReader);
                int numIndex = -1;
                String childName = "";
                String parentPath = cutFile.getParent() + "/";
                int childIndex = 0;
                while (true) {
                    String data = bufferedReader.readLine();
                    if (data == null) {
                        break;
                    }
                    childIndex++;
                    int tefLishIndex = (childIndex - 1) / numberPerLish;
                    if (tefLishIndex != numIndex) {
                        // The name is recorded only when the index changes, so each piece appears
                        // once in the list, in order.
                        childName = cutFile.getName() + tefLishIndex + subFileSuffix;
                        fileNames.add(parentPath + childName);
                        numIndex = tefLishIndex;
                    }
                    UnifyLogUtil.writeTxtToFile(data, parentPath, childName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                for (String name : fileNames) {
                    XesFileUtils.deleteFile(name);
                }
                fileNames.clear();
            }
            // On a read error, the pieces created so far are deleted and an empty list is
            // returned.
            return fileNames;
        } finally {
            CloseUtils.closeIO(fileInputStream, inputStreamReader, bufferedReader);
        }
    }

    /**
     * Counts line terminators read through to the end, so "a\nb" gives 1 and an empty file gives
     * 0. Any exception yields Integer.MIN_VALUE.
     */
    public static int getTotalLines(File file) {
        try {
            FileReader in = new FileReader(file);
            LineNumberReader reader = new LineNumberReader(in);
            // Skipping consumes the whole stream, which makes LineNumberReader count every
            // terminator without keeping the text.
            reader.skip(Long.MAX_VALUE);
            int lines = reader.getLineNumber();
            reader.close();
            return lines;
        } catch (Exception e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * True when nothing has been sent to this address yet or at least max_upload_time milliseconds
     * have passed since its last HTTP 200.
     */
    private static boolean checkTime(String serviceAddr) {
        if (!mapUploadTime.containsKey(serviceAddr) || System.currentTimeMillis() - mapUploadTime.get(serviceAddr) >= UnifyLogConstants.max_upload_time) {
            return true;
        }
        return false;
    }

    /**
     * Emptying the map makes checkTime true for every address, so the next call sends even small
     * files at once.
     */
    public static void forceUpload() {
        mapUploadTime.clear();
    }
}
