package com.bridenix.widget.navigation

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * The fragment navigator of [NavHostFragmentHideShow]: it stands under the name "fragment", in place
 * of the default one, and places destinations in [containerId] through [manager]. Pages are switched
 * by hide and show instead of replace: the pages below the top stay added, hidden, with their views.
 */
@Navigator.Name("fragment")
class FragmentNavigatorHideShow(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {

    /** Each back-stack entry's fragment by the entry's id, also while its transaction is pending. */
    private val fragments = mutableMapOf<String, Fragment>()

    private fun fragmentOf(entry: NavBackStackEntry) = fragments[entry.id] ?: manager.findFragmentByTag(entry.id)

    override fun navigate(entries: List<NavBackStackEntry>, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?) {
        if (manager.isStateSaved) return
        for (entry in entries) {
            val transaction = manager.beginTransaction().setReorderingAllowed(true)
            state.backStack.value.lastOrNull()?.let(::fragmentOf)?.let { transaction.hide(it) }
            var fragment = fragmentOf(entry)
            if (fragment == null) {
                var className = (entry.destination as Destination).className
                if (className[0] == '.') className = context.packageName + className
                fragment = manager.fragmentFactory.instantiate(context.classLoader, className)
                fragment.arguments = entry.arguments
                transaction.add(containerId, fragment, entry.id)
            } else {
                transaction.show(fragment)
            }
            fragments[entry.id] = fragment
            transaction.setPrimaryNavigationFragment(fragment).commit()
            state.push(entry)
        }
    }

    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        if (manager.isStateSaved) return
        val backStack = state.backStack.value
        val index = backStack.indexOf(popUpTo)
        val transaction = manager.beginTransaction().setReorderingAllowed(true)
        for (entry in backStack.subList(index, backStack.size)) {
            fragmentOf(entry)?.let { transaction.remove(it) }
            fragments.remove(entry.id)
        }
        backStack.getOrNull(index - 1)?.let(::fragmentOf)?.let { transaction.show(it).setPrimaryNavigationFragment(it) }
        transaction.commit()
        state.pop(popUpTo, savedState)
    }
}
