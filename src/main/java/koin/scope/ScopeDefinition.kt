package koin.scope

import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.indexKey

/**
 * Scope definition for a given scope qualifier
 */
class ScopeDefinition(private val qualifier: Qualifier) {

    // list of definitions by scope
    val definitions = HashSet<BeanDefinition<*>>()

    /**
     * Close all scope instances
     * @param scope
     */
    fun closeInstances(scope: Scope) {
        // Definitions with no instance in this scope are skipped; every other one has its instance
        // dropped from this scope.
        definitions.forEach { definition ->
            scope._instanceRegistry.instances[indexKey(definition.primaryType, definition.qualifier)]?.drop()
        }
    }

    /**
     * Allows destructuring, e.g. val (q) = definition, which yields only the qualifier.
     */
    operator fun component1(): Qualifier {
        return qualifier
    }

    /**
     * Returns a fresh instance whose definitions set starts empty; entries are not carried over.
     */
    fun withQualifier(qualifier: Qualifier = this.qualifier): ScopeDefinition {
        return ScopeDefinition(qualifier)
    }

    fun getScopeQualifier(): Qualifier {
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
