package com.cytalix.wisdomedu.util;

/**
 * 
 * 类名称：UserInfoUtil
 * 内容摘要：用户信息工具类
 */
public class UserInfoUtil {

}
