/*
 * Fills the routing editor with the given rules, or with asset custom_routing_<tag> when empty,
 * then saves.
 */
package com.belvetec.ang.ui

import android.text.TextUtils
import com.belvetec.ang.extension.getV2RayApplication
import com.belvetec.ang.util.Utils

/**设置默认规则内容
 * @param content 规则内容，为空时读取默认规则
 * @param tag 场景标识
 */
suspend fun RoutingSettingsFragment.setDefaultRulesContent(
    content: String, tag: String,
) {
    val value = if (TextUtils.isEmpty(content)) {
        // If the fragment has no activity, the !! below throws.
        val app = activity?.getV2RayApplication()
        Utils.readTextFromAssets(app!!, "custom_routing_$tag")
    } else {
        content
    }

    binding.etRoutingContent.text = Utils.getEditable(value)
    saveRouting()
}
