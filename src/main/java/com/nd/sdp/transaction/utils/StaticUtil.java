/*
 * Holds one public mutable static flag, isAll, which starts as true.
 */
package com.nd.sdp.transaction.utils;

public class StaticUtil {

    public static boolean isAll = true;

}
