/*
 * Static, app-wide cart state: an int id, a Product list and a float price total.
 */
package com.u2u.entity;

import java.util.ArrayList;
import java.util.List;

public class Data {
	
	/**
	 * <购物车>
	 */
	public static int arrayList_cart_id = 0;
	public static List<Product> arrayList_cart = new ArrayList<Product>();
	public static float Allprice_cart = 0F;
}
