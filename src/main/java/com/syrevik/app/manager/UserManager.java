/*
 * Checks registration and login input for UserFactory and returns an error message, or an empty
 * string when the input passes. Both checks first reset the failureMes field and build the result
 * in it, so one instance must not run them from two threads at once.
 */
package com.syrevik.app.manager;

import com.syrevik.app.factory.UserFactory;
import com.britenix.android.library.tools.DefaultTools;

public class UserManager implements UserFactory {

	private String userid;
	private String password;

	/**
	 * Result of the latest check, reset at the start of each one.
	 */
	private String failureMes = "";

	/**
	 * 注册用户 1、用户名，密码，不为空 2、判断用户名为邮箱还是手机，并判断是否有效 3、判断两个密码是否一样
	 * 
	 * @return 不正确输入框内的信息
	 */
	@Override
	public String registerCheck(String uesrId, String userPwd,
			String secUserPwd, Boolean isEmail, Boolean isMobile) {
		failureMes = "";
		// uesrId must not be null, and isEmail and isMobile are unboxed, so they must not be null
		// either.
		if (uesrId.equals("")) {
			if (failureMes.equals("")) {
				failureMes = failureMes + "用户名未输入";
			} else {
				failureMes = failureMes + "用户名未输入";
			}
		} else {
			// Only one branch runs: an email or mobile ID is checked for format alone, and the
			// empty-password checks run only when neither flag is set.
			if (isEmail) {
				if (!DefaultTools.isEmail(uesrId)) {
					if (failureMes.equals("")) {
						failureMes = failureMes + "邮箱格式不正确！";
					}
				}
			} else if (isMobile) {
				if (!DefaultTools.isCellPhoneNumber(uesrId)) {
					if (failureMes.equals("")) {
						failureMes = failureMes + "手机号码不正确！";
					}
				}
			} else {
				if (userPwd.equals("")) {
					if (failureMes.equals("")) {
						failureMes = failureMes + "密码未输入";
					} else {
						failureMes = failureMes + "\n密码未输入";
					}
				} else {
					if (secUserPwd.equals("")) {
						if (failureMes.equals("")) {
							failureMes = failureMes + "请确认您的密码";
						} else {
							failureMes = failureMes + "\n请确认您的密码";
						}
					}
				}
			}
		}

		if (failureMes.equals("")) {
			// Equal passwords must then be 6 to 12 characters long: 5 or 13 fails, 6 or 12 passes;
			// unequal ones get the mismatch message.
			if (userPwd.equals(secUserPwd)) {
				if (userPwd.length() > 12 || userPwd.length() < 6) {
					failureMes = "密码长度应为6-12位";
					return failureMes;
				} else {
					failureMes = "";
				}
			} else {
				failureMes = "您输入的两个密码不一致";
			}

		}

		return failureMes;
	}

	/**
	 * 登陆检测
	 */
	@Override
	public String loginCheck(String uesrId, String userPwd, Boolean isEmail,
			Boolean isMobile) {
		failureMes = "";
		if (uesrId.equals("")) {
			if (failureMes.equals("")) {
				failureMes = failureMes + "用户名未输入";
			} else {
				failureMes = failureMes + "用户名未输入";
			}
		} else {
			if (isEmail) {
				if (!DefaultTools.isEmail(uesrId)) {
					if (failureMes.equals("")) {
						failureMes = failureMes + "邮箱格式不正确！";
					}
				}
			} else if (isMobile) {
				if (!DefaultTools.isCellPhoneNumber(uesrId)) {
					if (failureMes.equals("")) {
						failureMes = failureMes + "手机号码不正确！";
					}
				}
			} else {
				if (userPwd.equals("")) {
					if (failureMes.equals("")) {
						failureMes = failureMes + "密码未输入";
					} else {
						failureMes = failureMes + "\n密码未输入";
					}
				} else {
					if (userPwd.equals("")) {
						if (failureMes.equals("")) {
							failureMes = failureMes + "密码未输入";
						} else {
							failureMes = failureMes + "\n密码未输入";
						}
					}
				}
			}
		}
		if (failureMes.equals("")) {
			// Login allows up to 16 characters, so a 14-character password passes here but fails
			// the registration check.
			if (userPwd.length() > 16 || userPwd.length() < 6) {
				failureMes = "密码长度应为6-16位";
			}
		}

		return failureMes;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
