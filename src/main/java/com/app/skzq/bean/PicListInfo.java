package com.app.skzq.bean;

/**
 * 发帖/回复时选择的图片列表项。
 */
public class PicListInfo {

}
