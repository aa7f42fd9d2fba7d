package com.evrirex.base.live.rtc.constants;

public class ErrorCode {
}
