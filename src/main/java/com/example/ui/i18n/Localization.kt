/*
 * Holds the two complete string tables, passes the active one down the Compose tree through
 * LocalAppStrings, and maps stored category and discount-type labels in either language to display
 * text or to language-independent keys. A coupon keeps the label text that was picked for it, so
 * each mapping lists the exact texts from both tables plus a few extra category spellings.
 * getCategoryDisplayName and getDiscountTypeDisplayName feed the UI, while normalizeCategory feeds
 * matchCategory for tab filtering. The label lists must agree across these functions and with the
 * table texts; a label missing from a mapping is shown raw by the display functions but filtered
 * as OTHER.
 */
package com.example.ui.i18n

import androidx.compose.runtime.compositionLocalOf

// ============================================================================
// Localized String Table Provider
// ============================================================================

val ZhStrings = Strings(
    tabWallet = "券包",
    tabPineForest = "松林",
    tabProfile = "我的",
    appSubtitle = "Nutly",
    
    searchPlaceholder = "搜索商户、优惠或消费场景...",
    activeCouponsCount = { count -> "共 $count 张有效优惠" },
    addCoupon = "添加卡券",
    noCouponsTitle = "松果券包空空如也...",
    noCouponsSubtitle = "你的优惠，松鼠已经准备好帮你记下来了，快去收集你的第一颗松果（添加卡券）吧！",
    clearSearch = "清空搜索",
    addMatchingCoupon = "添加以此为关键词的卡券",
    sortExpiringSoon = "即将到期",
    sortRecentlyAdded = "最新添加",
    sortBestDiscount = "力度最大",
    
    categoryAll = "全部",
    categoryCafe = "咖啡茶饮",
    categoryFood = "餐饮美食",
    categoryGrocery = "商超便利",
    categoryECommerce = "电商活动",
    categoryEntertainment = "影音娱乐",
    categoryTravel = "出行加油",
    categoryTravelTransit = "交通出行",
    categoryGasCharging = "加油充电",
    categoryOther = "其他",

    expired = "已逾期",
    expiresToday = "今天到期",
    expiresTomorrow = "明天到期",
    daysRemaining = { days -> "${days}天后到期" },
    validUntil = { date -> "至 $date" },

    pineFootprintCount = { count -> "共 $count 份核销足迹" },
    filterAllUsed = "全部已使用",
    emptyPineTitle = "松林暂无核销足迹",
    emptyPineSubtitle = "在「券包」中使用卡券后，将永久保存在这里作为消费留念与支出足迹。",
    browseWallet = "前往券包浏览",
    usedOn = { date -> "核销于 $date" },
    undoArchive = "撤销至券包",

    originalDeal = "原始优惠",
    savedAmount = "已省",
    pineArchiveDesc = "已完成核销 · 离线归档存证",

    monthRedeemedCount = { count -> "已使用 $count 张" },
    pineForestEndText = "更早的足迹已静静安放 · 松林尽头",
    usedLabel = { date -> if(date.isNotEmpty()) "已使用 · $date" else "已使用" },
    proofSavedBadge = "已保存凭证",

    deleteConfirm = "确认删除",



    metricActive = "有效券",
    metricArchived = "已核销",
    metricDays = "省心天数",
    localVaultTitle = "本地数据保险箱",
    exportBackup = "导出本地券包备份",
    importBackup = "导入本地备份数据",
    exportSuccess = "备份已成功导出到剪贴板与临时文件",
    importSuccess = "本地备份已恢复成功",
    preferencesTitle = "偏好设置",
    defaultSortTitle = "首页默认排序",
    reminderTitle = "临期提醒",
    reminderThresholdTitle = "临期提醒时效",
    languageSettingTitle = "语言设置",
    themeSettingTitle = "外观主题",
    principlesTitle = "原则与关于",
    privacyCommitment = "数据与隐私",
    contactDeveloper = "给松鼠写信",
    aboutNutly = "关于松果券包",
    versionLabel = "版本号",
    versionBadge = "版本号 v1.0.0",
    brandSlogan = "你的优惠，松鼠记得。",
    brandSubSlogan = "Nutly remembers your deals",

    privacyDialogTitle = "数据与隐私",
    privacyDialogContent = """当前版本的卡券数据保存在当前设备中，无需注册账号即可使用。

松果券包倡导「平静省钱」，无核销倒计时骚扰。所有凭证图片、优惠信息、核销记录均完全加密保存在您的手机本地存储中，零后台上传，无任何第三方追踪或数据统计。""",
    privacyDialogConfirm = "了解并信任",

    feedbackDialogTitle = "给松鼠写信",
    feedbackDialogContent = """有想说的，就写给松鼠吧。

遇到了不好用的地方、发现了小问题，或者想到一个希望松果券包拥有的新功能，都可以告诉我们。

每一封信我们都会认真看。不一定每个想法都会马上实现，但它们会帮助松果券包慢慢变得更好。""",
    developerEmailLabel = "松鼠邮箱",
    copyEmail = "复制",
    emailCopied = "已复制松鼠邮箱 squirrel@mail.example",
    dialogDone = "完成",

    dialogClose = "关闭",
    dialogCancel = "取消",
    dialogConfirm = "确定",
    defaultSortDialogTitle = "设置首页默认排序",
    reminderThresholdDialogTitle = "设置临期提醒时效",
    languageDialogTitle = "选择应用语言",
    themeDialogTitle = "选择外观主题",
    aboutDialogTitle = "关于松果券包",
    aboutDialogVersion = "版本号 1.1 (v1.1 UI更新版)",
    aboutDialogDesc = """你的优惠，松鼠记得。

我们经常在不同的地方遇到一份不错的优惠。
可能是外卖 App 里领到的一张券，银行卡的一次满减，群里看到的门店活动，或者藏在某个页面深处的一份优惠。
当真正需要的时候，却常常想不起它放在哪里。

松果券包因此诞生。
就像松鼠把一颗颗松果收起来，Nutly 帮你把散落各处的优惠收好。

你不用记住它在哪个 App、哪个页面、哪条消息里。
你的优惠，松鼠记得。""",

    detailTitle = "卡券详情",
    editBtn = "编辑",
    markAsUsed = "标记为已使用",
    restoreToWallet = "撤销至券包",
    deleteBtn = "删除",
    deleteDialogTitle = "确定删除该卡券？",
    deleteDialogContent = "删除后卡券信息及对应凭证将从本地沙盒中移除，此操作无法撤销。",
    voucherCodeLabel = "兑换码/券码",
    copyCodeBtn = "复制券码",
    codeCopiedMsg = "券码已复制到剪贴板",
    usageRuleTitle = "使用规则",
    conditionsTitle = "门槛与限制",
    proofImageTitle = "活动截图",
    sourceLinkTitle = "活动链接",
    openLinkBtn = "打开链接",
    viewFullImage = "查看大图",
    copySourceLink = "复制链接",
    openOriginal = "打开原文",
    linkCopiedMsg = "已复制活动链接",
    expandBarcode = "出示券码 >",
    counterScanHint = "门店柜台扫码直接出示",
    calmPhilosophyNote = "松果券包倡导「平静省钱」，无核销倒计时骚扰。",
    finishShowing = "完成出示",
    onDeviceStored = "已在本地沙盒完整存证 · 无损原图",
    showBigCodeTitle = "出示券码",
    showBigCodeDesc = "请向门店店员出示此条码或数字码完成核销",

    editCouponTitle = "编辑卡券",
    addCouponTitle = "添加卡券",
    smartPasteSection = "智能粘贴解析",
    smartPasteHint = "粘贴优惠文本，例如：瑞幸咖啡满30减10，9月30日前可用…",
    autoFillBtn = "智能识别填入",
    sampleDealBtn = "填入测试示例",
    basicInfoSection = "基本信息",
    couponTitleLabel = "卡券标题",
    couponTitleHint = "例如：大杯拿铁买一赠一",
    merchantLabel = "商户简称",
    merchantHint = "例如：瑞幸咖啡",
    merchantFullLabel = "商户全称 (选填)",
    merchantFullHint = "例如：luckin coffee 瑞幸咖啡",
    categorySelectLabel = "消费品类",
    discountTypeLabel = "优惠类型",
    thresholdAmountLabel = "使用门槛",
    discountAmountLabel = "减免金额",
    discountRateLabel = "折扣比例",
    specialPriceLabel = "特价金额",
    giftDescLabel = "兑换权益",
    otherDescLabel = "优惠说明",
    expiryDateLabel = "有效截止日期",
    selectExpiryDate = "选择截止日期",
    usageRulesLabel = "使用规则与说明",
    usageRulesHint = "例如：全国直营门店通用，不可与外卖优惠同享…",
    voucherCodeFieldLabel = "兑换码/券码 (选填)",
    voucherCodeFieldHint = "例如：LK-9981-2024",
    sourceUrlLabel = "活动链接 (选填)",
    sourceUrlHint = "https://...",
    proofSectionLabel = "原始凭证",
    addProofImage = "添加活动截图",
    changeProofImage = "更换活动截图",
    removeProofImage = "删除活动截图",
    saveCouponBtn = "保存到本地券包",
    updateCouponBtn = "保存修改",
    titleRequiredAlert = "请填写卡券标题",
    merchantRequiredAlert = "请填写商户名称",
    couponSavedMsg = "卡券已安全存入本地券包",
    couponUpdatedMsg = "卡券信息已更新",

    typeThreshold = "满减",
    typeDirect = "立减",
    typeDiscount = "折扣",
    typeSpecial = "特价换购",
    typeGift = "兑换赠送",
    typeOther = "其他"
)

