package tv.brid.sdk.engine

/**
 * The default tag and URL are given apart from the list.
 */
interface IRenditionProvider {

    fun provideRenditionsList(): Map<String, String>  // Rendition tag to Rendition url

    fun provideDefaultRenditionTag(): String

    fun provideDefaultRenditionUrl(): String
}
