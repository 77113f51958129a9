/*
 * Serializable holder for four String values (a code, a name, an introduction and a publisher),
 * with no validation or derived data. It is filled either in one call by the four-argument
 * constructor or field by field through setters after the no-arg constructor.
 */
package com.u2u.entity;

import java.io.Serializable;

/**
 * 休闲娱乐实体类
 */
public class Raiders  implements Serializable {
	private String pleasureRaidersCode;
	private String pleasureRaidersName;
	private String pleasureRaidersIntroduction;
	private String pleasureRaidersPublisher;
	/**
	 * Arguments map in declaration order: code, name, introduction, publisher. All are Strings, so
	 * swapped arguments still compile.
	 */
	public Raiders(String pleasureRaidersCode, String pleasureRaidersName,
			String pleasureRaidersIntroduction, String pleasureRaidersPublisher) {
		super();
		this.pleasureRaidersCode = pleasureRaidersCode;
		this.pleasureRaidersName = pleasureRaidersName;
		this.pleasureRaidersIntroduction = pleasureRaidersIntroduction;
		this.pleasureRaidersPublisher = pleasureRaidersPublisher;
	}
	/**
	 * Leaves all four fields null until the setters run.
	 */
	public Raiders(){}
	public String getPleasureRaidersCode() {
		return pleasureRaidersCode;
	}
	public void setPleasureRaidersCode(String pleasureRaidersCode) {
		this.pleasureRaidersCode = pleasureRaidersCode;
	}
	public String getPleasureRaidersName() {
		return pleasureRaidersName;
	}
	public void setPleasureRaidersName(String pleasureRaidersName) {
		this.pleasureRaidersName = pleasureRaidersName;
	}
	public String getPleasureRaidersIntroduction() {
		return pleasureRaidersIntroduction;
	}
	public void setPleasureRaidersIntroduction(String pleasureRaidersIntroduction) {
		this.pleasureRaidersIntroduction = pleasureRaidersIntroduction;
	}
	public String getPleasureRaidersPublisher() {
		return pleasureRaidersPublisher;
	}
	public void setPleasureRaidersPublisher(String pleasureRaidersPublisher) {
		this.pleasureRaidersPublisher = pleasureRaidersPublisher;
	}
	
}
