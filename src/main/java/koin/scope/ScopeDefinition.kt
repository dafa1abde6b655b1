package koin.scope

import bn.a_2
import org.koin.core.scope.Scope
import wm.b_2
import xm.c_2

/**
 * Scope definition for a given scope qualifier
 */
class ScopeDefinition(private val qualifier: a_2) {

    // list of definitions by scope
    val definitions = HashSet<b_2<*>>()

    /**
     * Close all scope instances
     * @param scope
     */
    fun closeInstances(scope: Scope) {
        // Definitions whose d() returns null are skipped; every other one gets f called with a c_2
        // built around this scope.
        definitions.forEach { definition ->
            definition.d()?.f(c_2(scope = scope))
        }
    }

    /**
     * Allows destructuring, e.g. val (q) = definition, which yields only the qualifier.
     */
    operator fun component1(): a_2 {
        return qualifier
    }

    /**
     * Returns a fresh instance whose definitions set starts empty; entries are not carried over.
     */
    fun withQualifier(qualifier: a_2 = this.qualifier): ScopeDefinition {
        return ScopeDefinition(qualifier)
    }

    fun getScopeQualifier(): a_2 {
        return qualifier
    }

    /**
     * Identity depends on the qualifier alone, so two instances holding different definitions
     * still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            if (other is ScopeDefinition) {
                if (qualifier == other.qualifier) {
                    return true
                }
            }

            return false
        } else {
            return true
        }
    }

    /**
     * Kept consistent with equals: derived from the qualifier only.
     */
    override fun hashCode(): Int {
        return qualifier.hashCode()
    }

    override fun toString(): String {
        return "ScopeDefinition(qualifier=$qualifier)"
    }
}
