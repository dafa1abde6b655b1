/*
 * A single-method callback that receives a Koin Scope through onScope.
 */
package koin.scope

import org.koin.core.scope.Scope

interface ScopeCallback {
    fun onScope(scope: Scope)
}
