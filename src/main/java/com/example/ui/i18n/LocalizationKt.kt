package com.example.ui.i18n

import androidx.compose.runtime.compositionLocalOf

// ============================================================================
// Localized String Table Provider
// ============================================================================

val ZhStrings = Strings(
    appTitleWallet = "券包",
    appTitlePineForest = "松林",
    appTitleProfile = "我的",
    appName = "Nutly",
    
    walletSearchPlaceholder = "搜索商户、优惠或消费场景...",
    walletSubTitleActive = { count -> "共 $count 张有效优惠" },
    emptyWalletTitle = "添加卡券",
    emptyWalletDesc = "松果券包空空如也...",
    emptyWalletSquirrelMessage = "你的优惠，松鼠已经准备好帮你记下来了，快去收集你的第一颗松果（添加卡券）吧！",
    clearSearchBtn = "清空搜索",
    addSearchTagHint = "添加以此为关键词的卡券",
    filterExpiring = "即将到期",
    filterNewest = "最新添加",
    filterHighestValue = "力度最大",
    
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

    urgencyExpired = "已逾期",
    urgencyToday = "今天到期",
    urgencyTomorrow = "明天到期",
    urgencyDays = { days -> "${days}天后到期" },
    urgencyPrefixDate = { date -> "至 $date" },

    pineForestSubTitle = { count -> "共 $count 份核销足迹" },
    pineForestAll = "全部已使用",
    emptyPineForestTitle = "松林暂无核销足迹",
    emptyPineForestDesc = "在「券包」中使用卡券后，将永久保存在这里作为消费留念与支出足迹。",
    btnGoToWallet = "前往券包浏览",
    usedOnPrefix = { date -> "核销于 $date" },
    pineForestRestoreBtn = "撤销至券包",

    originalDealLabel = "原始优惠",
    discountSavingsPrefix = "已省",
    usedFooterLabel = "已完成核销 · 离线归档存证",

    pineForestSubTitleCount = { count -> "已使用 $count 张" },
    pineForestActiveFootnote = "更早的足迹已静静安放 · 松林尽头",
    usedPrefixDate = { date -> if(date.isNotEmpty()) "已使用 · $date" else "已使用" },
    usedFallbackLabel = "已保存凭证",

    dialogDeleteTitle = "确认删除",



    statActive = "有效券",
    statUsed = "已核销",
    statDays = "省心天数",
    proSectionTitle = "本地数据保险箱",
    btnExportBackup = "导出本地券包备份",
    btnImportBackup = "导入本地备份数据",
    toastBackupExported = "备份已成功导出到剪贴板与临时文件",
    toastRestoreSuccess = "本地备份已恢复成功",
    prefsSectionTitle = "偏好设置",
    prefSortTitle = "首页默认排序",
    prefAlertTitle = "临期提醒",
    prefAlertSubtitle = "临期提醒时效",
    prefLangTitle = "语言设置",
    prefThemeTitle = "外观主题",
    btnAboutPrinciplesTitle = "原则与关于",
    btnAboutPrinciplesSubtitle = "数据与隐私",
    btnFeedbackTitle = "给松鼠写信",
    btnAboutNutlyTitle = "关于松果券包",
    btnAboutNutlySubtitle = "版本号",
    versionInfo = "版本号 v1.0.0",
    footerBrand = "你的优惠，松鼠记得。",
    footerWebsite = "Nutly remembers your deals",

    dialogDataPrivacyTitle = "数据与隐私",
    dialogDataPrivacyDesc = """当前版本的卡券数据保存在当前设备中，无需注册账号即可使用。

松果券包倡导「平静省钱」，无核销倒计时骚扰。所有凭证图片、优惠信息、核销记录均完全加密保存在您的手机本地存储中，零后台上传，无任何第三方追踪或数据统计。""",
    btnGotItTrusted = "了解并信任",

    dialogFeedbackTitle = "给松鼠写信",
    dialogFeedbackDesc = """有想说的，就写给松鼠吧。

遇到了不好用的地方、发现了小问题，或者想到一个希望松果券包拥有的新功能，都可以告诉我们。

每一封信我们都会认真看。不一定每个想法都会马上实现，但它们会帮助松果券包慢慢变得更好。""",
    labelMailbox = "松鼠邮箱",
    btnCopy = "复制",
    toastEmailCopied = "已复制松鼠邮箱 squirrel@mail.example",
    btnDone = "完成",

    commonClose = "关闭",
    commonCancel = "取消",
    commonConfirm = "确定",
    dialogSortTitle = "设置首页默认排序",
    dialogAlertTitle = "设置临期提醒时效",
    dialogLangTitle = "选择应用语言",
    dialogThemeTitle = "选择外观主题",
    dialogAboutNutlyTitle = "关于松果券包",
    dialogAboutNutlyVersion = "版本号 1.1 (v1.1 UI更新版)",
    dialogAboutNutlyDesc = """你的优惠，松鼠记得。

我们经常在不同的地方遇到一份不错的优惠。
可能是外卖 App 里领到的一张券，银行卡的一次满减，群里看到的门店活动，或者藏在某个页面深处的一份优惠。
当真正需要的时候，却常常想不起它放在哪里。

松果券包因此诞生。
就像松鼠把一颗颗松果收起来，Nutly 帮你把散落各处的优惠收好。

你不用记住它在哪个 App、哪个页面、哪条消息里。
你的优惠，松鼠记得。""",

    detailTitle = "卡券详情",
    btnEdit = "编辑",
    btnMarkAsUsed = "标记为已使用",
    btnRestoreToWallet = "撤销至券包",
    btnDelete = "删除",
    dialogDeleteCouponTitle = "确定删除该卡券？",
    dialogDeleteCouponDesc = "删除后卡券信息及对应凭证将从本地沙盒中移除，此操作无法撤销。",
    labelRedeemCode = "兑换码/券码",
    btnCopyCode = "复制券码",
    toastCodeCopied = "券码已复制到剪贴板",
    labelRules = "使用规则",
    rulesHeader = "门槛与限制",
    labelScreenshot = "活动截图",
    labelActivityLink = "活动链接",
    btnOpenLink = "打开链接",
    btnViewImage = "查看大图",
    btnCopyLink = "复制链接",
    btnViewOriginal = "打开原文",
    toastLinkCopied = "已复制活动链接",
    btnShowCode = "出示券码 >",
    hintStoreScan = "门店柜台扫码直接出示",
    labelStoreAdviceTag = "松果券包倡导「平静省钱」，无核销倒计时骚扰。",
    btnDane = "完成出示",
    labelPhysicallySecured = "已在本地沙盒完整存证 · 无损原图",
    dialogShowCodeTitle = "出示券码",
    dialogShowCodeDesc = "请向门店店员出示此条码或数字码完成核销",

    pubTitleEdit = "编辑卡券",
    pubTitleAdd = "添加卡券",
    pubSmartParseTitle = "智能粘贴解析",
    pubSmartParsePlaceholder = "粘贴优惠文本，例如：瑞幸咖啡满30减10，9月30日前可用…",
    pubSmartAutofillBtn = "智能识别填入",
    pubSmartFillSampleLabel = "填入测试示例",
    pubBasicInfo = "基本信息",
    pubCouponTitle = "卡券标题",
    pubCouponTitlePlaceholder = "例如：大杯拿铁买一赠一",
    pubMerchantName = "商户简称",
    pubMerchantNamePlaceholder = "例如：瑞幸咖啡",
    pubMerchantFullName = "商户全称 (选填)",
    pubMerchantFullNamePlaceholder = "例如：luckin coffee 瑞幸咖啡",
    pubCategory = "消费品类",
    pubDiscountTypeLabel = "优惠类型",
    pubMinSpend = "使用门槛",
    pubOff = "减免金额",
    pubDiscountRate = "折扣比例",
    pubSpecialPrice = "特价金额",
    pubGiftExchange = "兑换权益",
    pubDetails = "优惠说明",
    pubExpiryDate = "有效截止日期",
    pubSelectDate = "选择截止日期",
    pubRulesAndTerms = "使用规则与说明",
    pubRulesPlaceholder = "例如：全国直营门店通用，不可与外卖优惠同享…",
    pubRedeemCodeLabel = "兑换码/券码 (选填)",
    pubRedeemCodePlaceholder = "例如：LK-9981-2024",
    pubCampaignLabel = "活动链接 (选填)",
    pubCampaignUrlPlaceholder = "https://...",
    pubOriginalProofTitle = "原始凭证",
    pubAddScreenshot = "添加活动截图",
    pubChangeScreenshot = "更换活动截图",
    pubDeleteScreenshot = "删除活动截图",
    pubSaveActionLabel = "保存到本地券包",
    pubSaveChangesLabel = "保存修改",
    pubValidationTitleError = "请填写卡券标题",
    pubValidationBrandError = "请填写商户名称",
    toastSavedSuccess = "卡券已安全存入本地券包",
    toastUpdatedSuccess = "卡券信息已更新",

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
    appTitleWallet = "Wallet",
    appTitlePineForest = "Pine Forest",
    appTitleProfile = "Profile",
    appName = "Nutly",
    
    walletSearchPlaceholder = "Search merchant, deal or tags...",
    walletSubTitleActive = { count -> "$count active deals" },
    emptyWalletTitle = "Add Coupon",
    emptyWalletDesc = "No acorns yet...",
    emptyWalletSquirrelMessage = "The squirrel is ready to remember your deals. Let's collect your first acorn!",
    clearSearchBtn = "Clear Search",
    addSearchTagHint = "Add coupon with this name",
    filterExpiring = "Expiring Soon",
    filterNewest = "Recently Added",
    filterHighestValue = "Best Discount",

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

    urgencyExpired = "Expired",
    urgencyToday = "Expires Today",
    urgencyTomorrow = "Expires Tomorrow",
    urgencyDays = { days -> "Expires in ${days}d" },
    urgencyPrefixDate = { date -> "Until $date" },

    pineForestSubTitle = { count -> "$count redeemed deals" },
    pineForestAll = "All Used",
    emptyPineForestTitle = "The Pine Forest is quiet",
    emptyPineForestDesc = "Coupons redeemed in your Wallet are safely archived here as mindful savings footprints.",
    btnGoToWallet = "Go to Wallet",
    usedOnPrefix = { date -> "Redeemed on $date" },
    pineForestRestoreBtn = "Restore to Wallet",

    originalDealLabel = "Original Deal",
    discountSavingsPrefix = "Saved",
    usedFooterLabel = "Redeemed · Offline Archive",

    pineForestSubTitleCount = { count -> "$count redeemed" },
    pineForestActiveFootnote = "Earlier footprints quietly rested · Forest Edge",
    usedPrefixDate = { date -> if(date.isNotEmpty()) "Redeemed · $date" else "Redeemed" },
    usedFallbackLabel = "Proof Saved",

    dialogDeleteTitle = "Confirm Delete",



    statActive = "Active",
    statUsed = "Redeemed",
    statDays = "Serene Days",
    proSectionTitle = "Local Data Vault",
    btnExportBackup = "Export Local Backup",
    btnImportBackup = "Import Local Backup",
    toastBackupExported = "Backup exported to clipboard & temporary file",
    toastRestoreSuccess = "Local backup restored successfully",
    prefsSectionTitle = "Preferences",
    prefSortTitle = "Default Sort",
    prefAlertTitle = "Expiry Reminder",
    prefAlertSubtitle = "Reminder Threshold",
    prefLangTitle = "Language",
    prefThemeTitle = "App Theme",
    btnAboutPrinciplesTitle = "Principles & About",
    btnAboutPrinciplesSubtitle = "Data & Privacy",
    btnFeedbackTitle = "Write to Squirrel",
    btnAboutNutlyTitle = "About Nutly",
    btnAboutNutlySubtitle = "Version",
    versionInfo = "Version v1.0.0",
    footerBrand = "Nutly remembers your deals",
    footerWebsite = "NO ACCOUNT · NO CLOUD · TOTAL SERENITY",

    dialogDataPrivacyTitle = "Data & Privacy",
    dialogDataPrivacyDesc = """The current version stores all your coupon data directly on your device. No account registration is required to use.

Nutly advocates 'peaceful savings' without aggressive countdown anxiety. All voucher images, deal info, and records are stored securely in your local device sandbox. Zero cloud upload, no third-party tracking, 100% offline ready.""",
    btnGotItTrusted = "Got it & Trusted",

    dialogFeedbackTitle = "Write to Squirrel",
    dialogFeedbackDesc = """If you have something to say, just write to the squirrel!

Whether you find something hard to use, spot a small bug, or think of a new feature you'd love Nutly to have, feel free to tell us.

We read every single letter. While we might not implement every idea right away, they will surely help Nutly grow better step by step.""",
    labelMailbox = "Squirrel Email",
    btnCopy = "Copy",
    toastEmailCopied = "Copied squirrel email: squirrel@mail.example",
    btnDone = "Done",

    commonClose = "Close",
    commonCancel = "Cancel",
    commonConfirm = "Confirm",
    dialogSortTitle = "Set Default Sort Order",
    dialogAlertTitle = "Set Expiry Reminder Window",
    dialogLangTitle = "Select App Language",
    dialogThemeTitle = "Select Theme",
    dialogAboutNutlyTitle = "About Nutly",
    dialogAboutNutlyVersion = "Version 1.1 (v1.1 UI Update)",
    dialogAboutNutlyDesc = """Nutly remembers your deals.

We often come across great deals in different places—a delivery app coupon, a credit card discount, a store event in a group chat, or a hidden offer buried deep within some page.
Yet, when we actually need them, we often can't recall where they were kept.

Nutly was born for this.
Just like a squirrel gathering and storing acorns, Nutly helps you collect and organize all your scattered deals in one secure place.

You don't need to remember which app, page, or message it was in.
Nutly remembers your deals.""",

    detailTitle = "Coupon Detail",
    btnEdit = "Edit",
    btnMarkAsUsed = "Mark as Used",
    btnRestoreToWallet = "Restore to Wallet",
    btnDelete = "Delete",
    dialogDeleteCouponTitle = "Delete this coupon?",
    dialogDeleteCouponDesc = "The coupon information and attached proof will be permanently removed from local storage.",
    labelRedeemCode = "Voucher Code",
    btnCopyCode = "Copy Code",
    toastCodeCopied = "Code copied to clipboard",
    labelRules = "Usage Rules",
    rulesHeader = "Threshold & Restrictions",
    labelScreenshot = "Campaign Screenshot",
    labelActivityLink = "Campaign Link",
    btnOpenLink = "Open Link",
    btnViewImage = "View Image",
    btnCopyLink = "Copy Link",
    btnViewOriginal = "Open Link",
    toastLinkCopied = "Campaign link copied to clipboard",
    btnShowCode = "Show Code >",
    hintStoreScan = "Scan at store counter to redeem",
    labelStoreAdviceTag = "Nutly advocates 'peaceful savings' without countdown anxiety.",
    btnDane = "Done",
    labelPhysicallySecured = "Stored locally in sandbox · Lossless",
    dialogShowCodeTitle = "Show Code",
    dialogShowCodeDesc = "Present this barcode or code to the cashier to redeem",

    pubTitleEdit = "Edit Coupon",
    pubTitleAdd = "Add Coupon",
    pubSmartParseTitle = "Smart Paste & Parse",
    pubSmartParsePlaceholder = "Paste coupon text here, e.g. Luckin Coffee $10 off on $30, valid until Sept 30...",
    pubSmartAutofillBtn = "Smart Autofill",
    pubSmartFillSampleLabel = "Fill Test Sample",
    pubBasicInfo = "Basic Information",
    pubCouponTitle = "Coupon Title",
    pubCouponTitlePlaceholder = "e.g., Large Latte Buy 1 Get 1 Free",
    pubMerchantName = "Merchant Name",
    pubMerchantNamePlaceholder = "e.g., Luckin Coffee",
    pubMerchantFullName = "Full Merchant Name (Optional)",
    pubMerchantFullNamePlaceholder = "e.g., luckin coffee official",
    pubCategory = "Category",
    pubDiscountTypeLabel = "Discount Type",
    pubMinSpend = "Min Spend",
    pubOff = "Off",
    pubDiscountRate = "Rate",
    pubSpecialPrice = "Price",
    pubGiftExchange = "Reward",
    pubDetails = "Details",
    pubExpiryDate = "Expiry Date",
    pubSelectDate = "Select Date",
    pubRulesAndTerms = "Rules & Terms",
    pubRulesPlaceholder = "e.g., Valid at all direct stores, dine-in or pickup...",
    pubRedeemCodeLabel = "Redeem Code / Voucher (Optional)",
    pubRedeemCodePlaceholder = "e.g., LK-9981-2024",
    pubCampaignLabel = "Campaign Link (Optional)",
    pubCampaignUrlPlaceholder = "https://...",
    pubOriginalProofTitle = "Original Proof",
    pubAddScreenshot = "Add Screenshot",
    pubChangeScreenshot = "Replace Screenshot",
    pubDeleteScreenshot = "Delete Screenshot",
    pubSaveActionLabel = "Save to Local Wallet",
    pubSaveChangesLabel = "Save Changes",
    pubValidationTitleError = "Please enter coupon title",
    pubValidationBrandError = "Please enter merchant name",
    toastSavedSuccess = "Coupon safely stored in local wallet",
    toastUpdatedSuccess = "Coupon updated successfully",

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
