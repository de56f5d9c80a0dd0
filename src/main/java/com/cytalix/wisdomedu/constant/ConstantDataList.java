/*
 * Builds fixed lookup data for the course and micro-lesson screens as freshly allocated lists of
 * string-keyed maps, so each call returns new objects that the caller may change freely. One list
 * holds twelve grades, G04 to G15. Two lists hold section types, one with five types and one with
 * nine for signed-in users. Each section list has a matching method that turns a section type into
 * a resource ID string, and isContainGrade pairs a section type with the grade IDs it serves. The
 * type strings must stay identical across these methods, or a section shows up with an empty
 * resource ID or no grades.
 */
package com.cytalix.wisdomedu.constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常量数据定义
 */
public class ConstantDataList { 

	/**
	 * 获取课件对应年级的List
	 */
	public static List<Map<String, Object>> getCourseWareGradeList(){
		// List order is display order, running from the lowest grade to the highest; each map has
		// exactly the keys gradeId and gradeName.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> gradeMap4 = new HashMap<String, Object>();
		// Grade IDs are zero-padded to two digits, so G04 through G15 sort correctly as plain
		// strings; isContainGrade matches these exact strings.
		gradeMap4.put("gradeId", "G04");
		gradeMap4.put("gradeName", "一年级");
		list.add(gradeMap4);
		
		Map<String, Object> gradeMap5 = new HashMap<String, Object>();
		gradeMap5.put("gradeId", "G05");
		gradeMap5.put("gradeName", "二年级");
		list.add(gradeMap5);

		Map<String, Object> gradeMap6 = new HashMap<String, Object>();
		gradeMap6.put("gradeId", "G06");
		gradeMap6.put("gradeName", "三年级");
		list.add(gradeMap6);

		Map<String, Object> gradeMap7 = new HashMap<String, Object>();
		gradeMap7.put("gradeId", "G07");
		gradeMap7.put("gradeName", "四年级");
		list.add(gradeMap7);

		Map<String, Object> gradeMap8 = new HashMap<String, Object>();
		gradeMap8.put("gradeId", "G08");
		gradeMap8.put("gradeName", "五年级");
		list.add(gradeMap8);
		
		Map<String, Object> gradeMap9 = new HashMap<String, Object>();
		gradeMap9.put("gradeId", "G09");
		gradeMap9.put("gradeName", "六年级");
		list.add(gradeMap9);
		
		Map<String, Object> gradeMap10 = new HashMap<String, Object>();
		gradeMap10.put("gradeId", "G10");
		gradeMap10.put("gradeName", "七年级");
		list.add(gradeMap10);
		
		Map<String, Object> gradeMap11 = new HashMap<String, Object>();
		gradeMap11.put("gradeId", "G11");
		gradeMap11.put("gradeName", "八年级");
		list.add(gradeMap11);
		
		Map<String, Object> gradeMap12 = new HashMap<String, Object>();
		gradeMap12.put("gradeId", "G12");
		gradeMap12.put("gradeName", "九年级");
		list.add(gradeMap12);
		
		Map<String, Object> gradeMap13 = new HashMap<String, Object>();
		gradeMap13.put("gradeId", "G13");
		gradeMap13.put("gradeName", "高一");
		list.add(gradeMap13);
		
		Map<String, Object> gradeMap14 = new HashMap<String, Object>();
		gradeMap14.put("gradeId", "G14");
		gradeMap14.put("gradeName", "高二");
		list.add(gradeMap14);
		
		Map<String, Object> gradeMap15 = new HashMap<String, Object>();
		gradeMap15.put("gradeId", "G15");
		gradeMap15.put("gradeName", "高三");
		list.add(gradeMap15);
		return list;
	}
	
