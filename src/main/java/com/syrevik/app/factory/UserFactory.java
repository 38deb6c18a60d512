package com.syrevik.app.factory;

/**
 * 用户相关操作
 * 
 */
public interface UserFactory {

    String registerCheck(String userName, String password,String password2, Boolean agree, Boolean isSubscribe);

    String loginCheck(String account, String pwd,Boolean nvAccount, Boolean nvPWD);
}
