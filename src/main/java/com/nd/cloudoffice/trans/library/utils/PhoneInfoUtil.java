/*
 * Detects a device from build fields: true when both manufacturer and brand equal "xiaomi"
 * (ignoring case) and the model string contains "6".
 */
package com.nd.cloudoffice.trans.library.utils;

import android.os.Build;

public class PhoneInfoUtil {
    public PhoneInfoUtil() {
    }

    public static boolean isMi6() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        return "xiaomi".equalsIgnoreCase(manufacturer) && "xiaomi".equalsIgnoreCase(brand) && model.contains("6");
    }
}
