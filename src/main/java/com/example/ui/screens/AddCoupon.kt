/*
 * Provides the full-screen form that edits the coupon draft held by CouponViewModel. Every edit
 * builds a copy of the current draft and passes it to model.updateDraft, and every field reads its
 * value back from the couponDraft flow. Smart-paste text lives in a separate recognitionInput
 * flow. Category and discount-type chips store Chinese codes and show them translated through the
 * Localization mappings, while amountFields chooses which draft fields a type exposes. The proof
 * image comes from the system content picker, with its name and size read through ContentResolver.
 * The expiry date comes from a date-picker dialog and is stored as yyyy-MM-dd text.
 */
package com.example.ui.screens

import android.provider.OpenableColumns
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.ui.CouponDraft
import com.example.ui.CouponViewModel
import com.example.ui.i18n.LocalAppStrings
import com.example.ui.i18n.Strings
import com.example.ui.i18n.getCategoryDisplayName
import com.example.ui.i18n.getDiscountTypeDisplayName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Stored as the Chinese labels, like the seeds and the recognizer; shown in the UI language.
private val categories = listOf("咖啡茶饮", "餐饮美食", "商超便利", "电商活动", "影音娱乐", "出行加油", "交通出行", "加油充电", "其他")

// The codes saveDraftToVault reads.
private val discountTypes = listOf("满减", "立减", "折扣", "特价换购", "兑换赠送", "其他")

/** One amount field: its label, its draft value and the draft with a new value. */
private class AmountField(val label: String, val value: String, val numeric: Boolean = true, val update: (String) -> CouponDraft)

/** The amount fields each type needs, as saveDraftToVault turns them into magnitude and condition. */
private fun amountFields(d: CouponDraft, s: Strings): List<AmountField> {
    // Every type that shows a numeric threshold edits this same thresholdAmount field, so
    // switching between those types keeps the value already typed.
    val threshold = AmountField(s.thresholdAmountLabel, d.thresholdAmount) { d.copy(thresholdAmount = it) }
    // A factory rather than a single value, because the one discountAmount field gets a different
    // label per type; under 特价换购 it holds the special price.
    val amount = { label: String -> AmountField(label, d.discountAmount) { d.copy(discountAmount = it) } }
    // Magnitude is free text, so its field passes numeric = false and gets the normal keyboard;
    // both the gift type and the fallback type write to it.
    val magnitude = { label: String -> AmountField(label, d.discountMagnitude, false) { d.copy(discountMagnitude = it) } }
    // List order is the left-to-right order in the form row. Any type outside the five named
    // codes, including 其他 and an empty string, takes the else branch, whose threshold edits
    // conditionThreshold as free text instead of the numeric thresholdAmount.
    return when (d.discountType) {
        "满减" -> listOf(threshold, amount(s.discountAmountLabel))
        "立减" -> listOf(amount(s.discountAmountLabel), threshold)
        // For 折扣 the amount is the cap.
        "折扣" -> listOf(AmountField(s.discountRateLabel, d.discountRate) { d.copy(discountRate = it) }, amount(s.discountAmountLabel))
        "特价换购" -> listOf(amount(s.specialPriceLabel), threshold)
        "兑换赠送" -> listOf(magnitude(s.giftDescLabel), threshold)
        else -> listOf(magnitude(s.otherDescLabel), AmountField(s.thresholdAmountLabel, d.conditionThreshold, false) { d.copy(conditionThreshold = it) })
    }
}

/** "1.2 MB" from a megabyte up, else whole KB rounded up. */
private fun readableSize(bytes: Long): String =
    if (bytes >= 1024 * 1024) String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024)) else "${(bytes + 1023) / 1024} KB"

