/*
 * Declares ScopeUtils, an empty class with no members or behavior.
 */
package koin.scope

class ScopeUtils
