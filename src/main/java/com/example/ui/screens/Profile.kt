package com.example.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.outlined.Sort
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.FileUpload
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.example.ui.CouponViewModel
import com.example.ui.components.HandDrawnSquirrelBrand
import com.example.ui.i18n.AppLanguage
import com.example.ui.i18n.AppTheme
import com.example.ui.i18n.LocalAppStrings
import com.example.ui.i18n.Strings
import java.io.File

private enum class ProfileDialog { THRESHOLD, LANGUAGE, THEME, PRIVACY, FEEDBACK, ABOUT }

private const val DEVELOPER_EMAIL = "squirrel@mail.example"

// Must match the provider's authority in AndroidManifest.xml.
private const val FILE_PROVIDER_AUTHORITY = "com.ixravo.nutly.fileprovider"

private val REMINDER_DAYS = listOf(1, 3, 5, 7)

@Composable
fun ProfileScreen(model: CouponViewModel, activeCount: Int, archivedCount: Int) {
    val strings = LocalAppStrings.current
    val context = LocalContext.current
    val reminderOn by model.gentleReminderEnabled.collectAsState()
    val thresholdDays by model.reminderDaysThreshold.collectAsState()
    val sortOption by model.sortOption.collectAsState()
    val language by model.appLanguage.collectAsState()
    val theme by model.appTheme.collectAsState()
    var dialog by remember { mutableStateOf<ProfileDialog?>(null) }
    // The estimate counts coupons, so it is taken again whenever the counts change.
    val (size, unit) = remember(activeCount, archivedCount) { model.calculateStorageUsage() }

    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // An unreadable file goes on as empty text, which gets the model's bad-file toast.
            val text = runCatching {
                context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
            }.getOrNull().orEmpty()
            model.importBackupFromJson(text) { _, _ -> }
        }
    }

    val themeName = { t: AppTheme -> if (language == AppLanguage.EN) t.englishName else t.displayName }
    val closeDialog = { dialog = null }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                HandDrawnSquirrelBrand(size = 96.dp)
                Text(strings.brandSlogan, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(
                    strings.brandSubSlogan,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                MetricCard(strings.metricActive, activeCount, Modifier.weight(1f))
                MetricCard(strings.metricArchived, archivedCount, Modifier.weight(1f))
            }
        }
        item {
            ProfileCard {
                ProfileRow(Icons.Outlined.Inventory2, strings.localVaultTitle, Modifier) {
                    Text("$size $unit", fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                }
                ProfileRow(Icons.Outlined.FileUpload, strings.exportBackup) { exportBackup(context, model, strings) }
                // */* as well: many providers label .json files as text or octet-stream.
                ProfileRow(Icons.Outlined.FileDownload, strings.importBackup) {
                    importLauncher.launch(arrayOf("application/json", "*/*"))
                }
            }
        }
        item { SectionTitle(strings.preferencesTitle) }
        item {
            ProfileCard {
                ProfileRow(Icons.AutoMirrored.Outlined.Sort, strings.defaultSortTitle, sortLabel(strings, sortOption)) { model.cycleSortOption() }
                ProfileRow(
                    Icons.Outlined.NotificationsActive,
                    strings.reminderTitle,
                    Modifier.toggleable(reminderOn, role = Role.Switch) { model.toggleGentleReminder() }
                ) {
                    Switch(reminderOn, onCheckedChange = null)
                }
                ProfileRow(Icons.Outlined.Timer, strings.reminderThresholdTitle, strings.daysRemaining(thresholdDays.toLong())) {
                    dialog = ProfileDialog.THRESHOLD
                }
                ProfileRow(Icons.Outlined.Language, strings.languageSettingTitle, language.displayName) {
                    dialog = ProfileDialog.LANGUAGE
                }
                ProfileRow(Icons.Outlined.Palette, strings.themeSettingTitle, themeName(theme)) {
                    dialog = ProfileDialog.THEME
                }
            }
        }
        item { SectionTitle(strings.principlesTitle) }
        item {
            ProfileCard {
                ProfileRow(Icons.Outlined.PrivacyTip, strings.privacyCommitment) { dialog = ProfileDialog.PRIVACY }
                ProfileRow(Icons.Outlined.MailOutline, strings.contactDeveloper) { dialog = ProfileDialog.FEEDBACK }
                ProfileRow(Icons.Outlined.Info, strings.aboutNutly, strings.versionBadge) { dialog = ProfileDialog.ABOUT }
            }
        }
        item(content = ProfileScreenComposables.bottomSpacer)
    }

    when (dialog) {
        ProfileDialog.THRESHOLD -> ChoiceDialog(
            strings.reminderThresholdDialogTitle,
            REMINDER_DAYS.map { strings.daysRemaining(it.toLong()) },
            REMINDER_DAYS.indexOf(thresholdDays),
            { model.setReminderDaysThreshold(REMINDER_DAYS[it]) },
            closeDialog
        )
        ProfileDialog.LANGUAGE -> ChoiceDialog(
            strings.languageDialogTitle,
            AppLanguage.entries.map { it.displayName },
            language.ordinal,
            { model.setAppLanguage(AppLanguage.entries[it]) },
            closeDialog
        )
        ProfileDialog.THEME -> ChoiceDialog(
            strings.themeDialogTitle,
            AppTheme.entries.map(themeName),
            theme.ordinal,
            { model.setAppTheme(AppTheme.entries[it]) },
            closeDialog
        )
        ProfileDialog.PRIVACY -> InfoDialog(strings.privacyDialogTitle, strings.privacyDialogConfirm, closeDialog) {
            Text(strings.privacyDialogContent)
        }
        ProfileDialog.FEEDBACK -> InfoDialog(strings.feedbackDialogTitle, strings.dialogDone, closeDialog) {
            Text(strings.feedbackDialogContent)
            Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(strings.developerEmailLabel, style = MaterialTheme.typography.labelMedium)
                    Text(DEVELOPER_EMAIL, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                }
                TextButton({
                    context.getSystemService(ClipboardManager::class.java)
                        ?.setPrimaryClip(ClipData.newPlainText(strings.developerEmailLabel, DEVELOPER_EMAIL))
                    model.showToast(strings.emailCopied)
                }) { Text(strings.copyEmail) }
            }
        }
        ProfileDialog.ABOUT -> InfoDialog(strings.aboutDialogTitle, strings.dialogClose, closeDialog) {
            Text(strings.aboutDialogVersion, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
            Text(strings.aboutDialogDesc, Modifier.padding(top = 12.dp))
        }
        null -> {}
    }
}

