/*
 * Supplies a fixed, in-memory set of coupon records: four image URL constants and one list of
 * CouponEntity values, each built with named arguments. The list puts six active entries (isUsed
 * false) first, then six archived entries (isUsed true). Each createdAt is the system clock at
 * initialization minus a whole number of hours. The offsets never shrink down the list, running
 * from 2 to 912 hours, so the entries go from newest to oldest. Nothing here writes to storage;
 * other code reads the list and the constants.
 */
package com.example.data

/**
 * As a Kotlin object, InitialData has one instance, and its non-const members are set up on first
 * access. The const vals are compile-time constants inlined at each use site, so reading an IMG_
 * constant does not by itself initialize the object or fix the clock base for the createdAt
 * offsets. sampleCoupons is a read-only val holding a list from listOf, so callers cannot reassign
 * it or add or remove entries through the List interface. The sixth and seventh entries both use a
 * 96-hour offset, but each calls System.currentTimeMillis separately. Their createdAt values can
 * therefore differ by the few milliseconds between the calls, so code that sorts by createdAt
 * cannot count on a tie between them.
 */
object InitialData {
    // Poster images for the sample coupons
    const val IMG_CHAGEE = "https://lh3.googleusercontent.com/aida-public/AB6AXuDLEHKXHjn1Bld-_3wFYeFgZ-1Cf_T-GVZpv2RdXgDTPImY767SEYgo9fY5OaARlRcKnJUqJSYyULitpk7cLhrqyaa6mnS8cxTE4xtQyUDRDd_HUHQhkb2WAS7M_cKSYmb90mEAa2xzmexNZH7XUu1I0ivXEQYThg7pxURGvrsgc60G4li7QcDwkcH8ijiEmNX1w2b1Q2Yq0G-YpbLlwdizEdnC7q4rgZshbuxd40dieR0rqik2_Ix5Cg"
    /**
     * These image constants are passed as proofImageUrl, not conditionThreshold. In the entries below,
     * conditionThreshold holds either an empty string or a short spend-threshold label. One constant can
     * back several entries of different brands, so the constant names do not tie an image to a
     * single brand.
     */
    const val IMG_HEYTEA = "https://lh3.googleusercontent.com/aida-public/AB6AXuA2JhuL28-6I4e1cHCSFygf6Vkif2zY0Gj5Y0H9uv3OSbf4Wl0N9UEkZJJBbGN0yINGqNOlhc2N9W2QvrLvN1VIXelf1EexYsHtjxVrZnJbjecSdRJySqFCsvGVVUJ7eRuOhsnHmEnMF37fgS56d4gnW90lpXMY-MTwXsQf_GUO4Ednrkusev5PlMpK-pAPjWjQGY_T0hO7XBG-hD6qhlVvtcdER6VZil8A22-kjXKI7bSBxjUDW8F0vw"
    /**
     * IMG_TEA_MACRO backs two entries: the active fourth entry and the archived tenth entry. A
     * change here alters the proof image of both. Because it is a const val, the value must stay a
     * compile-time String literal or constant expression.
     */
    const val IMG_TEA_MACRO = "https://lh3.googleusercontent.com/aida-public/AB6AXuA-jAX0labCRZwnAZ8EZrQKZq9uxAB6TIxaaBivNiqBkEvAs5Gf2dGSMA8tGsXerVth3POvwtSHsO3smeutANDL4U_UaOZP4nFoNh6U06hYxo9FUHUFz6CK9jBmlAmC5xPpt6Qy2nb-v8LkpjYgRuHjcj9-Svuukt-dWu4jntnGRCr1IkV9lXC5CnLXlMSvPDTrLx5eaNvdgt9UQqJDeAVYZGaGwz_LgBuNtv7aLgISVYUPFA4lmauvHA"
    /**
     * IMG_TEA_PAPER is used more than any other image constant. It backs four entries: the second
     * and fifth (active) and the ninth and twelfth (archived). Editing it changes the proof image
     * shown for all four, across both the active and archived groups. Of the other constants,
     * IMG_CHAGEE and IMG_HEYTEA each back three entries, and IMG_TEA_MACRO backs two, which
     * accounts for all twelve.
     */
    const val IMG_TEA_PAPER = "https://lh3.googleusercontent.com/aida-public/AB6AXuD-FiJrO-LftT-xn7MLbkFG4Y333L2cWEdBXnSrYpgSLRQ0mVy6BPRucXBFA-heZ_ZNuxAdl0CnDYTmGBwhXBBv7jCtBauNCG62tmbDsyTZGaPjVB3YbKgKNsuEPL08eFm4fa7ZDokebq-UGZZNHZd1XiR4WfUtOz4rpXRNdZFyfPRBV_9Ak4cIfDz3DogdtABHuE6lceXDkkvnCcrQjiugu9z6--IhKdi2-fAJLadwStW4sB3FBVXznQ"

