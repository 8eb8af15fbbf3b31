/*
 * Drives a settings screen with three buttons. Each button's focus listener uses the same two
 * backgrounds, one for focused and one for unfocused. Clear cache calls CacheCleaner and then
 * shows a toast. The website button opens a fixed page in CommonH5Activity. The version button's
 * click does nothing.
 */
package com.movie.retroflix

import android.os.Bundle
import android.view.View
import app.databinding.AboutBinding
import app.event.ToastHelper
import com.bridenix.base.activity.BaseActivity
import com.bridenix.base.viewmodel.BaseViewModel
import ui.animation.CacheCleaner

class SettingActivity : BaseActivity<AboutBinding, BaseViewModel>() {
    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
        // Each button has its own focus method, but all of them delegate to onClearButtonFocus.
        binding.clearCacheButton.setOnFocusChangeListener(this::onClearButtonFocus)
        binding.websiteButton.setOnFocusChangeListener(this::onWebsiteButtonFocus)
        binding.versionButton.setOnFocusChangeListener(this::onActionButtonFocus)

        binding.clearCacheButton.setOnClickListener(this::onClearCacheClick)
        binding.websiteButton.setOnClickListener(this::onWebsiteClick)
        binding.versionButton.setOnClickListener(this::onActionButtonClick)
    }

    override fun initData() {
    }

    override fun createBinding(): AboutBinding {
        return AboutBinding.inflate(layoutInflater)
    }

    /**
     * Gaining focus sets the selected background, and losing it restores the plain one.
     */
    private fun onClearButtonFocus(view: View, focus: Boolean) {
        if (focus) {
            view.setBackgroundResource(R.drawable.shape_setting_item_select_bg)
        } else {
            view.setBackgroundResource(R.drawable.shape_setting_bg)
        }
    }

    private fun onWebsiteButtonFocus(view: View, focus: Boolean) {
        onClearButtonFocus(view, focus)
    }

    private fun onActionButtonFocus(view: View, focus: Boolean) {
        onClearButtonFocus(view, focus)
    }

    private fun onClearCacheClick(view: View) {
        CacheCleaner.clearCache(this)
        // The toast does not depend on any result from clearCache, so it appears as soon as that
        // call returns.
        ToastHelper.instance.showMessage(this, "Clear success!")
    }

    private fun onWebsiteClick(view: View) {
        // CommonH5Activity loads this address from its "Data" extra.
        CommonH5Activity.start(this, "https://site.example/view/home")
    }

    private fun onActionButtonClick(view: View) {

    }



}