/** Puts the backup JSON on the clipboard and offers it as a cached file through the share sheet. */
private fun exportBackup(context: Context, model: CouponViewModel, strings: Strings) {
    val json = model.exportBackupJson()
    context.getSystemService(ClipboardManager::class.java)
        ?.setPrimaryClip(ClipData.newPlainText(strings.exportBackup, json))
    // cacheDir is the folder @xml/file_paths exposes to the FileProvider.
    val file = File(context.cacheDir, "nutly_backup.json").apply { writeText(json) }
    val send = Intent(Intent.ACTION_SEND)
        .setType("application/json")
        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, strings.exportBackup))
    model.showToast(strings.exportSuccess)
}

@Composable
private fun MetricCard(label: String, value: Int, modifier: Modifier) {
    Card(modifier, shape = RoundedCornerShape(20.dp)) {
        // Merged so the count is read together with its label.
        Column(Modifier.fillMaxWidth().semantics(mergeDescendants = true) {}.padding(16.dp)) {
            Text("$value", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
            Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
}

@Composable
private fun ProfileCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
        content = content
    )
}

/** A settings row; [action] makes it clickable or toggleable, [trailing] sits at its end. */
@Composable
private fun ProfileRow(icon: ImageVector, title: String, action: Modifier, trailing: @Composable () -> Unit) {
    Row(
        Modifier.fillMaxWidth().then(action).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        trailing()
    }
}

/** A clickable row with an optional current value and a chevron. */
@Composable
private fun ProfileRow(icon: ImageVector, title: String, value: String? = null, onClick: () -> Unit) {
    ProfileRow(icon, title, Modifier.clickable(onClick = onClick)) {
        if (value != null) {
            Text(value, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Single choice: picking an option reports its index and closes the dialog. */
@Composable
private fun ChoiceDialog(title: String, options: List<String>, selected: Int, onPick: (Int) -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                options.forEachIndexed { i, label ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .selectable(i == selected, role = Role.RadioButton) { onPick(i); onDismiss() }
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(i == selected, onClick = null)
                        Text(label, Modifier.padding(start = 12.dp))
                    }
                }
            }
        },
        confirmButton = { TextButton(onDismiss) { Text(LocalAppStrings.current.dialogCancel) } }
    )
}

@Composable
private fun InfoDialog(title: String, confirm: String, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        // The longer texts scroll inside the dialog.
        text = { Column(Modifier.verticalScroll(rememberScrollState()), content = content) },
        confirmButton = { TextButton(onDismiss) { Text(confirm) } }
    )
}
