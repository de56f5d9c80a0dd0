/*
 * Lists eight application type names; initRequestPath compares their names as strings.
 */
package com.cytalix.wisdomedu.constant;

/**
 * 应用类型枚举
 */
public enum Shenfen {
	GS,
	XJ,
	LN,
	CQ,
	JZ,
	CP,
	TY,
	JS;
}
