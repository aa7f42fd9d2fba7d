/*
 * Describes one selectable place at three levels, province, city and town, each with an id, name,
 * area code and pronunciation, plus flags for municipalities and directly administered towns.
 * Identity rests only on the three area codes and the town flag, so equals and hashCode can match
 * an entry against list entries even when names or ids differ. Because the class is Serializable,
 * instances can travel in an Intent or Bundle extra.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 城市：省、市以及直辖镇的编码、名称和拼音
 */
public class CityEntity implements Serializable {

    /**
     * Province-level fields. Of these four, only provinceAreacode takes part in equality.
     */
    private String provinceId;
    private String provinceName;
    private String provinceAreacode;
    private String provincePronunciation;

    private String cityId;
    private String cityName;
    private String cityAreacode;
    private String cityPronunciation;

    /**
     * Town-level fields. When they are unset, townAreacode is null, and two entries with null town
     * codes still compare equal at this level.
     */
    private String townId;
    private String townName;
    private String townAreacode;
    private String townPronuciation;

    /**
     * 直辖市（北京、天津、上海、重庆）
     */
    private boolean dirCity;
    /**
     * 直辖镇
     */
    private boolean dirTown;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceAreacode() {
        return provinceAreacode;
    }

    public void setProvinceAreacode(String provinceAreacode) {
        this.provinceAreacode = provinceAreacode;
    }

    public String getProvincePronunciation() {
        return provincePronunciation;
    }

    public void setProvincePronunciation(String provincePronunciation) {
        this.provincePronunciation = provincePronunciation;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityAreacode() {
        return cityAreacode;
    }

    public void setCityAreacode(String cityAreacode) {
        this.cityAreacode = cityAreacode;
    }

    public String getCityPronunciation() {
        return cityPronunciation;
    }

    public void setCityPronunciation(String cityPronunciation) {
        this.cityPronunciation = cityPronunciation;
    }

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getTownAreacode() {
        return townAreacode;
    }

    public void setTownAreacode(String townAreacode) {
        this.townAreacode = townAreacode;
    }

    public String getTownPronuciation() {
        return townPronuciation;
    }

    public void setTownPronuciation(String townPronuciation) {
        this.townPronuciation = townPronuciation;
    }

    public boolean isDirCity() {
        return dirCity;
    }

    public void setDirCity(boolean dirCity) {
        this.dirCity = dirCity;
    }

    public boolean isDirTown() {
        return dirTown;
    }

    public void setDirTown(boolean dirTown) {
        this.dirTown = dirTown;
    }

    /**
     * Two entries are the same place when province, city and town codes all match, so an entry
     * returned from the city picker equals the one shown in the list.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is trivially equal, which skips the field comparisons.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null and accepts subclasses of CityEntity.
        if (!(o instanceof CityEntity)) {
            return false;
        }
        CityEntity that = (CityEntity) o;
        // TextUtils.equals treats two nulls as equal, so entries that lack a city or town code can
        // still match. Ids, names, pronunciations and dirCity are ignored: entries with codes
        // 110000/110100/null and different names compare equal.
        return TextUtils.equals(provinceAreacode, that.provinceAreacode)
                && TextUtils.equals(cityAreacode, that.cityAreacode)
                && TextUtils.equals(townAreacode, that.townAreacode)
                && dirTown == that.dirTown;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal entries hash alike, as HashMap and HashSet
        // require; a null code contributes 0. Example: all codes null and dirTown true gives 0, 0,
        // 0, then 31 * 0 + 1 = 1.
        int result = provinceAreacode != null ? provinceAreacode.hashCode() : 0;
        result = 31 * result + (cityAreacode != null ? cityAreacode.hashCode() : 0);
        result = 31 * result + (townAreacode != null ? townAreacode.hashCode() : 0);
        result = 31 * result + (dirTown ? 1 : 0);
        return result;
    }
}
