/*
 * Holds one product review as a serializable set of thirteen String fields. The no-argument
 * constructor leaves each field set to its own key name, so new Valuation().getProCode() returns
 * "productCode". The full constructor overwrites every field, nulls included. Getters and setters
 * read and replace fields one at a time without checks.
 */
package com.u2u.entity;

import java.io.Serializable;

public class Valuation implements Serializable {
	/**
	 * Each initial value below is the field's key name and stays in place until a constructor
	 * argument or a setter replaces it.
	 */
	private String ID = "id"; //编号
	private String proCode="productCode"; //商品编号
	private String evaluationText="evaluationText"; //评论描述
	/**
	 * The score is a String too, so any parsing or range check is left to callers.
	 */
	private String evaluationMarks="evaluationMarks"; //评分
	private String  whetherAnonymous="whetherAnonymous"; //是否匿名
	private String  evalutionDate="evalutionDate"; //评论时间
	private String  auditState="auditState";//审核状态
	private String  userCode="userCode"; //用户编号
	private String  orderCode="orderCode";//订单编号
	private String  childCode="childCode";//子商品编号
	private String userName="userName";
	private String totalCount = "totalCount";
	private String evalutionImagePath = "evalutionImagePath";
	public Valuation() {
	}

	/**
	 * Takes thirteen Strings in a fixed order, ending with childCode, userName, totalCount and
	 * evalutionImagePath. Since all are Strings, a misordered call compiles and fills the wrong
	 * fields.
	 */
	public Valuation(String iD, String proCode, String evaluationText,
			String evaluationMarks, String whetherAnonymous,
			String evalutionDate, String auditState, String userCode,
			String orderCode,String childCode,String userName,String totalCount,String evalutionImagePath) {
		super();
		// No "this" is needed because the parameter is spelled iD, which Java treats as a
		// different name from the field ID.
		ID = iD;
		this.proCode = proCode;
		this.evaluationText = evaluationText;
		this.evaluationMarks = evaluationMarks;
		this.whetherAnonymous = whetherAnonymous;
		this.evalutionDate = evalutionDate;
		this.auditState = auditState;
		this.userCode = userCode;
		this.orderCode = orderCode;
		this.childCode = childCode;
		this.userName = userName;
		this.totalCount= totalCount;
		this.evalutionImagePath = evalutionImagePath;
	}

	public String getEvalutionImagePath() {
		return evalutionImagePath;
	}

	public void setEvalutionImagePath(String evalutionImagePath) {
		this.evalutionImagePath = evalutionImagePath;
	}

	public String getChildCode() {
		return childCode;
	}

	public void setChildCode(String childCode) {
		this.childCode = childCode;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		// The same case difference as in the constructor lets this bare assignment reach the
		// field.
		ID = iD;
	}

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	public String getEvaluationText() {
		return evaluationText;
	}

	public void setEvaluationText(String evaluationText) {
		this.evaluationText = evaluationText;
	}

	public String getEvaluationMarks() {
		return evaluationMarks;
	}

	public void setEvaluationMarks(String evaluationMarks) {
		this.evaluationMarks = evaluationMarks;
	}

	public String getWhetherAnonymous() {
		return whetherAnonymous;
	}

	public void setWhetherAnonymous(String whetherAnonymous) {
		this.whetherAnonymous = whetherAnonymous;
	}

	public String getEvalutionDate() {
		return evalutionDate;
	}

	public void setEvalutionDate(String evalutionDate) {
		this.evalutionDate = evalutionDate;
	}

	public String getAuditState() {
		return auditState;
	}

	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	

}
