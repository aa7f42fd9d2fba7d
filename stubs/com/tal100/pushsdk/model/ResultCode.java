// Stand-in for ResultCode: the maker's push SDK (not served).
package com.tal100.pushsdk.model;

public class ResultCode {
}
