package com.mitano.userplatform.constant

/**
 * raw holds a numeric string from "0" to "3", not the name.
 */
enum class PinType(var raw: String) {
    /**签入*/
    SignIn("0"),
    /**注册*/
    SignUp("1"),
    /**修改密码*/
    ModifyPassword("2"),
    /**找回密码*/
    RetrievePassword("3")
}
