/*
 * Loads the region list for the area picker and looks up a city from coordinates. getCityList runs
 * its work in an XSAsykTask. getAreaText reads the downloaded area_data.json when a non-empty file
 * exists; otherwise it reads the bundled asset and starts a server download. getCityLst then
 * flattens the province, city and town JSON into one list of CityEntity, sortAreaList orders it by
 * pinyin, and initIndexData and initAreaIndexStr build letter groups over that order. The three
 * lists reach the caller's callback together, and empty text or a parse failure gives one failure
 * callback instead. getCityByLocation is a separate network lookup through the LoginHttpManager
 * built in the constructor.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.util.LoadFileCallBack;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.frameutils.file.XesFilePathProvider;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.XSAsykTask;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.AreaIndexEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LocationCityInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区数据：优先读取已下载的地区数据文件，没有则从assets读取
 */
public class AreaSelectBll extends BaseBll {


    //直辖市编码 北京、天津、重庆、上海
    private String[] dirCitys = new String[]{"110000","120000", "500000", "310000"};
    //直辖镇编码
    private String[] dirTown = new String[]{"419000","429000","469000","659000"};

    /**
     * Only getCityByLocation uses this manager; building the area list reads local data and
     * downloads through LoadFileUtils instead.
     */
    private LoginHttpManager mHttpManager;

    public AreaSelectBll(Context context) {
        super(context);
        mHttpManager = new LoginHttpManager(context);
    }

    /**
     * 首先从下载的地区数据文件拿数据，如果拿不到 从assets里面拿
     * 获取地址列表
     */
    public void getCityList(final DataLoadEntity mDataLoadEntityMain, final AbstractBusinessDataCallBack callBack) {

        // These fields carry results from doInBack to postTask. success stays false unless parsing
        // produced at least one entry, so postTask can tell an empty or unreadable source from a
        // real list.
        new XSAsykTask() {

            List<CityEntity> areaList;
            List<AreaIndexEntity> areaIndexEntityList;
            List<String> areaIndexStrList;
            boolean success;

            @Override
            public void preTask() {
                // Posts the loading state on the caller's DataLoadEntity; postTask posts the
                // matching end state on the same object.
                postDataLoadEvent(mDataLoadEntityMain.beginLoading());
            }

            @Override
            public void postTask() {
                // The end-of-loading event is posted whether or not parsing succeeded. The outcome
                // reaches the caller only through callBack, so with a null callBack a failure
                // shows nowhere except this event.
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                if (null != callBack) {
                    if (success) {
                        // Passes the sorted entries, their letter groups and the group letters.
                        // The start and end positions of each group index into the sorted list,
                        // and letter i names group i.
                        callBack.onDataSucess(areaList,areaIndexEntityList,areaIndexStrList);
                    } else {
                        callBack.onDataFail(0, "地区数据获取失败");
                    }
                }
            }

            @Override
            public void doInBack() {
                // Reads only local data, either the downloaded file or the asset. A null from a
                // failed asset read and an empty string are both caught by TextUtils.isEmpty.
                String areaJsonText = getAreaText();
                /*1、先尝试从下载的文件中获取省市区县镇村地址数据，如果没有就从assets目录获取*/
                if (!TextUtils.isEmpty(areaJsonText)) {
                    // getCityLst returns null when the JSON is malformed and an empty list when
                    // the JSON holds no usable entries; both cases end as failure.
                    areaList = getCityLst(areaJsonText);
                    // Sorting has to come before grouping. initIndexData closes a group only when
                    // the letter changes from one entry to the next, so an unsorted list would
                    // split one letter into several groups.
                    if (areaList != null && areaList.size() > 0) {
                        // 对区域列表按拼音首字母排序
                        sortAreaList(areaList);

                        //区域按拼音首字母进行分组
                        areaIndexEntityList = initIndexData(areaList);
                        // The letters are taken from the groups, so they come out in group order.
                        areaIndexStrList = initAreaIndexStr(areaIndexEntityList);

                        success = true;
                    } else {
                        success = false;
                    }

                }else{
                    success = false;
                }

            }


        }.execute(true);
    }

