package androidx.lifecycle

open class f0_2 {

    private val a: MutableMap<String, ViewModel> = LinkedHashMap()

    fun a() {
        // Each model is cleared before the map is emptied, in insertion order.
        a.values.forEach { it.clear() }
        a.clear()
    }

    fun d(key: String, viewModel: ViewModel) {
        val oldViewModel = a.put(key, viewModel)
        // A model replaced under the same key is cleared at once; the same model put twice gets
        // cleared while still stored.
        oldViewModel?.clear()
    }

    fun b(key: String): ViewModel? {
        return a[key]
    }

    fun c(): Set<String> {
        // Returns a copy, so later puts or a clear do not change it.
        return HashSet(a.keys)
    }

    // ViewModel's own clear() is internal to the library: a library store clears the model instead.
    private fun ViewModel.clear() = ViewModelStore().also { it.put("", this) }.clear()
}
