/*
 * Wraps a list of string-keyed maps in a Serializable holder; serializing it succeeds only if
 * every map and value is serializable.
 */
package com.u2u.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SerializableMap implements Serializable{
	private List<Map<String,Object>> productDate;

	public List<Map<String, Object>> getProductDate() {
		return productDate;
	}

	public void setProductDate(List<Map<String, Object>> productDate) {
		this.productDate = productDate;
	}
}
