/*
 * Loads face-mode definitions bundled in the app's assets and caches them in a static list.
 * getFaceModeList walks each subfolder of the "shangtangface" asset folder and reads every ".json"
 * file through getStringFromAssets. It passes the parsed JSON to FaceModeParse.parse and records
 * where the file came from.
 */
package com.cyranor.filter.glfilter.resource;

import android.content.Context;

import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.filter.glfilter.resourcest.FaceModeParse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResourceHelper extends ResourceBaseHelper {
    private static final String ResourceDirectory = "Resource";
    /**
     * This cache is returned directly to callers, so anything they add or remove changes what
     * later calls see.
     */
    private static final List<FaceMode> mFaceModeList = new ArrayList<>();

    private ResourceHelper() {

    }
    /**
     * 获取人脸模式
     * @param mContext
     */
    public static List<FaceMode> getFaceModeList(Context mContext) {

        // Scanning happens only while the cache is empty, so if no file yields a FaceMode the
        // assets are listed again on the next call.
        if (mFaceModeList.isEmpty()) {

            String shangtangfaceStrAssets = "shangtangface";

            try {
                String[] list = mContext.getAssets().list(shangtangfaceStrAssets);

                for (int i = 0; i < list.length; i++) {

                    String dirName = list[i];

                    String[] dirNames = mContext.getAssets().list( shangtangfaceStrAssets + "/" + dirName);

                    for (int j = 0; j < dirNames.length; j++) {
                        String jsonFileName = dirNames[j];

                        if (jsonFileName.endsWith(".json")) {

                            try {

                                String stickerPathStr = shangtangfaceStrAssets + "/" + dirName+"/"+jsonFileName;

                                String jsonFileStr = ResourceHelper.getStringFromAssets(mContext,stickerPathStr);

                                // A null string means the asset could not be opened or read. A
                                // JSONException from a malformed file skips only that file, while
                                // an IOException from listing stops the scan and keeps the modes
                                // added so far.
                                if (jsonFileStr != null) {
                                    JSONObject jsonObject = new JSONObject(jsonFileStr);

                                    FaceMode faceMode = FaceModeParse.parse(jsonObject);

                                    // The name keeps its ".json" extension, and the path is the
                                    // subfolder only, without the file name.
                                    faceMode.setName(jsonFileName);
                                    faceMode.setPath(shangtangfaceStrAssets + "/" + dirName);
                                    faceMode.setFromFile(false);
                                    mFaceModeList.add(faceMode);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }


                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

        return mFaceModeList;
    }



    /**
     * Reads a whole asset as text, joining lines with no separator so line breaks are dropped, and
     * returns null if opening or reading throws anything.
     */
    public static String getStringFromAssets(Context context, String fileName){
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName));
            try (BufferedReader bufReader = new BufferedReader(inputReader)) {
                String line = "";
                String Result = "";
                while ((line = bufReader.readLine()) != null)
                    Result += line;

                inputReader.close();

                return Result;
            }
        } catch (Exception e) {
            //emptry, cause of nothing todo here
        }
        return null;
    }

}
