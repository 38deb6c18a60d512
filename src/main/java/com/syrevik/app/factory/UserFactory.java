/*
 * Declares checks for registration and login input, each taking account fields and returning a
 * String result.
 */
package com.syrevik.app.factory;

/**
 * 用户相关操作
 * 
 */
public interface UserFactory {

    String registerCheck(String userId, String userPwd, String secUserPwd, Boolean isEmail, Boolean isMobile);

    String loginCheck(String userId, String userPwd, Boolean isEmail, Boolean isMobile);
}
