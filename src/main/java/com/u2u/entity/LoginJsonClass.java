/*
 * Names the keys read from login and related JSON replies: a status code and message, then the
 * user and ticket fields of a successful reply.
 */
package com.u2u.entity;

/**
 * type_json 登陆数据为json
 * Association_json 其他依据此类
 */

public class LoginJsonClass {

	/**
	 * json格式的返回数据结构
	 */
	
	public static String CODE = "code";          //1代表数据解析正确，0代表解析错误或IO异常，2代表接口出错‘
	public static String MSG = "msg"; 
	
	/**
	 * 返回正确数据的数据结构
	 */
	public static String USERID = "id";
    /**
     * USERPHONE and USER_PHONE both hold the key userPhone, so either one reads the same entry.
     */
    public static String TICKET = "ticket";
    public static String CREATETIME = "createTime";
    public static String ENDTIME = "endTime";
    public static String USERCODE = "userCode";
    public static String USERPHONE = "userPhone";
    public static String VERIFICATION_CODE = "verificationCode";
    public static String USER_NAME = "userName";
    public static String USER_SEX = "userSex";
    public static String USER_BIRTHDAY = "uBirthday";
    public static String USER_QQ = "userQq";
    public static String USER_PHONE = "userPhone";
    public static String MSGSTATUS = "messageStatus";
    public static String RECORDS = "purchaseRecords";
}
