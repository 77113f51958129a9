/*
 * Serializable holder for one advertisement's code, title, text, sort and type, all kept as
 * strings. The fields are public, so callers can read or write them directly as well as through
 * the getters and setters.
 */
package com.u2u.entity;

import java.io.Serializable;

public class Advertising implements Serializable {
	/**
	 * All five values are plain strings. The class does no parsing or checking, so null or empty
	 * values pass through unchanged.
	 */
	public String advertisingCode, advertisingTitle, advertisingText,
			advertisingSort, advertisingType;

	/**
	 * Arguments are taken in field order: code, title, text, sort, type.
	 */
	public Advertising(String advertisingCode, String advertisingTitle,
			String advertisingText, String advertisingSort,
			String advertisingType) {
		this.advertisingCode = advertisingCode;
		this.advertisingTitle = advertisingTitle;
		this.advertisingText = advertisingText;
		this.advertisingSort = advertisingSort;
		this.advertisingType = advertisingType;
	}

	public String getAdvertisingCode() {
		return advertisingCode;
	}

	public void setAdvertisingCode(String advertisingCode) {
		this.advertisingCode = advertisingCode;
	}

	public String getAdvertisingTitle() {
		return advertisingTitle;
	}

	public void setAdvertisingTitle(String advertisingTitle) {
		this.advertisingTitle = advertisingTitle;
	}

	public String getAdvertisingText() {
		return advertisingText;
	}

	public void setAdvertisingText(String advertisingText) {
		this.advertisingText = advertisingText;
	}

	public String getAdvertisingSort() {
		return advertisingSort;
	}

	public void setAdvertisingSort(String advertisingSort) {
		this.advertisingSort = advertisingSort;
	}

	public String getAdvertisingType() {
		return advertisingType;
	}

	public void setAdvertisingType(String advertisingType) {
		this.advertisingType = advertisingType;
	}
}
