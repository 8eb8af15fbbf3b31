package tv.brid.sdk.brid_network.network

/**
 * Gives the services client: a null type for the services host, any other for the stats host.
 */
interface NetworksModule {
    fun getModel(type: Int?): Model
}
