/*
 * Turns content-service ids and file names into download URLs through CsManager, and cuts file
 * names and local paths out of delimited strings. Apart from its folder constants it holds no
 * state.
 */
package com.nd.cloudoffice.trans.library.utils;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.content.CsManager;

import java.util.regex.Pattern;

/**
 * 转换CS的地址
 */
public class CsUtil {

	public static final String CS_AUDIO_FOLDER = "/audio";
	public static final String CS_IMAGE_FOLDER = "/image";
	public static final String CS_VIDEO_FOLDER = "/video";
	public static final String ATTACHMENT_IMAGES_PATH = "images";

	public CsUtil (){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 获取CS地址
	 */
	public static String getCsBaseUrl() {
		return CsManager.getCsDownPreHost();
	}

	/**
	 * 获取CS地址静态方法
	 *
	 * @param subpath
	 * @return
	 */
	private static String getCsUrlByStatic(String subpath) {
		return CsManager.getDownCsUrlByStatic(subpath);
	}

	/**
	 * 获取cs的images文件路径
	 */
	public static String getCsImagesPath() {
		return ATTACHMENT_IMAGES_PATH;
	}


	/**
	 * 获取cs的images图片url路径
	 *
	 * @param fileName 图片的fileName
	 */
	public static String getCsImagesUrl(String fileName) {
		// Joins the images folder and the name, so "a.png" becomes "images/a.png", before asking
		// CsManager for the static URL.
		return getCsUrlByStatic(getCsImagesPath() + "/" + fileName);
	}

    /**
	 * 转换cs路径
	 *
	 * @param id 对应的id
	 * @return cs地址
	 */
	public static String convertCsHostUrl(String id) {
		return CsManager.getDownCsUrlByRangeDen(id);
	}

	/**
	 * 分割字符串中的文件名，一定要有“/”，否则只返回空串
	 *
	 * @param path 字符串目录路径
	 * @return 文件名
	 */
	public static String splitFileName(String path){
		if (!TextUtils.isEmpty(path)){
			int start = path.lastIndexOf("/");
			int end = path.length();
			// No slash, or a one-character string, gives "". For example "dir/pic.png" gives
			// "pic.png" and "dir/" gives "". Null or empty input is returned unchanged.
			if (start == -1 || end <= 1){
				path = "";
			}else {
				path = path.substring(start + 1, end);
			}
		}
		return path;
	}

	/**
	 * 分割字符串中的文件路径
	 * 规则:以‘||’为分隔符，最后一个分隔符后面是文件的本地路径
	 *
	 * @param path 字符串带目录路径
	 * @return 本地文件路径
	 */
	public static String splitLocalPath(String path){
		if (!TextUtils.isEmpty(path) ){
			// The text after the last "||" is the local path, so "x||/sdcard/a.jpg" gives
			// "/sdcard/a.jpg". When that segment is isDownFile=false, the segment before it is
			// used instead, so "x||/sdcard/a.jpg||isDownFile=false" gives the same path. A missing
			// or empty segment gives "".
			int start = path.lastIndexOf("||");
			int end = path.length();
			if (start == -1 || end <= 1){
				path = "";
			}else {
				String temp = "isDownFile=false";
				String desTemp = path.substring(start+2,end);
				if (TextUtils.isEmpty(desTemp)){
					path = "";
				} else if (temp.equals(desTemp)){
					String headerDestTemp = path.substring(0, start);
					int startIndex = headerDestTemp.lastIndexOf("||");
					int endIndex = headerDestTemp.length();
					if (startIndex == -1 || endIndex <= 1){
						path = "";
					}else{
						path = headerDestTemp.substring(startIndex+2,endIndex);
					}
				} else {
					path = path.substring(start+2,end);
				}
			}
		}
		return path;
	}


	/**
	 *  去掉字符串中的HTML标签
	 *
	 * */
	public static String delHTMLTag(String htmlStr){
		// Script and style blocks are removed together with their contents before the generic tag
		// pass, which would otherwise leave their inner text behind. htmlStr must not be null.
		String regEx_script="<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
		String regEx_style="<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
		String regEx_html="<[^>]+>"; //定义HTML标签的正则表达式

		Pattern p_script= Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
		String s = p_script.matcher(htmlStr).replaceAll("");


		Pattern p_style= Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		s = p_style.matcher(s).replaceAll("");


		Pattern p_html= Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		s = p_html.matcher(s).replaceAll("");
		return s.trim();
	}


}