/**
 * The English table must give every Strings field by name, like ZhStrings. Its category and
 * discount-type values are also matched word for word by the mapping functions below, so editing
 * them changes which stored coupons are recognized. usedPrefixDate drops the separator when the
 * date is empty, giving a bare "Redeemed".
 */
val EnStrings = Strings(
    tabWallet = "Wallet",
    tabPineForest = "Pine Forest",
    tabProfile = "Profile",
    appSubtitle = "Nutly",
    
    searchPlaceholder = "Search merchant, deal or tags...",
    activeCouponsCount = { count -> "$count active deals" },
    addCoupon = "Add Coupon",
    noCouponsTitle = "No acorns yet...",
    noCouponsSubtitle = "The squirrel is ready to remember your deals. Let's collect your first acorn!",
    clearSearch = "Clear Search",
    addMatchingCoupon = "Add coupon with this name",
    sortExpiringSoon = "Expiring Soon",
    sortRecentlyAdded = "Recently Added",
    sortBestDiscount = "Best Discount",

    categoryAll = "All",
    categoryCafe = "Cafe & Tea",
    categoryFood = "Dining & Food",
    categoryGrocery = "Grocery & Mart",
    categoryECommerce = "E-commerce",
    categoryEntertainment = "Entertainment",
    categoryTravel = "Travel & Gas",
    categoryTravelTransit = "Transit & Travel",
    categoryGasCharging = "Gas & Charging",
    categoryOther = "Other",

    expired = "Expired",
    expiresToday = "Expires Today",
    expiresTomorrow = "Expires Tomorrow",
    daysRemaining = { days -> "Expires in ${days}d" },
    validUntil = { date -> "Until $date" },

    pineFootprintCount = { count -> "$count redeemed deals" },
    filterAllUsed = "All Used",
    emptyPineTitle = "The Pine Forest is quiet",
    emptyPineSubtitle = "Coupons redeemed in your Wallet are safely archived here as mindful savings footprints.",
    browseWallet = "Go to Wallet",
    usedOn = { date -> "Redeemed on $date" },
    undoArchive = "Restore to Wallet",

    originalDeal = "Original Deal",
    savedAmount = "Saved",
    pineArchiveDesc = "Redeemed · Offline Archive",

    monthRedeemedCount = { count -> "$count redeemed" },
    pineForestEndText = "Earlier footprints quietly rested · Forest Edge",
    usedLabel = { date -> if(date.isNotEmpty()) "Redeemed · $date" else "Redeemed" },
    proofSavedBadge = "Proof Saved",

    deleteConfirm = "Confirm Delete",



    metricActive = "Active",
    metricArchived = "Redeemed",
    metricDays = "Serene Days",
    localVaultTitle = "Local Data Vault",
    exportBackup = "Export Local Backup",
    importBackup = "Import Local Backup",
    exportSuccess = "Backup exported to clipboard & temporary file",
    importSuccess = "Local backup restored successfully",
    preferencesTitle = "Preferences",
    defaultSortTitle = "Default Sort",
    reminderTitle = "Expiry Reminder",
    reminderThresholdTitle = "Reminder Threshold",
    languageSettingTitle = "Language",
    themeSettingTitle = "App Theme",
    principlesTitle = "Principles & About",
    privacyCommitment = "Data & Privacy",
    contactDeveloper = "Write to Squirrel",
    aboutNutly = "About Nutly",
    versionLabel = "Version",
    versionBadge = "Version v1.0.0",
    brandSlogan = "Nutly remembers your deals",
    brandSubSlogan = "NO ACCOUNT · NO CLOUD · TOTAL SERENITY",

    privacyDialogTitle = "Data & Privacy",
    privacyDialogContent = """The current version stores all your coupon data directly on your device. No account registration is required to use.

Nutly advocates 'peaceful savings' without aggressive countdown anxiety. All voucher images, deal info, and records are stored securely in your local device sandbox. Zero cloud upload, no third-party tracking, 100% offline ready.""",
    privacyDialogConfirm = "Got it & Trusted",

    feedbackDialogTitle = "Write to Squirrel",
    feedbackDialogContent = """If you have something to say, just write to the squirrel!

Whether you find something hard to use, spot a small bug, or think of a new feature you'd love Nutly to have, feel free to tell us.

We read every single letter. While we might not implement every idea right away, they will surely help Nutly grow better step by step.""",
    developerEmailLabel = "Squirrel Email",
    copyEmail = "Copy",
    emailCopied = "Copied squirrel email: squirrel@mail.example",
    dialogDone = "Done",

    dialogClose = "Close",
    dialogCancel = "Cancel",
    dialogConfirm = "Confirm",
    defaultSortDialogTitle = "Set Default Sort Order",
    reminderThresholdDialogTitle = "Set Expiry Reminder Window",
    languageDialogTitle = "Select App Language",
    themeDialogTitle = "Select Theme",
    aboutDialogTitle = "About Nutly",
    aboutDialogVersion = "Version 1.1 (v1.1 UI Update)",
    aboutDialogDesc = """Nutly remembers your deals.

We often come across great deals in different places—a delivery app coupon, a credit card discount, a store event in a group chat, or a hidden offer buried deep within some page.
Yet, when we actually need them, we often can't recall where they were kept.

Nutly was born for this.
Just like a squirrel gathering and storing acorns, Nutly helps you collect and organize all your scattered deals in one secure place.

You don't need to remember which app, page, or message it was in.
Nutly remembers your deals.""",

    detailTitle = "Coupon Detail",
    editBtn = "Edit",
    markAsUsed = "Mark as Used",
    restoreToWallet = "Restore to Wallet",
    deleteBtn = "Delete",
    deleteDialogTitle = "Delete this coupon?",
    deleteDialogContent = "The coupon information and attached proof will be permanently removed from local storage.",
    voucherCodeLabel = "Voucher Code",
    copyCodeBtn = "Copy Code",
    codeCopiedMsg = "Code copied to clipboard",
    usageRuleTitle = "Usage Rules",
    conditionsTitle = "Threshold & Restrictions",
    proofImageTitle = "Campaign Screenshot",
    sourceLinkTitle = "Campaign Link",
    openLinkBtn = "Open Link",
    viewFullImage = "View Image",
    copySourceLink = "Copy Link",
    openOriginal = "Open Link",
    linkCopiedMsg = "Campaign link copied to clipboard",
    expandBarcode = "Show Code >",
    counterScanHint = "Scan at store counter to redeem",
    calmPhilosophyNote = "Nutly advocates 'peaceful savings' without countdown anxiety.",
    finishShowing = "Done",
    onDeviceStored = "Stored locally in sandbox · Lossless",
    showBigCodeTitle = "Show Code",
    showBigCodeDesc = "Present this barcode or code to the cashier to redeem",

    editCouponTitle = "Edit Coupon",
    addCouponTitle = "Add Coupon",
    smartPasteSection = "Smart Paste & Parse",
    smartPasteHint = "Paste coupon text here, e.g. Luckin Coffee $10 off on $30, valid until Sept 30...",
    autoFillBtn = "Smart Autofill",
    sampleDealBtn = "Fill Test Sample",
    basicInfoSection = "Basic Information",
    couponTitleLabel = "Coupon Title",
    couponTitleHint = "e.g., Large Latte Buy 1 Get 1 Free",
    merchantLabel = "Merchant Name",
    merchantHint = "e.g., Luckin Coffee",
    merchantFullLabel = "Full Merchant Name (Optional)",
    merchantFullHint = "e.g., luckin coffee official",
    categorySelectLabel = "Category",
    discountTypeLabel = "Discount Type",
    thresholdAmountLabel = "Min Spend",
    discountAmountLabel = "Off",
    discountRateLabel = "Rate",
    specialPriceLabel = "Price",
    giftDescLabel = "Reward",
    otherDescLabel = "Details",
    expiryDateLabel = "Expiry Date",
    selectExpiryDate = "Select Date",
    usageRulesLabel = "Rules & Terms",
    usageRulesHint = "e.g., Valid at all direct stores, dine-in or pickup...",
    voucherCodeFieldLabel = "Redeem Code / Voucher (Optional)",
    voucherCodeFieldHint = "e.g., LK-9981-2024",
    sourceUrlLabel = "Campaign Link (Optional)",
    sourceUrlHint = "https://...",
    proofSectionLabel = "Original Proof",
    addProofImage = "Add Screenshot",
    changeProofImage = "Replace Screenshot",
    removeProofImage = "Delete Screenshot",
    saveCouponBtn = "Save to Local Wallet",
    updateCouponBtn = "Save Changes",
    titleRequiredAlert = "Please enter coupon title",
    merchantRequiredAlert = "Please enter merchant name",
    couponSavedMsg = "Coupon safely stored in local wallet",
    couponUpdatedMsg = "Coupon updated successfully",

    typeThreshold = "Threshold Off",
    typeDirect = "Direct Off",
    typeDiscount = "Discount %",
    typeSpecial = "Special Price",
    typeGift = "Gift / Exchange",
    typeOther = "Other"
)