    /**
     * The list is built once, when InitialData is first accessed, so every createdAt is an offset
     * from that moment rather than from each read. 3600000 ms is one hour, so "3600000 * 12" means
     * twelve hours before first access. Without an L, the product is computed as Int, which tops
     * out at 2147483647. That holds at most 596 hours, since 596 * 3600000 = 2145600000. The
     * 600-hour and 912-hour entries would overflow, so they use 3600000L. Any offset beyond 596
     * hours needs the L. expiryDate and expiryDisplay are literal strings that are never derived from the
     * clock, so a text such as a days-left notice stays as written however much time passes. The
     * car-wash entry has empty expiryDate and expiryDisplay, so readers of these fields must handle
     * blanks. Archived entries set isUsed to true and also fill usedDate, archiveCode and
     * archiveNote. Active entries leave those three arguments out.
     */
    val sampleCoupons = listOf(
        CouponEntity(
            merchant = "霸王茶姬",
            merchantFullName = "霸王茶姬 · CHAGEE",
            category = "咖啡茶饮",
            title = "伯牙绝弦大杯 · 买一赠一券 (全国直营门店)",
            discountMagnitude = "买1送1",
            discountType = "兑换赠送",
            expiryDate = "2026.09.28",
            expiryDisplay = "3天内到期 · 至 2026.09.28",
            ruleDescription = "全国直营门店堂食及自提可用，柜台点单或品牌小程序核销时出示凭证即可。单笔订单限用1张，不可与其它优惠同享，大杯冷热均可兑换。",
            conditionThreshold = "",
            sourceTitle = "小红书截图",
            sourceUrl = "https://chagee.com/act/autumn-tea-bogo",
            proofImageUrl = IMG_CHAGEE,
            proofFileName = "IMG_20240911_ChageePoster.jpg",
            proofFileSize = "2.4 MB · 活动截图",
            couponCode = "CHAG-8829-4102",
            isUsed = false,
            createdAt = System.currentTimeMillis() - 3600000 * 2 // 2 hours ago
        ),
        CouponEntity(
            merchant = "瑞幸咖啡",
            merchantFullName = "luckin coffee 瑞幸咖啡",
            category = "咖啡茶饮",
            title = "9.9元店庆饮品券 · 指定系列直减",
            discountMagnitude = "9.9元",
            discountType = "特价换购",
            expiryDate = "2026.10.05",
            expiryDisplay = "至 2026.10.05",
            ruleDescription = "适用于生椰拿铁、丝绒拿铁、轻咖柠檬等指定系列饮品，全国直营自提门店可用。单笔订单限用1张，不可与其他满减折扣叠加。",
            conditionThreshold = "",
            sourceTitle = "微信群文案",
            sourceUrl = "https://m.luckincoffee.com",
            proofImageUrl = IMG_TEA_PAPER,
            proofFileName = "luckin_voucher_anniv.png",
            proofFileSize = "1.5 MB · 活动截图",
            couponCode = "LK-99-88319",
            isUsed = false,
            createdAt = System.currentTimeMillis() - 3600000 * 12
        ),
        CouponEntity(
            merchant = "喜茶 HEYTEA",
            merchantFullName = "喜茶 HEYTEA (中国)",
            category = "咖啡茶饮",
            title = "减糖轻乳茶满30立减12元",
            discountMagnitude = "-¥12",
            discountType = "满减",
            expiryDate = "2026.10.31",
            expiryDisplay = "至 2026.10.31",
            ruleDescription = "全国直营门店通用，每人限领2张；减糖轻乳茶全系列满30元可用。外送与自提皆可核销。",
            conditionThreshold = "满30元可用",
            sourceTitle = "朋友圈分享",
            sourceUrl = "https://go.heytea.com/deals/oct-light-milk-tea",
            proofImageUrl = IMG_HEYTEA,
            proofFileName = "heytea_voucher.png",
            proofFileSize = "1.8 MB · 活动截图",
            couponCode = "HEYTEA-30M12-001",
            isUsed = false,
            createdAt = System.currentTimeMillis() - 3600000 * 24
        ),
        CouponEntity(
            merchant = "盒马鲜生",
            merchantFullName = "盒马鲜生 Freshippo",
            category = "餐饮美食",
            title = "满99减20生鲜周末券",
            discountMagnitude = "-¥20",
            discountType = "满减",
            expiryDate = "2026.11.15",
            expiryDisplay = "至 2026.11.15",
            ruleDescription = "生鲜冷冻品类通用，特价商品除外，周末全天可用，结算时自动抵扣。",
            conditionThreshold = "满99元可用",
            sourceTitle = "APP活动",
            sourceUrl = "https://www.freshippo.com",
            proofImageUrl = IMG_TEA_MACRO,
            proofFileName = "hema_fresh_weekend.png",
            proofFileSize = "1.1 MB · 活动截图",
            couponCode = "HEMA-WEEKEND-9920",
            isUsed = false,
            createdAt = System.currentTimeMillis() - 3600000 * 48
        ),
        CouponEntity(
            merchant = "CGV影城",
            merchantFullName = "CGV Cinemas 星聚汇",
            category = "电影娱乐",
            title = "2D通兑电影票 · 全天场次可用",
            discountMagnitude = "1张兑换",
            discountType = "特价换购",
            expiryDate = "2026.12.31",
            expiryDisplay = "至 2026.12.31",
            ruleDescription = "全国CGV直营影院常规厅2D影片通兑，节假日无需加价。IMAX及VIP特殊厅需现场补差价，每张限兑1张电影票。",
            conditionThreshold = "",
            sourceTitle = "电子通兑",
            sourceUrl = "https://www.cgv.com.cn",
            proofImageUrl = IMG_TEA_PAPER,
            proofFileName = "cgv_movie_pass.png",
            proofFileSize = "980 KB · 存证票据",
            couponCode = "CGV-2D-981240",
            isUsed = false,
            createdAt = System.currentTimeMillis() - 3600000 * 72
        ),
        CouponEntity(
            merchant = "山姆会员店",
            merchantFullName = "Sam's Club 山姆会员商店",
            category = "生活服务",
            title = "线下洗车服务1次 · 会员卡随行",
            discountMagnitude = "免费洗车",
            discountType = "兑换赠送",
            expiryDate = "",
            expiryDisplay = "",
            ruleDescription = "出示山姆卓越会员电子卡及本凭证，即可在指定合作门店享受标准洗车。有效期内每月一次，无需预约。",
            conditionThreshold = "",
            sourceTitle = "会员专属",
            sourceUrl = "https://samsclub.cn",
            proofImageUrl = IMG_CHAGEE,
            proofFileName = "sams_carwash_service.png",
            proofFileSize = "850 KB · 会员凭据",
            couponCode = "SAMS-WASH-FREE",
            isUsed = false,
            createdAt = System.currentTimeMillis() - 3600000 * 96
        ),
        // Archived coupons (used or expired)
        CouponEntity(
            merchant = "霸王茶姬",
            merchantFullName = "霸王茶姬 · CHAGEE",
            category = "咖啡茶饮",
            title = "伯牙绝弦大杯 · 买一赠一券",
            discountMagnitude = "买1送1",
            discountType = "兑换赠送",
            expiryDate = "2026.09.28",
            expiryDisplay = "已使用",
            ruleDescription = "全国直营门店堂食及自提可用，单笔订单限用1张。",
            conditionThreshold = "",
            sourceTitle = "小红书截图",
            sourceUrl = "https://chagee.com",
            proofImageUrl = IMG_CHAGEE,
            proofFileName = "chagee_sept_pass.png",
            proofFileSize = "2.1 MB · 已留存",
            couponCode = "CHAG-9025-C",
            isUsed = true,
            usedDate = "2026.09.25 14:30",
            archiveCode = "档案编号 #9025-C",
            archiveNote = "柜台点单核销",
            createdAt = System.currentTimeMillis() - 3600000 * 96
        ),
        CouponEntity(
            merchant = "喜茶 HEYTEA",
            merchantFullName = "喜茶 HEYTEA (中国)",
            category = "餐饮美食",
            title = "减糖轻乳茶满30立减12元",
            discountMagnitude = "-¥12",
            discountType = "满减",
            expiryDate = "2026.09.10 23:59",
            expiryDisplay = "已过期",
            ruleDescription = "全场真茶真乳系列订单满额即扣。",
            conditionThreshold = "满30元可用",
            sourceTitle = "朋友圈分享",
            sourceUrl = "https://go.heytea.com",
            proofImageUrl = IMG_HEYTEA,
            proofFileName = "heytea_expired_pass.png",
            proofFileSize = "1.5 MB · 已归档",
            couponCode = "HEYTEA-30M12-EXP",
            isUsed = true,
            usedDate = "2026.09.10 23:59",
            archiveCode = "失效档案 #7719-E",
            archiveNote = "过期清理",
            createdAt = System.currentTimeMillis() - 3600000 * 120
        ),
        CouponEntity(
            merchant = "Manner Coffee",
            merchantFullName = "Manner Coffee 精品咖啡",
            category = "咖啡茶饮",
            title = "自带杯立减5元 (常规券)",
            discountMagnitude = "-¥5",
            discountType = "立减",
            expiryDate = "2026.09.20",
            expiryDisplay = "已使用",
            ruleDescription = "携带自带环保杯到店点任意现制饮品立减5元，杯型容量需不低于点单规格。",
            conditionThreshold = "",
            sourceTitle = "环保活动",
            sourceUrl = "https://manner.com",
            proofImageUrl = IMG_TEA_PAPER,
            proofFileName = "manner_cup_disc.png",
            proofFileSize = "720 KB · 已留存",
            couponCode = "MN-ECO-5RMB",
            isUsed = true,
            usedDate = "2026.09.18 10:15",
            archiveCode = "档案编号 #8942-M",
            archiveNote = "环保杯核销",
            createdAt = System.currentTimeMillis() - 3600000 * 168
        ),
        CouponEntity(
            merchant = "麦当劳",
            merchantFullName = "McDonald's 麦当劳",
            category = "餐饮美食",
            title = "板烧鸡腿堡半价券 · 随支配餐",
            discountMagnitude = "半价",
            discountType = "折扣",
            expiryDate = "2026.09.15",
            expiryDisplay = "已使用",
            ruleDescription = "单点板烧鸡腿堡享正价5折优惠，仅限微信小程序或App手机点餐核销，早餐时段不可用。",
            conditionThreshold = "",
            sourceTitle = "小程序领券",
            sourceUrl = "https://mcdonalds.com.cn",
            proofImageUrl = IMG_TEA_MACRO,
            proofFileName = "mcd_half_burger.png",
            proofFileSize = "1.3 MB · 已留存",
            couponCode = "MCD-HALF-7712",
            isUsed = true,
            usedDate = "2026.09.12 18:40",
            archiveCode = "档案编号 #8831-D",
            archiveNote = "线下扫码点餐",
            createdAt = System.currentTimeMillis() - 3600000 * 240
        ),
        CouponEntity(
            merchant = "盒马鲜生",
            merchantFullName = "盒马鲜生 Freshippo",
            category = "餐饮美食",
            title = "100 减 15 周末囤货券",
            discountMagnitude = "-¥15",
            discountType = "满减",
            expiryDate = "2026.08.31",
            expiryDisplay = "已使用",
            ruleDescription = "周末线下门店或App生鲜专区实付满100元立减15元，单笔限用1张。",
            conditionThreshold = "满100元可用",
            sourceTitle = "短信福利",
            sourceUrl = "https://freshippo.com",
            proofImageUrl = IMG_HEYTEA,
            proofFileName = "hema_aug_100m15.png",
            proofFileSize = "1.6 MB · 已留存",
            couponCode = "HM-AUG-10015",
            isUsed = true,
            usedDate = "2026.08.29 19:22",
            archiveCode = "档案编号 #7621-H",
            archiveNote = "收银台立减",
            createdAt = System.currentTimeMillis() - 3600000L * 600
        ),
        CouponEntity(
            merchant = "星巴克",
            merchantFullName = "Starbucks 星巴克咖啡",
            category = "咖啡茶饮",
            title = "指定中杯升大杯 · 免费升级券",
            discountMagnitude = "免费升级",
            discountType = "兑换赠送",
            expiryDate = "2026.08.20 23:59",
            expiryDisplay = "已使用",
            ruleDescription = "点购中杯手工调制饮品免费升级为大杯规格，专星送及部分机场/高铁门店不可用。",
            conditionThreshold = "",
            sourceTitle = "会员礼券",
            sourceUrl = "https://starbucks.com.cn",
            proofImageUrl = IMG_TEA_PAPER,
            proofFileName = "sbux_upsize_aug.png",
            proofFileSize = "890 KB · 已留存",
            couponCode = "SBUX-UP-2026",
            isUsed = true,
            usedDate = "2026.08.15 08:50",
            archiveCode = "档案编号 #7219-S",
            archiveNote = "啡快在线点",
            createdAt = System.currentTimeMillis() - 3600000L * 912
        )
    )
}
