package com.evrirex.common.http;

/**
 * Base of JSON request bodies. Subclasses add their own fields; the public log fields below are
 * filled by BaseHttpBusiness before the object is serialised.
 */
public class BaseHttpBodyParam {
    public String logid;
    public String requesttime;
    public String datalogid;
    public String pageid;
}
