package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room assigns the key on insert when id is left at 0. createdAt is set when the object is built,
 * not when it is saved. Optional text fields default to an empty string rather than null.
 */
@Entity(tableName = "coupons")
data class CouponEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,

    // Basic display fields
    val title: String,              // 如「全品类优惠券」或「阳光美食火锅到店券」
    val merchant: String,           // 如「美团」、「淘宝」、「京东平台」
    val merchantFullName: String = "", // 商户全称
    val category: String,           // 满减券、话费券、餐饮券、奶茶券、电影券、代金券
    val discountMagnitude: String,  // 如「满30减10」、「5元抵扣」、「20折」

    // Coupon details
    val discountType: String,       // 折扣类型 (满减券、直减券、折扣券、现金券等)
    val expiryDate: String = "",    // 有效期至
    val expiryDisplay: String = "", // 有效期显示文本
    val ruleDescription: String = "",// 优惠券规则/限制 (如「每单限使用1张」、「仅限新用户」)
    val conditionThreshold: String = "",// 使用门槛金额 (如 30元起用)
    val sourceTitle: String = "",   // 来源标题 / 领取信息
    val sourceUrl: String = "",     // 关联的来源URL / 链接
    val proofImageUrl: String = "", // 优惠券凭证图片地址
    val proofFileName: String = "", // 优惠券凭证文件名
    val proofFileSize: String = "", // 优惠券凭证图片大小 (如: 64KB)
    
    // 优惠券码
    val couponCode: String = "",

    // Status management
    val isUsed: Boolean = false,
    val usedDate: String = "",      // 标记已使用时的日期
    
    // Archive specifics
    val archiveCode: String = "",   // 归档编号 (如 #001)
    val archiveNote: String = "",   // 归档备注文字

    val createdAt: Long = System.currentTimeMillis()
)
