/*
 * Detects a device whose manufacturer and brand both equal "xiaomi", ignoring case, and whose
 * model contains "6" anywhere, so "MI 6X" also matches.
 */
package com.nd.sdp.transaction.utils;

import android.os.Build;

/**
 * <p>手机信息工具类</p>
 */
public class PhoneInfoUtil {


    /**
     * 判断是否是小米6
     */
    public static  boolean isMi6(){
        String mfManufacturer = Build.MANUFACTURER ;
        String mfBrand = Build.BRAND ;
        String mModel = Build.MODEL;

        if(  "xiaomi".equalsIgnoreCase(mfManufacturer)
                && "xiaomi".equalsIgnoreCase(mfBrand)
                && mModel.contains("6"))
            return true;
        return  false;
    }
}
