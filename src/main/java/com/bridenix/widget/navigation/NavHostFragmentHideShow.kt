/*
 * A NavHostFragment whose fragment navigator is FragmentNavigatorHideShow, built from the child
 * fragment manager and this fragment's id as the container.
 */
package com.bridenix.widget.navigation

import android.view.View
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

class NavHostFragmentHideShow : NavHostFragment() {

    private fun getContainerId(): Int {
        var containerId = id
        // A missing id, either 0 or View.NO_ID, is passed on as 0.
        if (containerId == 0 || containerId == View.NO_ID) containerId = 0
        return containerId
    }

    //设置HideShowNavHostFragment的容器和fragment的切换方式自定义
    public override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        return FragmentNavigatorHideShow(requireContext(), childFragmentManager, getContainerId())
    }
}
