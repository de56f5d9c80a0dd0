/*
 * Data holder for one article entry: id, content, date, type, title and an optional Attachments
 * object. Id and type have only setters. StudyMethodAdapter reads the title and the attachment.
 */
package com.cytalix.wisdomedu.entity;

/**
 * 教育资讯/学习方法条目
 */
public class StudyMethodInfo {
	private String pkId;
	private String content;
	private String date;
	private String articleType;
	private String title;
	private Attachments attachments;

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Attachments getAttachments() {
		return attachments;
	}

	public void setAttachments(Attachments attachments) {
		this.attachments = attachments;
	}
}
