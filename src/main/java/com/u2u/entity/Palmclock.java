/*
 * Names the palmclock table and its product code, activity code and flag columns.
 */
package com.u2u.entity;

/**    
 * 掌上抢购闹钟缓存表
 */
public class Palmclock {
	public static final String TABLE_NAME = "palmclock";
	
	public static final String PROCODE="proCode";
	public static final String ACT_CODE="activityCode";
	public static final String FLAG="flag";
}
