/*
 * Holds one named boolean flag, which the cache keys by name.
 */
package app.gatekeeper

data class GateKeeper(val name: String, val value: Boolean)
