/*
 * Holds the coupon wallet's screen state as StateFlows and turns user actions into repository
 * writes, alarm scheduling and short toast messages. Coupons from the database arrive as two raw
 * lists, active and archived. These are combined with the search, category, sort and
 * archive-category flows into the filtered lists the screens collect. Adding and editing share one
 * draft: opening the sheet fills it, updateDraft replaces it, and saveDraftToVault builds a
 * CouponEntity from it before a coroutine persists it. Language, theme, the reminder switch and
 * reminder days are read from one SharedPreferences file at construction and written back on each
 * change, while backups turn both raw lists into JSON with proof images embedded as Base64.
 */
package com.example.ui

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.CouponDatabase
import com.example.data.CouponEntity
import com.example.data.CouponRepository
import com.example.ui.i18n.AppLanguage
import com.example.ui.i18n.AppTheme
import com.example.util.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends AndroidViewModel so the Application is at hand for preferences, the database, content
 * resolution and file storage; every coroutine here runs in viewModelScope and ends when the view
 * model is cleared.
 */
class CouponViewModel(application: Application) : AndroidViewModel(application) {
    
    // DAO Repository
    internal val repository = CouponRepository(CouponDatabase.getInstance(application).couponDao())

    // Navigation & UI state
    private val _currentTab = MutableStateFlow(MainTab.WALLET)
    val currentTab: StateFlow<MainTab> = _currentTab.asStateFlow()

    // Filters & sorting for Active Cards
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Category filter for active coupons; it starts at the same default string as the archive
     * filter below.
     */
    private val _selectedCategory = MutableStateFlow("全部")
    val selectedCategory: StateFlow<String> = _selectedCategory.asStateFlow()

    /**
     * Starts at EXPIRY_ASC; cycleSortOption moves it through its three values in a fixed loop.
     */
    private val _sortOption = MutableStateFlow(SortOption.EXPIRY_ASC)
    val sortOption: StateFlow<SortOption> = _sortOption.asStateFlow()

    // Pine Cone category filter
    private val _pineCategory = MutableStateFlow("全部")
    val pineCategory: StateFlow<String> = _pineCategory.asStateFlow()

    // Detail View state
    internal val _selectedCoupon = MutableStateFlow<CouponEntity?>(null)
    /**
     * The backing flow is internal, so code in the same module can write it as well as
     * openCouponDetail and closeCouponDetail.
     */
    val selectedCoupon: StateFlow<CouponEntity?> = _selectedCoupon.asStateFlow()

    // Add sheet & draft states
    private val _isAddSheetVisible = MutableStateFlow(false)
    val isAddSheetVisible: StateFlow<Boolean> = _isAddSheetVisible.asStateFlow()

    /**
     * Holds at most one message: showToast replaces it and clears it after a delay, while
     * clearToast clears it at once.
     */
    private val _toastMessage = MutableStateFlow<String?>(null)
    val toastMessage: StateFlow<String?> = _toastMessage.asStateFlow()

    private val _recognitionInput = MutableStateFlow("")
    val recognitionInput: StateFlow<String> = _recognitionInput.asStateFlow()

    /**
     * Set true by triggerRecognition before its coroutine starts and reset by closeAddCoupon;
     * being internal, it can also be written from elsewhere in the module.
     */
    internal val _isRecognizing = MutableStateFlow(false)
    val isRecognizing: StateFlow<Boolean> = _isRecognizing.asStateFlow()

    /**
     * One draft serves both the add and edit flows; openAddCoupon, openEditCoupon,
     * fillSampleDraft, updateDraft and closeAddCoupon each replace it whole.
     */
    internal val _couponDraft = MutableStateFlow(CouponDraft())
    val couponDraft: StateFlow<CouponDraft> = _couponDraft.asStateFlow()

    // Local SharedPreferences for gentle reminder
    private val prefs = application.getSharedPreferences("nutly_reminder_prefs", Context.MODE_PRIVATE)
    /**
     * The reminder switch defaults to on when the key has never been written.
     */
    private val _gentleReminderEnabled = MutableStateFlow(prefs.getBoolean("gentle_reminder_enabled", true))
    val gentleReminderEnabled: StateFlow<Boolean> = _gentleReminderEnabled.asStateFlow()

    /**
     * Only a stored "en" maps to English; a missing key or any other stored value gives Chinese.
     */
    private val _appLanguage = MutableStateFlow(
        if (prefs.getString("app_language", "zh") == "en") AppLanguage.EN else AppLanguage.ZH
    )
    val appLanguage: StateFlow<AppLanguage> = _appLanguage.asStateFlow()

    /**
     * Unknown or missing theme strings fall back to SYSTEM.
     */
    private val _appTheme = MutableStateFlow(
        when (prefs.getString("app_theme", "system")) {
            "light" -> AppTheme.LIGHT
            "dark" -> AppTheme.DARK
            else -> AppTheme.SYSTEM
        }
    )
    val appTheme: StateFlow<AppTheme> = _appTheme.asStateFlow()

