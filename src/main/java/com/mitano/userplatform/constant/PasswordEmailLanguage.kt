/*
 * Pairs each language with the two-letter code held in rawValue.
 */
package com.mitano.userplatform.constant

enum class PasswordEmailLanguage(var rawValue: String) {
    English("en"),
    Chinese("zh")
}