/**
 * The default applies wherever no provider supplies a table, so unwrapped UI shows Chinese.
 * Because this is compositionLocalOf rather than the static variant, only composables that read it
 * recompose when a different table is provided.
 */
val LocalAppStrings = compositionLocalOf { ZhStrings }

// Maps a stored category (Chinese or English label) to its display name in the given language.
fun getCategoryDisplayName(cat: String, strings: Strings): String {
    // Both languages are accepted because a category is stored as the label text shown when it was
    // saved. A coupon saved under the Chinese UI must still display in English, and the reverse.
    // "Food & Dining" and "轻食餐点" appear in neither table but still map to the food label. Any
    // other string, such as a custom category, is returned unchanged rather than translated.
    // "出行加油"/"Travel & Gas" is a separate branch from transit and from gas charging, so these
    // three never merge.
    return when (cat) {
        "Food & Dining", "Dining & Food", "轻食餐点", "餐饮美食" -> strings.categoryFood
        "Cafe & Tea", "咖啡茶饮" -> strings.categoryCafe
        "E-commerce", "电商活动" -> strings.categoryECommerce
        "All", "全部" -> strings.categoryAll
        "其他", "Other" -> strings.categoryOther
        "Grocery & Mart", "商超便利" -> strings.categoryGrocery
        "交通出行", "Transit & Travel" -> strings.categoryTravelTransit
        "加油充电", "Gas & Charging" -> strings.categoryGasCharging
        "出行加油", "Travel & Gas" -> strings.categoryTravel
        "影音娱乐", "Entertainment" -> strings.categoryEntertainment
        else -> cat
    }
}