/**
 * Collects three flows from the model and renders them, and never keeps a copy of the draft
 * itself. showDatePicker is the only local state, and it resets to closed whenever the screen
 * leaves composition.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun AddCouponScreen(model: CouponViewModel, onDismiss: () -> Unit) {
    val s = LocalAppStrings.current
    val draft by model.couponDraft.collectAsState()
    val input by model.recognitionInput.collectAsState()
    val isRecognizing by model.isRecognizing.collectAsState()
    val context = LocalContext.current
    var showDatePicker by remember { mutableStateOf(false) }

    // GetContent hands back a content URI, or null when the user backs out of the picker, and in
    // that case the draft is left unchanged.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // Fallbacks are the URI's last path segment as the name and an empty size; they are
            // kept when the query returns no cursor or no row, or a null column.
            var name = uri.lastPathSegment.orEmpty()
            var size = ""
            // Column indexes 0 and 1 follow the order of this projection, so reordering the array
            // would swap name and size. The query may return null, and use closes the cursor even
            // if reading throws.
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    c.getString(0)?.let { name = it }
                    // A provider may report the size as null; size then stays empty and the size
                    // line under the file name is hidden. For example, 1,572,864 bytes shows as
                    // "1.5 MB", and 2,000 bytes gives (2000 + 1023) / 1024 = 2, shown as "2 KB".
                    if (!c.isNull(1)) size = readableSize(c.getLong(1))
                }
            }
            // Reads couponDraft.value when the result arrives, so the copy starts from the newest
            // draft rather than one captured at an earlier composition. All three proof fields are
            // set together, just as the remove button clears them together.
            model.updateDraft(model.couponDraft.value.copy(proofImageUrl = uri.toString(), proofFileName = name, proofFileSize = size))
        }
    }

    // System back calls the same onDismiss as the close button.
    BackHandler(onBack = onDismiss)

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null id means a new coupon; the save button at the bottom uses the same test
                // to pick its label.
                Text(
                    if (draft.id == null) s.addCouponTitle else s.editCouponTitle,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onDismiss) { Icon(Icons.Default.Close, s.dialogClose) }
            }
            HorizontalDivider()

            LazyColumn(
                Modifier.fillMaxSize().imePadding().navigationBarsPadding(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item { SectionLabel(s.smartPasteSection) }
                item {
                    // Edits recognitionInput, a flow kept apart from the draft, and passes every
                    // keystroke straight to the model. The clear icon appears only while the text
                    // is non-empty.
                    OutlinedTextField(
                        input,
                        model::updateRecognitionInput,
                        Modifier.fillMaxWidth(),
                        placeholder = { Text(s.smartPasteHint) },
                        trailingIcon = if (input.isEmpty()) null else {
                            { IconButton({ model.updateRecognitionInput("") }, content = AddCouponScreenComposables.clearIcon) }
                        },
                        minLines = 3
                    )
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Disabled while isRecognizing is true, so it cannot be pressed again
                        // until the model clears that flag; meanwhile a small spinner takes the
                        // icon's place.
                        Button({ model.triggerRecognition() }, Modifier.weight(1f), enabled = !isRecognizing) {
                            if (isRecognizing) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                            else Icon(Icons.Default.AutoAwesome, null, Modifier.size(16.dp))
                            Spacer(Modifier.width(6.dp))
                            Text(s.autoFillBtn, maxLines = 1)
                        }
                        OutlinedButton({ model.fillSampleDraft() }, Modifier.weight(1f)) { Text(s.sampleDealBtn, maxLines = 1) }
                    }
                }

                item { SectionLabel(s.basicInfoSection) }
                // Each field copies this composition's draft with one property changed. The text
                // shown is read from draft, so it only updates once couponDraft carries the new
                // value.
                item { FormField(draft.title, s.couponTitleLabel, s.couponTitleHint) { model.updateDraft(draft.copy(title = it)) } }
                item {
                    FormField(draft.merchant, s.merchantLabel, s.merchantHint, leadingIcon = AddCouponScreenComposables.storefrontIcon) {
                        model.updateDraft(draft.copy(merchant = it))
                    }
                }
                item {
                    SectionLabel(s.categorySelectLabel)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A chip is selected only when draft.category equals its Chinese code
                        // exactly. The chip text is translated through getCategoryDisplayName, but
                        // the stored value stays the code.
                        categories.forEach { cat ->
                            FilterChip(draft.category == cat, { model.updateDraft(draft.copy(category = cat)) }, { Text(getCategoryDisplayName(cat, s)) })
                        }
                    }
                }
                item {
                    SectionLabel(s.discountTypeLabel)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Changing the type only changes which amount fields are shown; values
                        // already typed into other draft fields stay in the draft.
                        discountTypes.forEach { type ->
                            FilterChip(draft.discountType == type, { model.updateDraft(draft.copy(discountType = type)) }, { Text(getDiscountTypeDisplayName(type, s)) })
                        }
                    }
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each type yields exactly two fields, which share the row at equal width.
                        amountFields(draft, s).forEach { f ->
                            FormField(f.value, f.label, modifier = Modifier.weight(1f), numeric = f.numeric) { model.updateDraft(f.update(it)) }
                        }
                    }
                }

                item {
                    SectionLabel(s.expiryDateLabel)
                    OutlinedButton({ showDatePicker = true }, Modifier.fillMaxWidth()) {
                        Icon(Icons.Default.CalendarMonth, null, Modifier.size(18.dp))
                        Spacer(Modifier.width(8.dp))
                        // Shows the stored yyyy-MM-dd text, or the prompt while the date is blank.
                        Text(draft.expiryDate.ifBlank { s.selectExpiryDate })
                    }
                }

                item { FormField(draft.ruleDescription, s.usageRulesLabel, s.usageRulesHint, minLines = 3) { model.updateDraft(draft.copy(ruleDescription = it)) } }
                item {
                    FormField(draft.couponCode, s.voucherCodeFieldLabel, s.voucherCodeFieldHint, leadingIcon = AddCouponScreenComposables.qrCodeIcon) {
                        model.updateDraft(draft.copy(couponCode = it))
                    }
                }
                item { FormField(draft.sourceUrl, s.sourceUrlLabel, s.sourceUrlHint) { model.updateDraft(draft.copy(sourceUrl = it)) } }

                item {
                    SectionLabel(s.proofSectionLabel)
                    // A blank proofImageUrl means no proof is attached; the name and size fields
                    // are read only when it is set.
                    if (draft.proofImageUrl.isBlank()) {
                        OutlinedButton({ pickImage.launch("image/*") }, Modifier.fillMaxWidth()) {
                            Icon(Icons.Default.AddPhotoAlternate, null, Modifier.size(18.dp))
                            Spacer(Modifier.width(8.dp))
                            Text(s.addProofImage)
                        }
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.Image, null, tint = MaterialTheme.colorScheme.primary)
                            Spacer(Modifier.width(8.dp))
                            Column(Modifier.weight(1f)) {
                                // Falls back to the full URI text when no display name was found,
                                // cut to one line with an ellipsis.
                                Text(draft.proofFileName.ifBlank { draft.proofImageUrl }, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                if (draft.proofFileSize.isNotBlank()) {
                                    Text(draft.proofFileSize, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedButton({ pickImage.launch("image/*") }) { Text(s.changeProofImage) }
                            // Clears all three proof fields together, so a later pick never shows
                            // a stale name or size.
                            TextButton({ model.updateDraft(draft.copy(proofImageUrl = "", proofFileName = "", proofFileSize = "")) }) {
                                Text(s.removeProofImage, color = MaterialTheme.colorScheme.error)
                            }
                        }
                    }
                }

                item {
                    // The label follows the same draft.id test as the title. saveDraftToVault
                    // takes no arguments, so it works from the model's own draft, not from
                    // anything this screen passes.
                    Button({ model.saveDraftToVault() }, Modifier.fillMaxWidth()) {
                        Text(if (draft.id == null) s.saveCouponBtn else s.updateCouponBtn)
                    }
                }
                item(content = AddCouponScreenComposables.bottomSpacer)
            }
        }
    }

    if (showDatePicker) {
        // Created inside the if, so every time the dialog opens the picker starts with no
        // selection instead of the draft's current date.
        val state = rememberDatePickerState()
        // Formatting in UTC keeps the chosen day: in a zone behind UTC, a local formatter would
        // turn that midnight into the previous evening and store the day before. Confirming with
        // nothing selected skips the update and only closes the dialog.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton({
                    // The picker gives midnight UTC of the chosen day.
                    state.selectedDateMillis?.let { millis ->
                        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                        model.updateDraft(model.couponDraft.value.copy(expiryDate = day.format(Date(millis))))
                    }
                    showDatePicker = false
                }) { Text(s.dialogConfirm) }
            },
            dismissButton = { TextButton({ showDatePicker = false }) { Text(s.dialogCancel) } }
        ) {
            // No title: the picker's default one is fixed English text, not from the string tables.
            DatePicker(state, title = AddCouponScreenComposables.emptyTitle)
        }
    }
}

/**
 * Bold heading in the primary colour, used above each group of fields.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(bottom = 4.dp)
    )
}

/**
 * singleLine follows minLines == 1, so only fields given more lines, such as the usage rules, wrap
 * and accept line breaks. numeric only switches to a decimal keyboard; the text itself is not
 * checked, so any characters can still reach the draft. A null hint leaves the field with no
 * placeholder.
 */
@Composable
private fun FormField(
    value: String,
    label: String,
    hint: String? = null,
    modifier: Modifier = Modifier.fillMaxWidth(),
    leadingIcon: (@Composable () -> Unit)? = null,
    numeric: Boolean = false,
    minLines: Int = 1,
    onChange: (String) -> Unit
) {
    OutlinedTextField(
        value,
        onChange,
        modifier,
        label = { Text(label) },
        placeholder = hint?.let { { Text(it) } },
        leadingIcon = leadingIcon,
        singleLine = minLines == 1,
        minLines = minLines,
        keyboardOptions = if (numeric) KeyboardOptions(keyboardType = KeyboardType.Decimal) else KeyboardOptions.Default
    )
}
