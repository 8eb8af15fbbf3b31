package com.bridenix.widget.navigation

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

/**
 * The fragment navigator of [NavHostFragmentHideShow]: it stands under the name "fragment", in place
 * of the default one, and places destinations in [containerId] through [manager].
 */
@Navigator.Name("fragment")
class FragmentNavigatorHideShow(
    context: Context,
    manager: FragmentManager,
    containerId: Int
) : FragmentNavigator(context, manager, containerId)
