/*
 * Theme choices, each pairing a code with a Chinese and an English label.
 */
package com.example.ui.i18n

enum class AppTheme(val code: String, val displayName: String, val englishName: String) {
    SYSTEM("system", "跟随系统", "Follow System"),
    LIGHT("light", "浅色模式", "Light Mode"),
    DARK("dark", "深色模式", "Dark Mode")
}