    /**
     * 初始化区域索引的关键字
     * @param areaIndexEntityList
     * @return
     */
    private List<String> initAreaIndexStr(List<AreaIndexEntity> areaIndexEntityList) {
        // Returns null rather than an empty list for null or empty input. Otherwise it gives one
        // letter per group, e.g. groups B[0,1] and C[2,2] give ["B", "C"].
        List<String> areaIndexStrList = null;
        if(areaIndexEntityList !=null && areaIndexEntityList.size()>0){
            areaIndexStrList = new ArrayList<String>();
            for(int i=0;i<areaIndexEntityList.size();i++){
                areaIndexStrList.add(areaIndexEntityList.get(i).getIndexStr());
            }
        }
        return areaIndexStrList;
    }

    /**
     * 初始化区域索引列表
     * @param areaList
     * @return
     */
    private List<AreaIndexEntity> initIndexData(List<CityEntity> areaList) {
        // Returns null for null or empty input. Otherwise it scans the sorted list once, and each
        // group it writes covers a contiguous range of positions.
        List<AreaIndexEntity> areaIndexEntityList = null;
        if(areaList !=null && areaList.size()>0){
            areaIndexEntityList = new ArrayList<AreaIndexEntity>();
            // startIndex is the letter of the group still open and startIndexNo is that group's
            // first position. A group is written only when a different letter appears or the last
            // entry is reached.
            String startIndex = "";
            int startIndexNo = 0;
            // 当前项的索引关键字；拼音无效时沿用上一项的关键字
            String indexStr="";
            for(int i=0;i<areaList.size();i++){
                CityEntity areaEntity = areaList.get(i);
                String pronunciation;
                if(areaEntity.isDirTown()){//直辖镇获取镇的拼音首字母进行分组
                    pronunciation = areaEntity.getTownPronuciation();
                }else{//省直辖县级市和普通市获取城市的拼音首字母进行分组
                    pronunciation = areaEntity.getCityPronunciation();
                }
                // Only pinyin of at least two characters sets a new letter. An entry whose pinyin
                // is empty or one character long keeps the previous letter and joins the current
                // group. Entries before the first valid pinyin belong to no group.
                if(!TextUtils.isEmpty(pronunciation) && pronunciation.length()>1){
                    indexStr = pronunciation.substring(0,1).toUpperCase();
                }
                //如果获取的索引关键字不是同一个，说明该索引结束，
                // 遇到第一个不同的索引关键字则表示以下的地区属于同一个索引内
                if(!startIndex.equals(indexStr)){
                    // At i = 0 startIndex is still empty, so nothing is written for the first
                    // entry. Later, this branch writes the group that has just ended.
                    if(!TextUtils.isEmpty(startIndex)){
                        //先添加索引
                        AreaIndexEntity areaIndexEntity = new AreaIndexEntity();
                        areaIndexEntity.setIndexStr(startIndex);
                        int subIndexNo = 0;
                        if(i >0){//如果不是第一位，需要减一以为排除上一个的，索引是包括上一个索引的
                            // The group being closed ends at the previous entry, inclusive.
                            subIndexNo = i-1;
                        }
                        areaIndexEntity.setStartIndex(startIndexNo);
                        areaIndexEntity.setEndIndex(subIndexNo);
                        areaIndexEntityList.add(areaIndexEntity);
                    }

                    // 找到第一个不同的索引关键字
                    startIndex = indexStr;
                    startIndexNo = i;
                }

                //如果已经到最后一项，则添加最后一项数据
                if(i == areaList.size()-1){
                    // Writes the open group at the end unless its letter equals that of the last
                    // written group. Trace with pinyins baoding, beijing, chengdu: i=0 opens B at
                    // 0; i=2 sees C, writes B[0,1] and opens C at 2; at the end C differs from B,
                    // so C[2,2] is added. A one-entry list opens and writes its only group here,
                    // because the written list is still empty. Trailing entries with empty or
                    // one-letter pinyin keep the final letter and fall into this last group.
                    if (!TextUtils.isEmpty(indexStr) && (areaIndexEntityList.size() == 0 || !areaIndexEntityList.get(areaIndexEntityList.size() - 1).getIndexStr().equals(indexStr))) {
                        AreaIndexEntity areaIndexEntity = new AreaIndexEntity();
                        areaIndexEntity.setStartIndex(startIndexNo);
                        areaIndexEntity.setEndIndex(i);
                        areaIndexEntity.setIndexStr(indexStr);
                        areaIndexEntityList.add(areaIndexEntity);
                    }
                }
            }
        }
        return areaIndexEntityList;
    }