    // Flows mapped from Database
    val rawActiveCoupons = repository.getActiveCoupons()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    /**
     * Like the active list above, this collects the repository only while subscribed, keeps
     * running five seconds after the last collector leaves, and starts from an empty list.
     */
    val rawArchivedCoupons = repository.getArchivedCoupons()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    // Pipeline filtered flows
    val filteredActiveCoupons: StateFlow<List<CouponEntity>> = combine(
        rawActiveCoupons,
        _searchQuery,
        _selectedCategory,
        _sortOption
    ) { active, query, category, sortOpt ->
        filterAndSortActiveCoupons(active, query, category, sortOpt)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    /**
     * Unlike filteredActiveCoupons, which reruns when any of its four inputs changes, this
     * re-filters only when the archived rows or the archive category change; search, category and
     * sort don't affect it.
     */
    val filteredArchivedCoupons: StateFlow<List<CouponEntity>> = combine(
        rawArchivedCoupons,
        _pineCategory
    ) { archived, pineCat ->
        filterArchivedCoupons(archived, pineCat)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // Gentle Reminder threshold days
    private val _reminderDaysThreshold = MutableStateFlow(prefs.getInt("reminder_days_threshold", 3))
    /**
     * Defaults to 3 days; setReminderDaysThreshold stores the given Int as is.
     */
    val reminderDaysThreshold: StateFlow<Int> = _reminderDaysThreshold.asStateFlow()

    // ---------------- USER ACTIONS / ACTIONS ----------------

    fun selectTab(tab: MainTab) {
        _currentTab.value = tab
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun selectCategory(category: String) {
        _selectedCategory.value = category
    }

    /**
     * Each call moves the order one step, from EXPIRY_ASC to CREATED_DESC to MAGNITUDE and back to
     * EXPIRY_ASC, so three calls return to the start.
     */
    fun cycleSortOption() {
        _sortOption.value = when (_sortOption.value) {
            SortOption.EXPIRY_ASC -> SortOption.CREATED_DESC
            SortOption.CREATED_DESC -> SortOption.MAGNITUDE
            SortOption.MAGNITUDE -> SortOption.EXPIRY_ASC
        }
        // Any language other than EN counts as Chinese here, and the label is chosen after the
        // change, so the toast names the new order.
        val isZhLanguage = _appLanguage.value != AppLanguage.EN
        val label = when (_sortOption.value) {
            SortOption.EXPIRY_ASC -> if (isZhLanguage) "到期时间" else "Expiring Soon"
            SortOption.CREATED_DESC -> if (isZhLanguage) "最近添加" else "Recently Added"
            SortOption.MAGNITUDE -> if (isZhLanguage) "优惠面额" else "Best Discount"
        }
        showToast(if (isZhLanguage) "已切换排序: $label" else "Sorted by: $label")
    }

    fun selectPineCategory(cat: String) {
        _pineCategory.value = cat
    }

    fun openCouponDetail(coupon: CouponEntity) {
        _selectedCoupon.value = coupon
    }

    fun closeCouponDetail() {
        _selectedCoupon.value = null
    }

    /**
     * Clears the pasted text and starts a fresh draft whose merchant is pre-filled with the given
     * query, then shows the sheet.
     */
    fun openAddCoupon(initialQuery: String = "") {
        _recognitionInput.value = ""
        _couponDraft.value = CouponDraft(merchant = initialQuery)
        _isAddSheetVisible.value = true
    }

    /**
     * An entity keeps only formatted text such as the magnitude and condition, so this rebuilds
     * the editor's split numeric fields from those strings. It then opens the sheet with a draft
     * carrying the coupon's id and all its stored fields.
     */
    fun openEditCoupon(coupon: CouponEntity) {
        // Parse out numeric components to pre-fill editor form fields
        var thresholdAmt = ""
        var discountAmt = ""
        var discountRateStr = ""

        // For 满减 the condition and magnitude are joined, so the first number is the threshold and
        // the second the amount: "满30元可用" and "-¥12" yield 30 and 12. With only one number, as
        // when the condition is empty, that number becomes the amount.
        if (coupon.discountType == "满减") {
            val numbers = Regex("\\d+(\\.\\d+)?").findAll("${coupon.conditionThreshold} ${coupon.discountMagnitude}").map { it.value }.toList()
            if (numbers.size >= 2) {
                thresholdAmt = numbers[0]
                discountAmt = numbers[1]
            } else if (numbers.size == 1) {
                discountAmt = numbers[0]
            }
        } else if (coupon.discountType == "折扣") {
            val rateMatch = Regex("(\\d+(\\.\\d+)?)折").find(coupon.discountMagnitude)
            // The captured percent may carry a minus sign, and the rate is (100 − percent) / 10,
            // so "20% off" gives 8.0, printed as "8" after stripTrailingZeros.
            val percentOffMatch = Regex("(-?\\d+)% off").find(coupon.discountMagnitude)
            // "8.5折" gives "8.5", and the English "15% off" gives back the rate 8.5. Without
            // either, the whole magnitude is used with 折 removed and trimmed.
            discountRateStr = rateMatch?.groupValues?.get(1)
                ?: percentOffMatch?.let { ((100 - it.groupValues[1].toDouble()) / 10).toBigDecimal().stripTrailingZeros().toPlainString() }
                ?: coupon.discountMagnitude.replace("折", "").trim()
            // The cap is saved as the condition, "最高封顶减¥20" or "Up to $20 off".
            discountAmt = Regex("\\d+(\\.\\d+)?").find(coupon.conditionThreshold)?.value ?: ""
        } else if (coupon.discountType == "立减") {
            // For 立减 the first number of the magnitude is the amount and the first number of the
            // condition the threshold: "-¥5" with "满20元可用" gives 5 and 20. A condition with no
            // number leaves the threshold empty.
            val match = Regex("\\d+(\\.\\d+)?").find(coupon.discountMagnitude)
            if (match != null) discountAmt = match.value
            thresholdAmt = Regex("\\d+(\\.\\d+)?").find(coupon.conditionThreshold)?.value ?: ""
        } else if (coupon.discountType == "特价换购") {
            // For 特价换购 the magnitude holds the special price and the condition the original price,
            // as saveDraftToVault writes them: "¥9.9特价" and "原价¥25" give 9.9 and 25.
            val numbers = Regex("\\d+(\\.\\d+)?").findAll(coupon.discountMagnitude).map { it.value }.toList()
            discountAmt = numbers.getOrNull(0) ?: ""
            thresholdAmt = Regex("\\d+(\\.\\d+)?").find(coupon.conditionThreshold)?.value ?: ""
        } else if (coupon.discountType == "兑换赠送") {
            // The two fixed 兑换赠送 labels count as no value, so the amount is left empty; any other
            // magnitude text is kept whole as the amount.
            discountAmt = if (coupon.discountMagnitude == "兑换赠送" || coupon.discountMagnitude == "Gift / Exchange") "" else coupon.discountMagnitude
            thresholdAmt = Regex("\\d+(\\.\\d+)?").find(coupon.conditionThreshold)?.value ?: ""
        }

        // Clears the pasted text so an old recognition input doesn't carry into the edit.
        _recognitionInput.value = ""
        // The draft keeps the coupon's id, which saveDraftToVault passes on to the entity. A blank
        // type is shown as 满减, and the placeholder gift labels are blanked in discountMagnitude
        // too.
        _couponDraft.value = CouponDraft(
            id = coupon.id,
            title = coupon.title,
            merchant = coupon.merchant,
            category = coupon.category,
            discountMagnitude = if (coupon.discountType == "兑换赠送" && (coupon.discountMagnitude == "兑换赠送" || coupon.discountMagnitude == "Gift / Exchange")) "" else coupon.discountMagnitude,
            discountType = coupon.discountType.ifBlank { "满减" },
            thresholdAmount = thresholdAmt,
            discountAmount = discountAmt,
            discountRate = discountRateStr,
            conditionThreshold = coupon.conditionThreshold,
            expiryDate = coupon.expiryDate,
            ruleDescription = coupon.ruleDescription,
            proofImageUrl = coupon.proofImageUrl,
            proofFileName = coupon.proofFileName,
            proofFileSize = coupon.proofFileSize,
            sourceUrl = coupon.sourceUrl,
            sourceTitle = coupon.sourceTitle,
            couponCode = coupon.couponCode,
            isUsed = coupon.isUsed,
            usedDate = coupon.usedDate,
            archiveCode = coupon.archiveCode
        )
        _isAddSheetVisible.value = true
    }

    fun updateRecognitionInput(text: String) {
        _recognitionInput.value = text
    }

    /**
     * The flow changes first, then the choice is stored as language.code; the toast text follows
     * the newly chosen language.
     */
    fun setAppLanguage(language: AppLanguage) {
        _appLanguage.value = language
        prefs.edit().putString("app_language", language.code).apply()
        val msg = if (language == AppLanguage.EN) "Language switched to English" else "语言已切换为简体中文"
        showToast(msg)
    }

    /**
     * Stores theme.code under app_theme, which the initializer above matches against "light" and
     * "dark"; the toast uses the current app language.
     */
    fun setAppTheme(theme: AppTheme) {
        _appTheme.value = theme
        prefs.edit().putString("app_theme", theme.code).apply()
        val msg = if (_appLanguage.value == AppLanguage.EN) {
            "Theme set to ${theme.englishName}"
        } else {
            "主题已设置为${theme.displayName}"
        }
        showToast(msg)
    }

    /**
     * Fills both the recognition box and the draft with a fixed sample. The current draft's id is
     * kept, so loading the sample while editing doesn't drop that id.
     */
    fun fillSampleDraft() {
        _recognitionInput.value = "【喜茶秋季特惠】凭小程序截图，减糖轻乳茶全系列满30立减12元！有效期到2026-10-31 23:59，全国直营门店通用。"
        _couponDraft.value = CouponDraft(
            id = _couponDraft.value.id,
            title = "喜茶减糖轻乳茶立减12元",
            merchant = "喜茶 HEYTEA",
            category = "咖啡茶饮",
            discountMagnitude = "-¥12",
            discountType = "满减",
            thresholdAmount = "30",
            discountAmount = "12",
            conditionThreshold = "满30元可用",
            expiryDate = "2026-10-31 23:59",
            ruleDescription = "全国直营门店通用，单笔仅限抵扣1张",
            proofImageUrl = "https://lh3.googleusercontent.com/aida-public/AB6AXuA2JhuL28-6I4e1cHCSFygf6Vkif2zY0Gj5Y0H9uv3OSbf4Wl0N9UEkZJJBbGN0yINGqNOlhc2N9W2QvrLvN1VIXelf1EexYsHtjxVrZnJbjecSdRJySqFCsvGVVUJ7eRuOhsnHmEnMF37fgS56d4gnW90lpXMY-MTwXsQf_GUO4Ednrkusev5PlMpK-pAPjWjQGY_T0hO7XBG-hD6qhlVvtcdER6VZil8A22-kjXKI7bSBxjUDW8F0vw",
            proofFileName = "heytea_voucher.png",
            proofFileSize = "1.8 MB · 活动截图",
            sourceUrl = "https://go.heytea.com/deals/oct-light-tea",
            sourceTitle = "朋友圈分享"
        )
        showToast("已载入喜茶满减测试示例")
    }

    /**
     * Hides the sheet and resets both the recognizing flag and the draft, so the next open starts
     * clean even if a recognition was still marked as running.
     */
    fun closeAddCoupon() {
        _isAddSheetVisible.value = false
        _isRecognizing.value = false
        _couponDraft.value = CouponDraft()
    }

    /**
     * The new day count takes effect in the flow at once and is persisted under
     * reminder_days_threshold.
     */
    fun setReminderDaysThreshold(days: Int) {
        _reminderDaysThreshold.value = days
        prefs.edit().putInt("reminder_days_threshold", days).apply()
        showToast("临期提醒时效已设置为 $days 天内")
    }

    /**
     * Builds a version-2 JSON backup from whatever the two raw StateFlows currently hold, without
     * querying the repository. Each coupon's stored fields are written, plus its proof image as
     * Base64 when the file can be read.
     */
    fun exportBackupJson(): String {
        val activeList = rawActiveCoupons.value
        val archivedList = rawArchivedCoupons.value
        // Active rows come first, then archived ones; the import loop reads entries back in array
        // order.
        val allCoupons = activeList + archivedList
        
        val jsonArray = org.json.JSONArray()
        val context = getApplication<Application>()
        
        for (coupon in allCoupons) {
            val jsonObj = org.json.JSONObject().apply {
                put("id", coupon.id)
                put("title", coupon.title)
                put("merchant", coupon.merchant)
                put("merchantFullName", coupon.merchantFullName)
                put("category", coupon.category)
                put("discountMagnitude", coupon.discountMagnitude)
                put("discountType", coupon.discountType)
                put("conditionThreshold", coupon.conditionThreshold)
                put("expiryDate", coupon.expiryDate)
                put("expiryDisplay", coupon.expiryDisplay)
                put("ruleDescription", coupon.ruleDescription)
                put("proofImageUrl", coupon.proofImageUrl)
                put("proofFileName", coupon.proofFileName)
                put("proofFileSize", coupon.proofFileSize)
                put("sourceUrl", coupon.sourceUrl)
                put("sourceTitle", coupon.sourceTitle)
                put("couponCode", coupon.couponCode)
                put("isUsed", coupon.isUsed)
                put("usedDate", coupon.usedDate)
                put("archiveCode", coupon.archiveCode)
                
                // Read image file and convert to Base64
                if (coupon.proofImageUrl.isNotBlank()) {
                    try {
                        val uri = Uri.parse(coupon.proofImageUrl)
                        var bytes: ByteArray? = null
                        
                        if (coupon.proofImageUrl.startsWith("content://")) {
                            // openInputStream can return null; bytes then stays null and no image
                            // is embedded.
                            context.contentResolver.openInputStream(uri)?.use { stream ->
                                bytes = stream.readBytes()
                            }
                        } else if (coupon.proofImageUrl.startsWith("file://")) {
                            val file = java.io.File(uri.path ?: "")
                            if (file.exists()) {
                                bytes = java.io.FileInputStream(file).use { it.readBytes() }
                            }
                        } else {
                            // Assume it's a raw absolute path if nothing else
                            val file = java.io.File(coupon.proofImageUrl)
                            if (file.exists()) {
                                bytes = java.io.FileInputStream(file).use { it.readBytes() }
                            }
                        }
                        
                        // NO_WRAP keeps the Base64 on one line. An empty or unreadable file adds
                        // no proofImageBase64 key, and the entry still carries proofImageUrl.
                        if (bytes != null && bytes!!.isNotEmpty()) {
                            val base64 = Base64.encodeToString(bytes!!, Base64.NO_WRAP)
                            put("proofImageBase64", base64)
                        }
                    } catch (e: Exception) {
                        // Failed to read path. Skip Base64 and just leave the original URI
                    }
                }
            }
            jsonArray.put(jsonObj)
        }
        
        val rootObj = org.json.JSONObject().apply {
            // version and appName are only written; importBackupFromJson reads nothing from the
            // root except the coupons array.
            put("version", 2)
            put("appName", "松果券包")
            // The export time is formatted with the device's default locale.
            put("exportTime", java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date()))
            put("coupons", jsonArray)
        }
        
        // Pretty-printed with two-space indentation.
        return rootObj.toString(2)
    }

    /**
     * Parses a backup on the IO dispatcher and inserts each entry as a new coupon, copying any
     * proof image into app storage and scheduling alarms for unused coupons. It then calls
     * onComplete and shows a toast on the main thread. An exception outside the per-image blocks
     * ends the loop and reports (false, 0); coupons inserted before that point stay in the
     * database.
     */
    fun importBackupFromJson(jsonString: String, onComplete: (Boolean, Int) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val context = getApplication<Application>()
                val rootObj = org.json.JSONObject(jsonString)
                // A backup without a "coupons" array tells the user, reports failure with a count
                // of 0 and inserts nothing.
                val jsonArray = rootObj.optJSONArray("coupons") ?: run {
                    withContext(Dispatchers.Main) {
                        notifyNoValidCoupons(this@CouponViewModel, onComplete)
                    }
                    return@launch
                }
                
                var count = 0
                for (i in 0 until jsonArray.length()) {
                    val item = jsonArray.getJSONObject(i)
                    
                    // Starts from the stored path, which is replaced only if a local copy is
                    // written below.
                    var savedPath = item.optString("proofImageUrl", "")
                    val base64Str = item.optString("proofImageBase64", "")
                    
                    if (base64Str.isNotBlank()) {
                        // Decode and write Base64 string into internal storage
                        try {
                            val bytes = android.util.Base64.decode(base64Str, android.util.Base64.DEFAULT)
                            // The name joins the current time with the entry index i, so two
                            // images written in the same millisecond of one import get different
                            // names.
                            val imageFileName = "proof_imported_${System.currentTimeMillis()}_$i.jpg"
                            val imageFile = java.io.File(context.filesDir, imageFileName)
                            java.io.FileOutputStream(imageFile).use { it.write(bytes) }
                            savedPath = android.net.Uri.fromFile(imageFile).toString()
                        } catch (e: Exception) {
                            // Silently continue, retain path string
                        }
                    } else if (savedPath.isNotBlank() && savedPath.startsWith("content://")) {
                        // Copy the content URI into the internal files folder
                        try {
                            val uri = android.net.Uri.parse(savedPath)
                            context.contentResolver.openInputStream(uri)?.use { input ->
                                val imageFileName = "proof_imported_${System.currentTimeMillis()}_$i.jpg"
                                val imageFile = java.io.File(context.filesDir, imageFileName)
                                java.io.FileOutputStream(imageFile).use { out ->
                                    input.copyTo(out)
                                }
                                savedPath = android.net.Uri.fromFile(imageFile).toString()
                            }
                        } catch (e: Exception) {
                            // Silently retain temporary URI
                        }
                    }

                    // id 0 drops the backup's own id. Missing keys take the defaults given here,
                    // so a sparse entry still yields a full coupon.
                    val coupon = CouponEntity(
                        id = 0,
                        title = item.optString("title", "未命名卡券"),
                        merchant = item.optString("merchant", "品牌商家"),
                        merchantFullName = item.optString("merchantFullName", "官方活动"),
                        category = item.optString("category", "日常综合"),
                        discountMagnitude = item.optString("discountMagnitude", "优惠特权"),
                        discountType = item.optString("discountType", "满减"),
                        expiryDate = item.optString("expiryDate", ""),
                        expiryDisplay = item.optString("expiryDisplay", "长期有效"),
                        ruleDescription = item.optString("ruleDescription", "无特殊说明"),
                        conditionThreshold = item.optString("conditionThreshold", ""),
                        sourceTitle = item.optString("sourceTitle", "原件存证"),
                        sourceUrl = item.optString("sourceUrl", ""),
                        proofImageUrl = savedPath,
                        proofFileName = item.optString("proofFileName", ""),
                        proofFileSize = item.optString("proofFileSize", ""),
                        couponCode = item.optString("couponCode", ""),
                        isUsed = item.optBoolean("isUsed", false),
                        usedDate = item.optString("usedDate", ""),
                        archiveCode = item.optString("archiveCode", "")
                    )
                    // The alarm below is keyed on this returned id, not on the id in the backup.
                    val insertedId = repository.insertCoupon(coupon)
                    // Re-schedule local alarm for unused cards
                    if (!coupon.isUsed) {
                        // Only unused coupons get an alarm, scheduled with the expiry string
                        // exactly as it appears in the backup.
                        NotificationHelper.scheduleCouponAlarm(
                            context,
                            insertedId,
                            coupon.title,
                            coupon.merchant,
                            coupon.expiryDate
                        )
                    }
                    count++
                }
                
                // onComplete runs before the toast, both on the main thread; count is the number
                // of entries inserted.
                withContext(Dispatchers.Main) {
                    // Here only ZH counts as Chinese when the toast text is chosen.
                    val isZhLanguage = (_appLanguage.value == AppLanguage.ZH)
                    onComplete(true, count)
                    showToast(if (isZhLanguage) "备份导入成功，共$count 张券已恢复入库！" else "Successfully imported $count coupons.")
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    val isZhLanguage = (_appLanguage.value == AppLanguage.ZH)
                    onComplete(false, 0)
                    showToast(if (isZhLanguage) "备份文件格式不正确或已损坏" else "Invalid or corrupted backup file.")
                }
            }
        }
    }

