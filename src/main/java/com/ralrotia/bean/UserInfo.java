/*
 * A mutable holder for an account name and password; both are null until set.
 */
package com.ralrotia.bean;

public class UserInfo {
	private String uname;
	private String upwd;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUpwd() {
		return upwd;
	}

	public void setUpwd(String upwd) {
		this.upwd = upwd;
	}
}