    /**
     * 对区域列表按拼音首字母进行从头到尾的排序
     * @param areaList
     */
    private void sortAreaList(List<CityEntity> areaList){
        // Null or empty lists are left untouched.
        if(areaList !=null && areaList.size()>0){
            // Direct towns sort by town pinyin and all other entries by city pinyin.
            // String.compareTo orders by char code, so case matters. Entries whose city pinyin is
            // empty sort after all other entries.
            Collections.sort(areaList, new Comparator<CityEntity>() {
                @Override
                public int compare(CityEntity o1, CityEntity o2) {
                    // Emptiness is checked on the city pinyin even for direct towns, although
                    // their comparison key below is the town pinyin.
                    if (TextUtils.isEmpty(o1.getCityPronunciation())) {
                        return TextUtils.isEmpty(o2.getCityPronunciation()) ? 0 : 1;
                    }
                    if (TextUtils.isEmpty(o2.getCityPronunciation())) {
                        return -1;
                    }
                    String o1City = o1.isDirTown()?o1.getTownPronuciation():o1.getCityPronunciation();
                    String o2City = o2.isDirTown()?o2.getTownPronuciation():o2.getCityPronunciation();
                    // Compares the full pinyin strings, so within one initial the rest of the
                    // string decides, e.g. baoding before beijing.
                    return o1City.compareTo(o2City);
                }
            });
        }
    }

