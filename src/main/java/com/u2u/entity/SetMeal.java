/*
 * Names the keys under which an order's set-meal code, name, instruction and operation are stored.
 */
package com.u2u.entity;

//订单中的套餐属性
public class SetMeal {
	public static final String CODE = "setmealCode";
	public static final String NAME = "setmealName";
	public static final String INSTRUCTION = "setmealInstruction";
	public static final String OPERATION = "setmealOperation";
}