    /**
     * Trims the pasted text and refuses blank input with a toast. Otherwise it marks recognition
     * as running and hands the text and this view model to runRecognition in a coroutine.
     */
    fun triggerRecognition() {
        val text = _recognitionInput.value.trim()
        if (text.isBlank()) {
            showToast("请先输入或粘贴卡券文本后识别")
            return
        }

        // Set before the launch so the UI shows the running state at once.
        _isRecognizing.value = true
        viewModelScope.launch {
            runRecognition(text, this@CouponViewModel)
        }
    }

    fun updateDraft(draft: CouponDraft) {
        _couponDraft.value = draft
    }

    /**
     * Turns the draft's split fields back into the display strings an entity stores, the reverse
     * of openEditCoupon. Both draft and entity then go to persistDraft in a coroutine; a blank
     * title stops with a toast and nothing is written.
     */
    fun saveDraftToVault() {
        val isZhLanguage = (_appLanguage.value == AppLanguage.ZH)
        val draft = _couponDraft.value
        if (draft.title.isNullOrBlank()) {
            showToast(if (isZhLanguage) "请填写优惠标题后再保存" else "Please enter coupon title")
            return
        }

        // Formulate numeric Magnitude
        val magnitude = when (draft.discountType) {
            "折扣" -> {
                // A rate of "8.5" becomes "8.5折" in Chinese. In English the rate times ten is cut
                // to an Int, so 8.5 gives 100 − 85 = "15% off" and 8.75 gives 100 − 87 = "13%
                // off".
                if (!draft.discountRate.isNullOrBlank()) {
                    if (isZhLanguage) {
                        "${draft.discountRate}折"
                    } else {
                        // A rate that isn't a number falls back to 8.5, which gives "15% off".
                        val rVal = draft.discountRate?.toDoubleOrNull() ?: 8.5
                        val percentOff = 100 - (rVal * 10).toInt()
                        "$percentOff% off"
                    }
                } else {
                    if (isZhLanguage) "折扣优惠" else "Discount"
                }
            }
            "满减" -> {
                // 满减 and 立减 store the same currency-prefixed amount, such as "-¥12" or "-$12";
                // without an amount a generic label is stored instead.
                if (!draft.discountAmount.isNullOrBlank()) {
                    if (isZhLanguage) "-¥${draft.discountAmount}" else "-$${draft.discountAmount}"
                } else {
                    if (isZhLanguage) "满减优惠" else "Discount"
                }
            }
            "立减" -> {
                if (!draft.discountAmount.isNullOrBlank()) {
                    if (isZhLanguage) "-¥${draft.discountAmount}" else "-$${draft.discountAmount}"
                } else {
                    if (isZhLanguage) "立减优惠" else "Discount"
                }
            }
            "兑换赠送" -> {
                // Gift coupons keep the user's own magnitude text, trimmed, which may leave an
                // empty string.
                draft.discountMagnitude?.trim().orEmpty()
            }
            "特价换购" -> {
                if (!draft.discountAmount.isNullOrBlank()) {
                    // The special price goes into the magnitude and the original price into the
                    // condition; openEditCoupon reads each back by taking its first number.
                    if (isZhLanguage) "¥${draft.discountAmount}特价" else "Special $${draft.discountAmount}"
                } else {
                    if (isZhLanguage) "特惠换购" else "Special Price"
                }
            }
            else -> draft.discountMagnitude.orEmpty().ifBlank {
                if (isZhLanguage) "优惠特权" else "Exclusive Deal"
            }
        }

        // Formulate spend threshold / condition
        val thresholdStr = when (draft.discountType) {
            "满减" -> {
                // A threshold that is blank or "0" stores no condition; "30" gives "满30元可用" or
                // "Min spend $30".
                if (!draft.thresholdAmount.isNullOrBlank() && draft.thresholdAmount != "0") {
                    if (isZhLanguage) "满${draft.thresholdAmount}元可用" else "Min spend $${draft.thresholdAmount}"
                } else ""
            }
            "立减" -> {
                // A blank threshold is treated as "0", and like "0" itself it produces no
                // condition.
                val th = if (draft.thresholdAmount.isNullOrBlank()) "0" else draft.thresholdAmount ?: "0"
                if (th != "0" && th.isNotBlank()) {
                    if (isZhLanguage) "满${th}元可用" else "Min spend $${th}"
                } else ""
            }
            "折扣" -> {
                // For discounts the condition holds the cap built from discountAmount: 20 gives
                // "最高封顶减¥20", and openEditCoupon reads its first number back as the amount.
                if (!draft.discountAmount.isNullOrBlank()) {
                    if (isZhLanguage) "最高封顶减¥${draft.discountAmount}" else "Up to $${draft.discountAmount} off"
                } else ""
            }
            "兑换赠送" -> {
                // Trimmed before the "0" check, so " 0 " also gives no condition.
                val th = draft.thresholdAmount?.trim().orEmpty()
                if (th.isNotBlank() && th != "0") {
                    if (isZhLanguage) "满${th}元可用" else "Min spend $${th}"
                } else ""
            }
            "特价换购" -> {
                // Unlike 满减, a threshold of "0" here still yields "原价¥0".
                if (!draft.thresholdAmount.isNullOrBlank()) {
                    if (isZhLanguage) "原价¥${draft.thresholdAmount}" else "Original price $${draft.thresholdAmount}"
                } else ""
            }
            else -> draft.conditionThreshold.orEmpty().trim()
        }

        // Normalize time
        val expiryPure = com.example.util.DateUtil.stripTime(draft.expiryDate)
        // The expiry is normalized by DateUtil.stripTime; that result, not the raw draft text, is
        // both stored and used to build the display string.
        val display = com.example.util.DateUtil.formatDisplay(expiryPure)

        // id falls back to 0 when the draft has none. merchant and merchantFullName both come from
        // draft.merchant, each with its own fallback label when blank.
        val entity = CouponEntity(
            id = draft.id ?: 0,
            title = draft.title.trim(),
            merchant = draft.merchant.orEmpty().ifBlank { if (isZhLanguage) "品牌商家" else "Merchant" },
            merchantFullName = draft.merchant.orEmpty().ifBlank { if (isZhLanguage) "官方活动" else "Official Deal" },
            category = draft.category.orEmpty(),
            discountMagnitude = magnitude,
            discountType = draft.discountType.orEmpty(),
            conditionThreshold = thresholdStr,
            expiryDate = expiryPure,
            expiryDisplay = display,
            ruleDescription = draft.ruleDescription.orEmpty().ifBlank {
                if (isZhLanguage) "全国直营门店通用，单笔仅限抵扣1张。" else "Valid at all stores. 1 voucher per transaction."
            },
            sourceTitle = draft.sourceTitle.orEmpty().ifBlank {
                // A blank source title is filled by whether a source URL exists: with one it gets
                // the link label, without one the on-device proof label.
                if (!draft.sourceUrl.isNullOrBlank()) {
                    if (isZhLanguage) "活动原链" else "Source Link"
                } else {
                    if (isZhLanguage) "原件存证" else "On-Device Proof"
                }
            },
            sourceUrl = draft.sourceUrl.orEmpty().trim(),
            proofImageUrl = draft.proofImageUrl.orEmpty(),
            proofFileName = draft.proofFileName.orEmpty(),
            proofFileSize = draft.proofFileSize.orEmpty(),
            couponCode = draft.couponCode.orEmpty().trim(),
            isUsed = draft.isUsed,
            usedDate = draft.usedDate.orEmpty(),
            archiveCode = draft.archiveCode.orEmpty()
        )

        // The entity is built on the calling thread, and only persistDraft runs in the coroutine,
        // which receives the original draft as well.
        viewModelScope.launch {
            persistDraft(draft, this@CouponViewModel, entity, isZhLanguage)
        }
    }