    /**
     * 解析地区json，获取市信息列表
     *
     * @param json
     * @return
     */
    public List<CityEntity> getCityLst(String json) {
        // Flattens the nested province, city and town JSON into one list in which each entry is
        // one selectable place: a direct-controlled city as a whole, a town under a city whose
        // code is in dirTown, or an ordinary city. Provinces never become entries of their own.
        List<CityEntity> areaList = new ArrayList<CityEntity>();
        try {

            // The top level must be a JSON array of province objects. Any other text throws
            // JSONException, and the method returns null.
            JSONArray areaJsonArrId = new JSONArray(json);
            for (int i = 0; i < areaJsonArrId.length(); i++) {
                JSONObject areaJson = areaJsonArrId.getJSONObject(i);
                // optString with a default turns missing fields into empty strings instead of
                // exceptions; getJSONObject still throws when an element is not an object.
                String provinceId = areaJson.optString("id", "");
                String provinceName = areaJson.optString("name", "");
                String provinceAreaCode = areaJson.optString("areacode", "");
                String provincePronunciation = areaJson.optString("pinyin", "");
                // A province whose areacode is one of the four in dirCitys becomes a single entry.
                // For example, areacode 110000 gives one entry whose city name and pinyin are the
                // province's own.
                if(isDirCity(provinceAreaCode)){//如果为北京、上海、天津、重庆直辖城市，将其当普通城市
                    CityEntity areaEntity = null;
                    areaEntity = new CityEntity();
                    areaEntity.setProvinceId(provinceId);
                    areaEntity.setProvinceAreacode(provinceAreaCode);
                    areaEntity.setProvinceName(provinceName);
                    areaEntity.setProvincePronunciation(provincePronunciation);
                    areaEntity.setCityName(provinceName);
                    areaEntity.setCityPronunciation(provincePronunciation);
                    areaEntity.setDirCity(true);
                    JSONArray cityJsonArr = areaJson.optJSONArray("list");
                    // Only the first child supplies cityId and cityAreacode. If list is missing or
                    // empty, those fields stay unset.
                    if(null != cityJsonArr && cityJsonArr.length()>0){
                        JSONObject cityJson = cityJsonArr.getJSONObject(0);
                        String cityId = cityJson.optString("id", "");
                        String cityAreaCode = cityJson.optString("areacode", "");
                        areaEntity.setCityId(cityId);
                        areaEntity.setCityAreacode(cityAreaCode);
                    }
                    areaList.add(areaEntity);
                }else{//普通城市
                    CityEntity areaEntity = null;
                    //先遍历城市
                    JSONArray cityJsonArr = areaJson.optJSONArray("list");
                    // A province with no child list contributes nothing.
                    if(null != cityJsonArr && cityJsonArr.length()>0){
                        List<CityEntity> cityList = new ArrayList<CityEntity>();
                        for(int j=0;j<cityJsonArr.length();j++){
                            areaEntity = new CityEntity();
                            JSONObject cityJson = cityJsonArr.getJSONObject(j);
                            String cityId = cityJson.optString("id", "");
                            String cityName = cityJson.optString("name", "");
                            String cityAreaCode = cityJson.optString("areacode", "");
                            String cityPronunciation = cityJson.optString("pinyin", "");
                            // A city whose areacode is in dirTown is replaced by its towns. It
                            // contributes one entry per town, each flagged dirTown and carrying
                            // the city fields as well. Such a city with no towns contributes
                            // nothing.
                            if(isDirTown(cityAreaCode)){//如果为直辖镇，则直辖镇当城市
                                JSONArray townJsonArr = cityJson.optJSONArray("list");
                                if(null != townJsonArr && townJsonArr.length()>0){
                                    List<CityEntity> townList = new ArrayList<CityEntity>();
                                    for(int k=0;k<townJsonArr.length();k++){
                                        JSONObject townJson = townJsonArr.getJSONObject(k);
                                        CityEntity townEntity = new CityEntity();
                                        townEntity.setProvinceId(provinceId);
                                        townEntity.setProvinceAreacode(provinceAreaCode);
                                        townEntity.setProvinceName(provinceName);
                                        townEntity.setCityId(cityId);
                                        townEntity.setCityAreacode(cityAreaCode);
                                        townEntity.setCityName(cityName);
                                        townEntity.setCityPronunciation(cityPronunciation);
                                        townEntity.setTownId(townJson.optString("id",""));
                                        townEntity.setTownName(townJson.optString("name",""));
                                        townEntity.setTownAreacode(townJson.optString("areacode",""));
                                        townEntity.setTownPronuciation(townJson.optString("pinyin",""));
                                        townEntity.setDirTown(true);
                                        townList.add(townEntity);
                                    }
                                    cityList.addAll(townList);
                                }
                            }else{
                                // Ordinary cities carry the province id, name and areacode, but
                                // not the province pinyin.
                                areaEntity.setProvinceName(provinceName);
                                areaEntity.setProvinceAreacode(provinceAreaCode);
                                areaEntity.setProvinceId(provinceId);
                                areaEntity.setCityId(cityId);
                                areaEntity.setCityPronunciation(cityPronunciation);
                                areaEntity.setCityName(cityName);
                                areaEntity.setCityAreacode(cityAreaCode);
                                cityList.add(areaEntity);
                            }
                        }
                        if(cityList.size()>0){
                            areaList.addAll(cityList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // One malformed element discards the whole list, not just the province that holds it.
            MobAgent.httpResponseParserError(TAG, "getCityLst", e.getMessage());
            return null;
        }
        return areaList;
    }

    /**
     * 判断是否为直辖市
     * @param areaCode
     * @return
     */
    private boolean isDirCity(String areaCode){
        // Exact string match against the four codes; any other value, including empty or null,
        // returns false.
        boolean isDir = false;
        for(int i=0;i<dirCitys.length;i++){
            if(dirCitys[i].equals(areaCode)){
                isDir = true;
                break;
            }
        }
        return isDir;
    }

    /**
     * 判断是否为直辖镇
     * @param areaCode
     * @return
     */
    private boolean isDirTown(String areaCode){
        // Uses the same exact-match rule as isDirCity, against the four direct-town codes.
        boolean isDir = false;
        for(int i=0;i<dirTown.length;i++){
            if(dirTown[i].equals(areaCode)){
                isDir = true;
                break;
            }
        }
        return isDir;
    }
    /**
     * 获取地区信息文本
     *
     * @return
     */
    public String getAreaText() {
        String areaText = "";
        // The downloaded copy sits in the module's download directory under the same name as the
        // bundled asset.
        String speechPath = XesFilePathProvider.getModulePath("xuesersi/download") + "area_data.json";
        // Only a non-empty regular file counts. A missing, zero-length or directory path falls
        // back to the asset.
        if (isFileExists(speechPath)) {//判断是否存在下载的地区数据文件
            areaText = getStringFromFile(speechPath);
        } else {
            areaText = getStringFromAssets("area_data.json");
            // The download starts only when the asset is used. Its callbacks are empty, so the
            // asset text is returned whatever the download does.
            loadServerAreaFile();
        }
        return areaText;
    }

    /**
     * 从服务器 下载地区数据
     */
    private void loadServerAreaFile() {
        // Nothing is downloaded when AppBll has no entry for area_data.json.
        DownLoadFileInfo downLoadFileInfo = AppBll.getInstance().getDownLoadFileByFileName("area_data.json");
        if (downLoadFileInfo != null) {
            LoadFileUtils.loadFileFromServer(mContext, downLoadFileInfo, new LoadFileCallBack() {
                @Override
                public void start() {
                }

                @Override
                public void progress(float progressRate, int sizeKb) {
                }

                @Override
                public void success() {
                }

                @Override
                public void fail(int statusCode, String msg) {
                }
            });
        }
    }

    /**
     * 判断文件是否存在且不为空
     */
    private boolean isFileExists(String cacheFilePath) {
        File file = new File(cacheFilePath);
        if (!file.exists() || file.length() <= 0 || file.isDirectory()) {
            return false;
        } else {
            return true;
        }
    }


    //从assets 文件夹中获取文件并读取数据
    private String getStringFromAssets(String fileName) {
        String result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(mContext.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while (null != (line = bufReader.readLine())) {
                // Lines are joined with no separator, so the line breaks are dropped.
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read yields null here, while getStringFromFile yields an empty string.
            // getCityList accepts both because it tests with TextUtils.isEmpty.
            result = null;
        } finally {
            CloseUtils.closeIO(bufReader);
        }
        return result;
    }

    /**
     * 从本地下载的文件获取地区数据
     * @param fileName
     * @return
     */
    private String getStringFromFile(String fileName) {
        String result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(new FileInputStream(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while (null != (line = bufReader.readLine())) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            CloseUtils.closeIO(bufReader);
        }
        return result;
    }


    /**
     * 根据当前地理位置坐标获取对应的城市信息
     * @param latitude
     * @param longitude
     * @param callBack
     */
    public void getCityByLocation(double latitude, double longitude, final LoginProcessCallback<LocationCityInfo, String> callBack){
        // Formats both values to six fixed decimals, with longitude first. For example, latitude
        // 39.9042 and longitude 116.4074 become "116.407400,39.904200".
        DecimalFormat df = new DecimalFormat("0.000000");
        String latitudeStr=df.format(latitude);
        String longitudeStr=df.format(longitude);
        String strLocation = longitudeStr + "," + latitudeStr;
        OtherUtils.log("getCityByLocation strLocation: " + strLocation);
        mHttpManager.requestCityInfoByLocation(strLocation, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object jsonObject = responseEntity.getJsonObject();
                // A success reply with no body is reported as failure with an empty message.
                // Otherwise fastjson maps the body onto LocationCityInfo.
                if (jsonObject != null) {
                    String jsonStr = jsonObject.toString();
                    OtherUtils.log("getCityByLocation :" + jsonStr);
                    LocationCityInfo locationCityInfo = JSON.parseObject(jsonStr, LocationCityInfo.class);
                    callBack.onSuccess(locationCityInfo);
                } else {
                    callBack.onFailure("");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server error replies pass their error message to onFailure, as transport
                // failures pass theirs.
                callBack.onFailure(responseEntity.getErrorMsg());
            }
        });

    }

}
