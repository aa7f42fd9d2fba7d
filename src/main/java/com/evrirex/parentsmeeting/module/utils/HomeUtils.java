package com.evrirex.parentsmeeting.module.utils;

public class HomeUtils {
}
