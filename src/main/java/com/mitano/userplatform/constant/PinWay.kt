/*
 * Pairs each way, Sms or Email, with its raw code string.
 */
package com.mitano.userplatform.constant

enum class PinWay(var raw: String) {
    Sms("1"),
    Email("2")
}
