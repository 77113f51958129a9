/*
 * Serializable holder for one evaluation entry: entry id, deliverCode, count, type code and type
 * name, and an isEva value, all stored as strings.
 */
package com.u2u.entity;

import java.io.Serializable;

public class DeliverEvalution implements Serializable {
	private String id;
	private String deliverCode;
	/**
	 * evaluationCount is text, so a caller that sums or sorts counts must parse it first.
	 */
	private String evaluationCount;
	private String evaluationType;
	private String evaluationTypeName;
	/**
	 * isEva is a string. The class sets no default and gives it no meaning of its own, so its
	 * values come from whoever builds the object.
	 */
	private String isEva;
	public DeliverEvalution(String id, String deliverCode,
			String evaluationCount, String evaluationType,
			String evaluationTypeName, String isEva) {
		super();
		this.id = id;
		this.deliverCode = deliverCode;
		this.evaluationCount = evaluationCount;
		this.evaluationType = evaluationType;
		this.evaluationTypeName = evaluationTypeName;
		this.isEva = isEva;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDeliverCode() {
		return deliverCode;
	}
	public void setDeliverCode(String deliverCode) {
		this.deliverCode = deliverCode;
	}
	public String getEvaluationCount() {
		return evaluationCount;
	}
	public void setEvaluationCount(String evaluationCount) {
		this.evaluationCount = evaluationCount;
	}
	public String getEvaluationType() {
		return evaluationType;
	}
	public void setEvaluationType(String evaluationType) {
		this.evaluationType = evaluationType;
	}
	public String getEvaluationTypeName() {
		return evaluationTypeName;
	}
	public void setEvaluationTypeName(String evaluationTypeName) {
		this.evaluationTypeName = evaluationTypeName;
	}
	public String getIsEva() {
		return isEva;
	}
	public void setIsEva(String isEva) {
		this.isEva = isEva;
	}
	
}
