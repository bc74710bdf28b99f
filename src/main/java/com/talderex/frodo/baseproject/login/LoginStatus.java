package com.talderex.frodo.baseproject.login;

/**
 * Constants carry no explicit values, so anything relying on ordinal() or name() changes if they
 * are reordered or renamed.
 */
public enum LoginStatus {
    LOGIN_ERROR_TOAST, // 异常提示
    LOGIN_IN_WEIBO, // 微博登录中
    BIND_IN_WEIBO, // 微博绑定中
    LOGIN_IN_WECHAT, // 微信登录中
    LOGIN_DOUBAN_SUCCESS, // douban登录成功
    LOGIN_WEIBO_SUCCESS, // 微博登录成功
    LOGIN_WECHAT_SUCCESS, // 微信登录成功
    REGISTER_SUCCESS, // 注册成功
    OPEN_URL, // 打开url
    UPDATE_PASSWORD, // 更新密码
    SET_PASSWORD, // 设置密码
    BIND_PHONE, // 绑定手机号
    VERIFY_SUCCESS, // 验证成功
    UNBIND_PHONE, // 解绑手机号
    WECHAT_REGISTER_BIND, // 注册微信绑定
    WEIBO_REGISTER_BIND, // 注册微博绑定
    BIND_WECHAT, // 绑定微信
    UNBIND_WECHAT, // 解绑微信
    BIND_EMAIL, // 绑定邮箱
    UNBIND_EMAIL, // 解绑邮箱
    UNLOCK_SUCCESS, // 解锁成功
    UNBIND_WEIBO, // 解绑微博
    UNBIND_THIRD_SUCCESS, // 解绑定三方登录成功
    UPDATE_PROFILE, // 更新用户信息
    INVOKE_LOGIN, // 调起登录
    SEND_MESSAGE,
    LOGIN_VERIFY_PHONE_SUCCESS, // 验证手机号之后的登录成功
    UNKNOWN;
}
