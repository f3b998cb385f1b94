package com.app.skzq.photoalbum;

/**
 * 相册中选择的一张图片
 */
public class ImageItem {

	/** 图片的本地绝对路径 */
	public String sourcePath;

}
