package com.app.skzq.bean;

/**
 * 签到活动页的赛程,与TMatch字段相同。
 */
public class TEasyMatch extends TMatch {

}
