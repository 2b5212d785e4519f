/*
 * Entry point of the Compose UI. MainActivity seeds an empty coupon database, picks a light or
 * dark color scheme from the view model's theme setting, and hosts NutlyApp. NutlyApp reads the
 * view model's state flows as Compose state and supplies the localized strings to its descendants.
 * It draws the header, the bottom navigation and the screen for the current tab, with the detail
 * sheet, add sheet and toast layered above. User actions go back as view model method calls, whose
 * flow updates trigger recomposition; the activity passes its own view model instance in, so theme
 * and app state come from one object.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.lifecycle.lifecycleScope
import com.example.data.CouponDatabase
import com.example.data.InitialData
import com.example.ui.i18n.AppTheme
import kotlinx.coroutines.launch
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Forest
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.ui.CouponViewModel
import com.example.ui.MainTab
import com.example.ui.components.NutlyBottomNavigation
import com.example.ui.components.NutlyHeader
import com.example.ui.components.NutlyToastNotification
import com.example.ui.i18n.AppLanguage
import com.example.ui.i18n.LocalAppStrings
import com.example.ui.i18n.EnStrings
import com.example.ui.i18n.ZhStrings
import com.example.ui.screens.AddCouponScreen
import com.example.ui.screens.CouponDetailSheet
import com.example.ui.screens.PineForestScreen
import com.example.ui.screens.ProfileScreen
import com.example.ui.screens.WalletScreen

/**
 * Reads each flow once here and passes plain values down, so the screens do not collect these
 * flows themselves; any change to one of these values recomposes this function.
 */
@Composable
fun NutlyApp(model: CouponViewModel = viewModel()) {
    val currentTab by model.currentTab.collectAsState()
    // Raw lists supply the totals shown to the user, while the filtered lists reflect the search
    // query and category and supply the rows.
    val rawActiveCoupons by model.rawActiveCoupons.collectAsState()
    val filteredActiveCoupons by model.filteredActiveCoupons.collectAsState()
    val rawArchivedCoupons by model.rawArchivedCoupons.collectAsState()
    val filteredArchivedCoupons by model.filteredArchivedCoupons.collectAsState()
    val searchQuery by model.searchQuery.collectAsState()
    val selectedCategory by model.selectedCategory.collectAsState()
    val pineCategory by model.pineCategory.collectAsState()
    val selectedCoupon by model.selectedCoupon.collectAsState()
    val isAddSheetVisible by model.isAddSheetVisible.collectAsState()
    val toastMessage by model.toastMessage.collectAsState()
    val appLanguage by model.appLanguage.collectAsState()

    // Any language other than English falls back to the Chinese strings
    val strings = if (appLanguage == AppLanguage.EN) EnStrings else ZhStrings

    // Descendants read the strings through LocalAppStrings, so switching the language recomposes
    // every reader without passing strings as parameters.
    CompositionLocalProvider(LocalAppStrings provides strings) {
        // Children of this Box stack in declaration order, which puts the detail sheet, the add
        // sheet and the toast above the Scaffold, with the toast on top.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    NutlyHeader(
                        when (currentTab) {
                            MainTab.WALLET -> strings.tabWallet
                            MainTab.PINE_FOREST -> strings.tabPineForest
                            MainTab.PROFILE -> strings.tabProfile
                        },
                        when (currentTab) {
                            MainTab.WALLET -> Icons.Filled.AccountBalanceWallet
                            MainTab.PINE_FOREST -> Icons.Filled.Forest
                            MainTab.PROFILE -> Icons.Filled.Person
                        },
                        "Nutly"
                    )
                },
                bottomBar = {
                    NutlyBottomNavigation(currentTab, { model.selectTab(it) })
                },
                containerColor = MaterialTheme.colorScheme.background
            ) { innerPadding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                ) {
                    // Cross-fades whenever currentTab changes; the content lambda switches on its
                    // own tab parameter, so the outgoing screen keeps drawing its old tab while it
                    // fades out.
                    AnimatedContent(
                        targetState = currentTab,
                        transitionSpec = { fadeIn() togetherWith fadeOut() },
                        label = "tab_transition"
                    ) { tab ->
                        when (tab) {
                            MainTab.WALLET -> WalletScreen(
                                model,
                                filteredActiveCoupons,
                                rawActiveCoupons.size,
                                searchQuery,
                                selectedCategory,
                                { model.openCouponDetail(it) },
                                { model.openAddCoupon() }
                            )
                            // Archived coupons are filtered by pineCategory, which is separate
                            // from the wallet's selectedCategory.
                            MainTab.PINE_FOREST -> PineForestScreen(
                                model,
                                filteredArchivedCoupons,
                                pineCategory,
                                { model.openCouponDetail(it) }
                            )
                            // Receives only counts: the active total and the archived total.
                            MainTab.PROFILE -> ProfileScreen(
                                model,
                                rawActiveCoupons.size,
                                rawArchivedCoupons.size
                            )
                        }
                    }
                }
            }

            // The detail sheet is in the composition only while a coupon is selected, and a null
            // selection removes it.
            selectedCoupon?.let { coupon ->
                CouponDetailSheet(coupon, model, { model.closeCouponDetail() })
            }

            if (isAddSheetVisible) {
                AddCouponScreen(model, { model.closeAddCoupon() })
            }

            // Composed on every pass; the message and the clear callback are handed to the
            // component, which decides when to show or hide it.
            NutlyToastNotification(toastMessage, { model.clearToast() })
        }
    }
}

class MainActivity : ComponentActivity() {
    /**
     * The seeding coroutine runs alongside setContent, so the first frame does not wait for it,
     * and lifecycleScope cancels it if the activity is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First start: an empty database gets the sample coupons once.
        lifecycleScope.launch {
            val dao = CouponDatabase.getInstance(applicationContext).couponDao()
            if (dao.getCount() == 0) dao.insertAll(InitialData.sampleCoupons)
        }
        setContent {
            // Scoped to this activity, so NutlyApp receives the same instance and its state
            // survives configuration changes.
            val model: CouponViewModel = viewModel()
            val appTheme by model.appTheme.collectAsState()
            val dark = when (appTheme) {
                // With SYSTEM selected, the device's dark mode setting decides the scheme.
                AppTheme.SYSTEM -> isSystemInDarkTheme()
                AppTheme.LIGHT -> false
                AppTheme.DARK -> true
            }
            // Uses the default Material 3 light and dark color schemes with no custom colors.
            MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
                NutlyApp(model)
            }
        }
    }
}
