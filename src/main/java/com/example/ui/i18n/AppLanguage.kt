/*
 * Supported app languages, each with a code plus native and English labels.
 */
package com.example.ui.i18n

enum class AppLanguage(val code: String, val displayName: String, val englishName: String) {
    ZH("zh", "简体中文", "Simplified Chinese"),
    EN("en", "English", "English")
}