// Maps a category label in either language to a language-independent key.
fun normalizeCategory(cat: String): String {
    // Unlike the display mapping, unknown input never passes through here: it becomes "OTHER".
    // That covers the empty string and custom labels. "其他" and "Other" are not listed because the
    // fallback already maps them to "OTHER". Each label list must match the one in
    // getCategoryDisplayName, or filtering and display will disagree about a category.
    return when (cat) {
        "Food & Dining", "Dining & Food", "轻食餐点", "餐饮美食" -> "FOOD"
        "Cafe & Tea", "咖啡茶饮" -> "CAFE"
        "E-commerce", "电商活动" -> "ECOMMERCE"
        "All", "全部" -> "ALL"
        "Grocery & Mart", "商超便利" -> "GROCERY"
        "交通出行", "Transit & Travel" -> "TRANSIT"
        "加油充电", "Gas & Charging" -> "GAS"
        "出行加油", "Travel & Gas" -> "TRAVEL"
        "影音娱乐", "Entertainment" -> "ENTERTAINMENT"
        else -> "OTHER"
    }
}

/**
 * Decides whether a coupon belongs under the selected category tab, whichever language either
 * label was saved or shown in.
 */
fun matchCategory(couponCat: String, selectedCat: String): Boolean {
    // The selection is normalized first so that "All" and "全部" are both caught by the check below.
    val selected = normalizeCategory(selectedCat)
    // Only a selected "All" or "全部" reaches this return. An empty or unknown selection normalizes
    // to "OTHER", so it filters down to unrecognized categories instead of showing everything. The
    // reverse also holds: a coupon stored with "全部" or "All" becomes "ALL" and so never matches a
    // specific tab. With "咖啡茶饮" selected, for example, "CAFE" is compared with "ALL" and the
    // result is false.
    if (selected == "ALL") {
        // The "ALL" selection matches every coupon, including those with unknown or empty
        // categories, without normalizing the coupon's label.
        return true
    }
    // Both sides fall back to "OTHER" for unknown labels, so any two unrecognized categories count
    // as equal. For example, a coupon in "Pets" matches a selected "Other" or "Books", and "咖啡茶饮"
    // matches "Cafe & Tea" because both become "CAFE".
    return normalizeCategory(couponCat) == selected
}

// Maps a stored discount type (Chinese or English label) to its display name in the given language.
fun getDiscountTypeDisplayName(type: String, strings: Strings): String {
    // Stored types are matched by the exact label texts of the two tables. If a type label in
    // either table is renamed without keeping its old text here, coupons already saved with that
    // label are shown raw and are no longer translated. Unknown types are returned as stored.
    return when (type) {
        "Direct Off", "立减" -> strings.typeDirect
        "Gift / Exchange", "兑换赠送" -> strings.typeGift
        "Threshold Off", "满减" -> strings.typeThreshold
        "Discount %", "折扣" -> strings.typeDiscount
        "Special Price", "特价换购" -> strings.typeSpecial
        "其他", "Other" -> strings.typeOther
        else -> type
    }
}
