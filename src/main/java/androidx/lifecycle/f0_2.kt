package androidx.lifecycle

open class f0_2 {

    private val map: MutableMap<String, ViewModel> = LinkedHashMap()

    fun clear() {
        // Each model is cleared before the map is emptied, in insertion order.
        map.values.forEach { it.clear() }
        map.clear()
    }

    fun put(key: String, viewModel: ViewModel) {
        val oldViewModel = map.put(key, viewModel)
        // A model replaced under the same key is cleared at once; the same model put twice gets
        // cleared while still stored.
        oldViewModel?.clear()
    }

    fun get(key: String): ViewModel? {
        return map[key]
    }

    fun keys(): Set<String> {
        // Returns a copy, so later puts or a clear do not change it.
        return HashSet(map.keys)
    }

    // ViewModel's own clear() is internal to the library: a library store clears the model instead.
    private fun ViewModel.clear() = ViewModelStore().also { it.put("", this) }.clear()
}
