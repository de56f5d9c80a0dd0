/*
 * Groups three private integer constants, one for each document kind, and has no behaviour of its
 * own.
 */
package com.cytalix.wisdomedu.util;

public class OfficeUtil {
	
    /**  
     * 词注册表值  
     *   
     */   
    private static final int wdFormatPDF = 17;  
  
    /**  
     * 单元格注册表值  
     *   
     */   
    private static final int xlTypePDF = 0;  
  
    /**  
     * 幻灯片 注册表值  
     */  
    private static final int ppSaveAsPDF = 32;  
}
