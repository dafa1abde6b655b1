/*
 * Stateless format checks for user input that each return a Boolean. matchesRegex compiles its
 * pattern on every call and throws if the pattern is invalid.
 */
package app.util3

import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

object Validator {
    @JvmStatic
    fun isValidPhoneNumber(phoneNumber: String): Boolean {
        // The match must cover the whole trimmed string: a 1 followed by exactly ten digits,
        // eleven digits in total.
        return phoneNumber.trim().matches(Regex("1\\d{10}"))
    }
    fun matchesRegex(regex: String, input: String): Boolean {
        val pattern: Pattern = Pattern.compile(regex)
        return pattern.matcher(input).matches()
    }

    @JvmStatic
    fun isEmail(email: String): Boolean {
        // Any string containing an at sign passes, including one that is only an at sign.
        return email.contains("@")
    }

    @JvmStatic
    fun isValidPasswordLength(password: String): Boolean {
        // The range is inclusive and counts UTF-16 units, so 5 and 20 characters both pass.
        return password.length in 5..20
    }
}
