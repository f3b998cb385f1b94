/*
 * Hashes passwords with MD5 and rewrites post HTML for display in a WebView.
 */
package com.app.skzq.util;

import java.security.MessageDigest;

public class MD5Utils {
	private static String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		try {
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			byte[] btInput = s.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			// MD5 gives 16 bytes, so str holds 32 uppercase hex characters.
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int before the shift. The mask keeps the high
				// nibble: 0xAB (-85) becomes 0xFFFFFFAB, then 0x0FFFFFFA, then A.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the digest throws; callers then get null.
		return null;
	}

	/**
	 * 用户密码，md5加密，并加skzq
	 *
	 * @param password 原始密码
	 * @return
     */
	public static String getMD5Password(String password) {
		// Appends a fixed suffix before hashing, so the result differs from a plain MD5 of the
		// password.
		return MD5(password + "skzq");
	}
	
	public static String htmlAddClick(String html){
		String s = html.replace("src='http://www.footballapp.example:6001/APP/post/getImgs?IMGADDRESS=", "src='" + UrlUtils.host("http://203.0.113.10:6004/APP/download/"));
        // The lookbehind renames every src to thissrc except where it is preceded by "video", so
        // videosrc attributes survive. The scripts are appended afterwards, so their own src is
        // not renamed.
        s = s.replaceAll("(?<!video)src", "thissrc");
        String js = "<script type=\"text/javascript\" charset=\"utf-8\" src=\"http://code.jquery.com/jquery-1.12.0.min.js\"></script>";
        s += js;
        String onClickImg = "onclick=\"javascript: window.JSInterface.showImage($(this).attr('src'));\"";
        String onClickVideo = "onclick=\"javascript: window.JSInterface.showVideo($(this).attr('src'),$(this).attr('videosrc'));\"";
        // Replaces literal onClickImg and onClickVideo tokens in the markup with handlers that
        // call window.JSInterface. These rely on the jQuery script appended just above.
        s = s.replace("onClickImg", onClickImg).replace("onClickVideo", onClickVideo);
        // 替换字体大小
        s = s.replace("font-size:14px;", "font-size:16px;");
        // For each img with an empty src, copies thissrc back into src, restoring images whose src
        // was renamed.
        s += "<script language=\"javascript\">"
                + "imgs = document.getElementsByTagName(\"img\"); "
                + " imgsnum = imgs.length; "
                + " for(imgi = 0 ;imgi < imgsnum;imgi++){  "
                + " if ((typeof(imgs[imgi].src) == 'undefined' || imgs[imgi].src =='') && imgs[imgi].getAttribute('thissrc') != null)  "
                + " imgs[imgi].src = imgs[imgi].getAttribute('thissrc');  "
                + "}  "
                + "</script>";
		return s;
	}
}
