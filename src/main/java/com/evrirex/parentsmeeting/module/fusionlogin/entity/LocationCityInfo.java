/*
 * Carries the result of a coordinate lookup. For both the province and the city it holds a display
 * name, an administrative division code and a separate id used inside the app, so callers must
 * pick the id that matches the API they call next.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

/**
 * 根据定位坐标查询到的城市信息
 */
public class LocationCityInfo {

    /**
     * Plain fields with no defaults; a field that is never set stays null.
     */
    private String province;
    private String provinceId;
    private String wxProvinceId;
    /**
     * The city fields repeat the province trio one level down.
     */
    private String city;
    private String cityId;
    private String wxCityId;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * 省行政区划编码
     */
    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * 省在本应用中的id
     */
    public String getWxProvinceId() {
        return wxProvinceId;
    }

    public void setWxProvinceId(String wxProvinceId) {
        this.wxProvinceId = wxProvinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 市行政区划编码
     */
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * 市在本应用中的id
     */
    public String getWxCityId() {
        return wxCityId;
    }

    public void setWxCityId(String wxCityId) {
        this.wxCityId = wxCityId;
    }
}
