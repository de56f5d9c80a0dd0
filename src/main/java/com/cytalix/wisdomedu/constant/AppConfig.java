/*
 * Holds compile-time switches for logging, the regional build and exception catching; each one is
 * false.
 */
package com.cytalix.wisdomedu.constant;

/**
 * 整个应用的全局变量控制
 */
public class AppConfig {
	public static final boolean IS_SHOW_LOG = false; //控制日志开关
	public static final boolean IS_GANSU_APP = false; //是否为甘肃版应用
	public static final boolean IS_CATCH_EXCEPTION = false;//是否开启异常捕获

}
