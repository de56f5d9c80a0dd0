/*
 * Data holder for an attachment's file name, suffix and URL. Only the URL has a getter, which
 * StudyMethodAdapter reads for the row image.
 */
package com.cytalix.wisdomedu.entity;

/**
 * 学习方法的附件（图片或视频）
 */
public class Attachments {
	private String filename;
	private String suffix;
	private String url;

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
