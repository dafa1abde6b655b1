/*
 * Keeps named restrictive rules, each made of a list of key rules and one value rule, together
 * with a shared registry filled from a JSON string from the server. loadRules clears the registry
 * and rebuilds it from the JSON's top-level entries, and ruleNames and ruleSet return fresh sets
 * built from it. The getters, getRegisteredRules, ruleNames, ruleSet and updateRules are guarded
 * by CrashShieldHandler. When the instance or class is marked as crashing they return null or do
 * nothing, and any throwable goes to the handler instead of to the caller.
 */
package app.sdk

import androidx.annotation.RestrictTo
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class RestrictiveRule(private val name: String, private val keyRules: List<String>, private val valueRule: String) {
    fun getName(): String? {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null
        }
        try {
            return name
        } catch (x: Throwable) {
            CrashShieldHandler.handleThrowable(x, this)
        }
        return null
    }

    fun getKeyRules(): List<String>? {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null
        }
        try {
            // A new list is returned, so callers cannot change this rule's own keyRules.
            return ArrayList(keyRules)
        } catch (x: Throwable) {
            CrashShieldHandler.handleThrowable(x, this)
        }
        return null
    }

    fun getValueRule(): String? {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null
        }
        try {
            return valueRule
        } catch (x: Throwable) {
            CrashShieldHandler.handleThrowable(x, this)
        }
        return null
    }

    companion object RuleStore {
        /**
         * These are the JSON field names inside each rule entry. SEPARATOR splits the key rule
         * string.
         */
        const val KEY_FIELD = "k"
        const val VALUE_FIELD = "v"
        const val SEPARATOR = ","

        /**
         * Iterators of a CopyOnWriteArraySet work on a snapshot, so adding or clearing during
         * iteration does not throw. RestrictiveRule does not override equals, so duplicates are
         * judged by identity.
         */
        private val rules: MutableSet<RestrictiveRule> = CopyOnWriteArraySet()

        /**
         * This returns the live registry, not a copy, so clear and add through it change the
         * stored rules.
         */
        fun getRegisteredRules(): MutableSet<RestrictiveRule>? {
            if (CrashShieldHandler.isObjectCrashing(RestrictiveRule::class.java)) {
                return null
            }
            try {
                return rules
            } catch (x: Throwable) {
                CrashShieldHandler.handleThrowable(x, RestrictiveRule::class.java)
            }
            return null
        }

        @JvmStatic
        val ruleNames: Set<String?>?
            get() {
                if (CrashShieldHandler.isObjectCrashing(RestrictiveRule::class.java)) {
                    return null
                }
                try {
                    return collectRuleNames()
                } catch (x: Throwable) {
                    CrashShieldHandler.handleThrowable(x, RestrictiveRule::class.java)
                }
                return null
            }

        @JvmStatic
        val ruleSet: Set<RestrictiveRule>?
            get() {
                if (CrashShieldHandler.isObjectCrashing(RestrictiveRule::class.java)) {
                    return null
                }
                try {
                    return copyRules()
                } catch (x: Throwable) {
                    CrashShieldHandler.handleThrowable(x, RestrictiveRule::class.java)
                }
                return null
            }

        @JvmStatic
        fun updateRules(rulesFromServer: String) {
            if (CrashShieldHandler.isObjectCrashing(RestrictiveRule::class.java)) {
                return
            }
            try {
                loadRules(rulesFromServer)
            } catch (x: Throwable) {
                CrashShieldHandler.handleThrowable(x, RestrictiveRule::class.java)
            }
        }

        /**
         * The registry is cleared before parsing, so malformed JSON leaves it empty. The
         * JSONException is swallowed.
         */
        fun loadRules(rulesFromServer: String) {
            try {
                getRegisteredRules()!!.clear()
                val rulesJson = JSONObject(rulesFromServer)
                parseRules(rulesJson)
            } catch (e: JSONException) {
                // Failed to load rules from server
            }
        }

        private fun parseRules(rulesJson: JSONObject) {
            val keys = rulesJson.keys()
            while (keys.hasNext()) {
                val name = keys.next()
                // Entries whose value is not a JSON object are skipped.
                val json = rulesJson.optJSONObject(name) ?: continue
                val keyRuleList = json.optString(KEY_FIELD)
                val valueRule = json.optString(VALUE_FIELD)
                // A missing or empty "k" skips the entry. A missing "v" still gives a rule, with
                // an empty value rule, because optString returns an empty string.
                if (keyRuleList.isEmpty()) {
                    continue
                }
                // For example, {"r1":{"k":"a,b","v":"x"}} yields rule r1 with key rules [a, b] and
                // value rule x. Parts are not trimmed, so "a, b" gives "a" and " b".
                getRegisteredRules()!!.add(RestrictiveRule(name, keyRuleList.split(SEPARATOR), valueRule))
            }
        }

        private fun collectRuleNames(): Set<String?> {
            val names: MutableSet<String?> = HashSet()
            // A name can be null when getName is shielded, which is why the set allows null.
            for (rule in getRegisteredRules()!!) {
                names.add(rule.getName())
            }
            return names
        }

        fun copyRules(): Set<RestrictiveRule> {
            // The copy keeps the registry unchanged when callers change the result.
            return HashSet(getRegisteredRules()!!)
        }
    }
}