	/**
	 * 微课堂获取类型列表
	 */
	public static List<Map<String, Object>> getMicroLessonSection(){
		// Every map sets SectionType and SectionId to the same value. That value is the key
		// getMicroLessonResource and isContainGrade expect.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> videoMap = new HashMap<String, Object>();
		// One map variable is reused: each new HashMap is assigned before its puts, so no entry is
		// shared between list items.
		videoMap.put("SectionType", "child");
		videoMap.put("SectionId", "child");
		videoMap.put("SectionName", "幼儿视频");
		list.add(videoMap);
		
		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "primary");
		videoMap.put("SectionId", "primary");
		videoMap.put("SectionName", "小学视频");
		list.add(videoMap);
		
		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "junior");
		videoMap.put("SectionId", "junior");
		videoMap.put("SectionName", "初中视频");
		list.add(videoMap);

		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "senior");
		videoMap.put("SectionId", "senior");
		videoMap.put("SectionName", "高中视频");
		list.add(videoMap);

		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "huanggang");     //黄冈微课堂
		videoMap.put("SectionId", "huanggang");
		videoMap.put("SectionName", "黄冈视频");
		list.add(videoMap);
		return list;
	}
	
	/**
	 * 登陆之后微课堂获取类型列表
	 */
	public static List<Map<String, Object>> getMicroLessonLoginSection(){
		// The signed-in list has nine types, and each one has a branch in
		// getMicroLessonLoginResource. Its primary, junior and senior entries carry new names but
		// keep the same type keys as the signed-out list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "primary");  //	微课程 小学 primary
		videoMap.put("SectionId", "primary");
		videoMap.put("SectionName", "小学专区");
		list.add(videoMap);
		
		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "junior"); //	微课程 初中
		videoMap.put("SectionId", "junior");
		videoMap.put("SectionName", "初中专区");
		list.add(videoMap);

		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "senior");   // 微课程 高中
		videoMap.put("SectionId", "senior");
		videoMap.put("SectionName", "高中专区");
		list.add(videoMap);
		
		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "juniortest"); //	微课程 中考
		videoMap.put("SectionId", "juniortest");
		videoMap.put("SectionName", "中考专区");
		list.add(videoMap);

		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "seniortest"); //	 微课程 高考
		videoMap.put("SectionId", "seniortest");
		videoMap.put("SectionName", "高考专区");
		list.add(videoMap);
		
		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "jiangsutest");//	 微课程 江苏高考
		videoMap.put("SectionId", "jiangsutest");
		videoMap.put("SectionName", "江苏高考专区");
		list.add(videoMap);
		
		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "child");//	 微课程 幼儿
		videoMap.put("SectionId", "child");
		videoMap.put("SectionName", "幼儿专区");
		list.add(videoMap);
		
		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "xindongfang"); //	新东方视频
		videoMap.put("SectionId", "xindongfang");
		videoMap.put("SectionName", "新东方专区");
		list.add(videoMap);
		
		videoMap = new HashMap<String, Object>();
		videoMap.put("SectionType", "beijingsizhong");//	 北京四中在线
		videoMap.put("SectionId", "beijingsizhong");
		videoMap.put("SectionName", "北京四中专区");
		list.add(videoMap);
		
		return list;
	}
	
	//类型获取资源列表ID
	public static String getMicroLessonResource(String type){
		// Pairs with getMicroLessonSection; each of its five types has a branch here. A null or
		// unlisted type matches no branch, because equals is called on the literal, and the
		// initial empty value is returned.
		String resourceId = "";
		if("primary".equals(type)){ //	微课程 小学 primary
			resourceId = "huanggang";
		}else if("junior".equals(type)){ //	微课程 初中
			// Values that name several sources join the names with quote-comma-quote and have no
			// quotes at either end. Here that gives the two names xuekewang and huanggang inside
			// one string.
			resourceId = "xuekewang','huanggang";
		}else if("senior".equals(type)){ //	微课程 高中
			resourceId = "xuekewang','huanggang";
		}else if("child".equals(type)){
			// Codes use a different form from the source names: two comma-joined parts ending in a
			// semicolon.
			resourceId = "T11,T028;";
		}else if("huanggang".equals(type)){ //	黄冈微课堂
			resourceId = "huanggang";
		}
		return resourceId;
	}
		
	//类型获取资源列表ID 登陆之后的微课列表
	public static String getMicroLessonLoginResource(String type){
		// Pairs with getMicroLessonLoginSection. Results are looked up by type, so the same type
		// can map differently before and after sign-in: primary gives huanggang here and
		// xindongfang plus huanggang after sign-in.
		String resourceId = "";
		if("primary".equals(type)){ //	微课程 小学 primary
			resourceId = "xindongfang','huanggang";
		}else if("junior".equals(type)){ //	微课程 初中
			// Junior and senior return the same four-source string; only the keys differ.
			resourceId = "xuekewang','huanggang','xindongfang','beijingsizhong";
		}else if("senior".equals(type)){ //	微课程 高中
			resourceId = "xuekewang','huanggang','xindongfang','beijingsizhong";
		}else if("juniortest".equals(type)){ //	微课程 中考
			resourceId = "T11,T027;";
		}else if("seniortest".equals(type)){ //	 微课程 高考
			resourceId = "T11,T022;";
		}else if("jiangsutest".equals(type)){ //	 微课程 江苏高考
			resourceId = "T11,T034;";
		}else if("child".equals(type)){ //	微课程 幼儿
			// Two semicolon-ended codes are chained with an asterisk, so child yields T11,T028;
			// followed by T11,T038;.
			resourceId = "T11,T028;*T11,T038;";
		}else if("xindongfang".equals(type)){ //	新东方视频
			resourceId = "xindongfang";
		}else if("beijingsizhong".equals(type)){ //	北京四中在线
			resourceId = "beijingsizhong";
		}
		return resourceId;
	}
	
	/**
	 * 返回是否包含年级
	 */
	public static boolean isContainGrade(String grade,String type){
		// The checks do not return early, but at most one can be true because each tests a
		// different literal type. For example, G10 with junior gives true, while G10 with primary
		// gives false. Types with no check here, such as child, juniortest, seniortest and
		// jiangsutest, always give false, as do null arguments.
		boolean is =false;
		//小学gradeId:G04~G09
		if("primary".equals(type) && ("G04".equals(grade) || "G05".equals(grade) || "G06".equals(grade) 
				|| "G07".equals(grade) || "G08".equals(grade) || "G09".equals(grade))){
			// Primary accepts the six grades G04 to G09, the first six entries of
			// getCourseWareGradeList.
			is=true;
		}
		
		//初中gradeId:G10~G12
		if("junior".equals(type) && ("G10".equals(grade) || "G11".equals(grade) || "G12".equals(grade))){
			is=true;
		}
		//高中gradeId:G13~G15
		if("senior".equals(type) && ("G13".equals(grade) || "G14".equals(grade) || "G15".equals(grade))){
			is=true;
		}
		//黄冈微课堂
		if("huanggang".equals(type) && ("G04".equals(grade) || "G05".equals(grade) || "G06".equals(grade) || "G07".equals(grade)
				|| "G08".equals(grade) || "G09".equals(grade) || "G10".equals(grade) || "G11".equals(grade) 
				|| "G12".equals(grade) || "G13".equals(grade) || "G14".equals(grade) || "G15".equals(grade))){
			// Huanggang, xindongfang and beijingsizhong each accept all twelve grade IDs, so for
			// them only an unknown grade string gives false.
			is=true;
		}
		//新东方
		if("xindongfang".equals(type) && ("G04".equals(grade) || "G05".equals(grade) || "G06".equals(grade) || "G07".equals(grade)
				|| "G08".equals(grade) || "G09".equals(grade) || "G10".equals(grade) || "G11".equals(grade) 
				|| "G12".equals(grade) || "G13".equals(grade) || "G14".equals(grade) || "G15".equals(grade))){
			is=true;
		}
		//北京四中
		if("beijingsizhong".equals(type) && ("G04".equals(grade) || "G05".equals(grade) || "G06".equals(grade) || "G07".equals(grade)
				|| "G08".equals(grade) || "G09".equals(grade) || "G10".equals(grade) || "G11".equals(grade) 
				|| "G12".equals(grade) || "G13".equals(grade) || "G14".equals(grade) || "G15".equals(grade))){
			is=true;
		}
		
		// The method only reads its arguments and keeps no state, so repeated calls with the same
		// pair give the same answer.
		return is;
	}
}
