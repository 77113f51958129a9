/*
 * Plain holder that pairs an integer article id with its text content.
 */
package com.u2u.entity;

public class Article {

	private int Articleid;
	private String Content;
	public int getArticleid() {
		return Articleid;
	}
	public void setArticleid(int articleid) {
		Articleid = articleid;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}

}
