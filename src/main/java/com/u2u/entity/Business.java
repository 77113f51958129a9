/*
 * Declares two public static string constants, NAME and CODE, with fixed values.
 */
package com.u2u.entity;

public class Business {
	public final static String NAME = "businessName";
	public final static String CODE = "businessCode";
}
