/*
 * Caches gate keepers per app id, each set held as a map keyed by name. Putting replaces an app's
 * whole set, and getting returns that map's values as a new list.
 */
package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperCache {

    private val gateKeepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        // An unknown app id gives null, and the list follows map iteration order, not insertion
        // order.
        return gateKeepersByApp[appId]?.map { it.value }
    }

    fun putGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        // If two entries share a name, the later one in the list wins.
        gateKeepersByApp[appId] = gateKeeperList
            .fold(ConcurrentHashMap()) { acc: ConcurrentHashMap<String, GateKeeper>, gateKeeper: GateKeeper ->
                acc[gateKeeper.name] = gateKeeper
                acc
            }
    }

}
