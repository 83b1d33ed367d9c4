package com.solvito.KYzhengzhi.info;

/**
 * the signed-in user and the subject chosen in the sliding menu
 */
public class AccountInfo {
	public int userId;
	public String userName;
	public String password;
	public int groupID;
	public int subjectId;
}
