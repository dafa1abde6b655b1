/*
 * rawValue matches the constant name except for Weibo ("WeiBo") and Wechat ("WeiXin").
 */
package com.mitano.userplatform.constant

enum class SocialNetworkType(var rawValue: String) {
    QQ("QQ"),
    Weibo("WeiBo"),
    Wechat("WeiXin"),
    Facebook("Facebook"),
    Twitter("Twitter"),
    Instagram("Instagram"),
    Google("Google")
}
