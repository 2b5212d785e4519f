/*
 * Lists the app's main tabs, each paired with a Chinese display title.
 */
package com.example.ui

enum class MainTab(val title: String) {
    WALLET("券包"),
    PINE_FOREST("松林"),
    PROFILE("我的")
}