    /**
     * This action and the two after it only launch their helper in viewModelScope with the coupon
     * and this view model; none of them changes state before the launch.
     */
    fun toggleCouponUsed(coupon: CouponEntity) {
        viewModelScope.launch {
            runToggleCouponUsed(coupon, this@CouponViewModel)
        }
    }

    fun undoArchivedCoupon(coupon: CouponEntity) {
        viewModelScope.launch {
            runUndoArchivedCoupon(coupon, this@CouponViewModel)
        }
    }

    fun archiveExpiredCoupon(coupon: CouponEntity) {
        viewModelScope.launch {
            runArchiveExpiredCoupon(coupon, this@CouponViewModel)
        }
    }

    /**
     * Inside one coroutine and in this order: the row is deleted, its alarm is cancelled by the
     * same id, the detail view is closed and a toast is shown.
     */
    fun deleteCoupon(coupon: CouponEntity) {
        viewModelScope.launch {
            repository.deleteCoupon(coupon)
            // 取消对应的本地定时闹钟
            NotificationHelper.cancelCouponAlarm(getApplication(), coupon.id)
            closeCouponDetail()
            showToast("已删除该卡券")
        }
    }

    /**
     * Flips the stored switch instead of taking a value, and persists the new state. The
     * confirmation push is sent only when turning the switch on and sendPush is true.
     */
    fun toggleGentleReminder(sendPush: Boolean = true) {
        val newVal = !_gentleReminderEnabled.value
        _gentleReminderEnabled.value = newVal
        prefs.edit().putBoolean("gentle_reminder_enabled", newVal).apply()

        if (newVal) {
            showToast("已开启临期提醒")
            if (sendPush) {
                NotificationHelper.sendReminderPush(
                    getApplication(),
                    "松果券包 · 临期守护已开启",
                    "已为您开启临期提醒，将在卡券即将到期前发送通知，避免优惠遗忘。"
                )
            }
        } else {
            showToast("已关闭本地临期提醒")
        }
    }

