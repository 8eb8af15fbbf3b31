/*
 * Request that runs through its network module container when call is invoked.
 */
package tv.brid.sdk.brid_network.network

interface ApiCall {
    var moduleContainer: NetworkModuleContainer
    fun call()
}