    /**
     * Shows msg for 2200 ms. Each call starts its own timer, which clears the message only if it
     * still equals msg, so an older timer doesn't cut short a newer, different message.
     */
    fun showToast(msg: String) {
        _toastMessage.value = msg
        viewModelScope.launch {
            delay(2200)
            if (_toastMessage.value == msg) {
                _toastMessage.value = null
            }
        }
    }

    /**
     * Clears at once; any pending timer then finds a value other than its own text and leaves it
     * alone.
     */
    fun clearToast() {
        _toastMessage.value = null
    }

    /**
     * Returns a (number, unit) pair for display. It sums the sizes of all files under filesDir and
     * of the SQLite database with its -wal and -shm files, then takes the larger of that and an
     * estimate from the coupon counts. At 1 MiB or more the result is one decimal in MB; below
     * that it is whole KB.
     */
    fun calculateStorageUsage(): Pair<String, String> {
        val context = getApplication<Application>()
        var totalBytes = 0L
        
        // An I/O or security error stops the sum where it is, and the estimate below still
        // applies.
        try {
            // filesDir usage
            val filesDir = context.filesDir
            if (filesDir != null && filesDir.exists()) {
                filesDir.walkTopDown().forEach { file ->
                    if (file.isFile) {
                        totalBytes += file.length()
                    }
                }
            }
            
            // SQLite database files (db, wal, shm)
            val dbFile = context.getDatabasePath("nutly_coupon_database.db")
            if (dbFile != null && dbFile.exists()) {
                totalBytes += dbFile.length()
            }
            // The WAL and SHM files sit next to the database file and are counted only if present.
            val walFile = java.io.File(dbFile.parentFile, "nutly_coupon_database.db-wal")
            if (walFile.exists()) {
                totalBytes += walFile.length()
            }
            val shmFile = java.io.File(dbFile.parentFile, "nutly_coupon_database.db-shm")
            if (shmFile.exists()) {
                totalBytes += shmFile.length()
            }
        } catch (e: Exception) {
        }
        
        val activesCount = rawActiveCoupons.value.size
        val archivedCount = rawArchivedCoupons.value.size
        val totalCount = activesCount + archivedCount
        // Images are counted by a non-blank proofImageUrl, whether or not the file exists.
        val imageFilesCount = (rawActiveCoupons.value + rawArchivedCoupons.value).count { it.proofImageUrl.isNotBlank() }

        // Estimated floor: 320 KB base + 3 KB per coupon + 420 KB per proof image
        val simulatedBase = 320 * 1024L + totalCount * (3 * 1024L) + imageFilesCount * (420 * 1024L)
        // Example: 10 coupons with 4 images give 320 + 30 + 1680 = 2030 KB, or 2,078,720 bytes. If
        // the measured total is smaller, this value is used and shown as "2.0" MB.
        totalBytes = maxOf(totalBytes, simulatedBase)

        val mbFormat = totalBytes.toDouble() / (1024 * 1024)
        return if (totalBytes >= 1024L * 1024L) {
            String.format(java.util.Locale.US, "%.1f", mbFormat) to "MB"
        } else {
            // Integer division truncates, so 350,000 bytes show as "341" KB.
            val kbVal = totalBytes / 1024L
            kbVal.toString() to "KB"
        }
    }
}
