/*
 * Forwards every coupon query and write unchanged to the injected CouponDao, adding no caching or
 * logic of its own. List queries return Flows, while single lookups and writes are suspend
 * functions that must run inside a coroutine.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class CouponRepository(private val dao: CouponDao) {
    fun getActiveCoupons(): Flow<List<CouponEntity>> = dao.getActiveCoupons()
    fun getArchivedCoupons(): Flow<List<CouponEntity>> = dao.getArchivedCoupons()
    fun getAllCoupons(): Flow<List<CouponEntity>> = dao.getAllCoupons()
    
    suspend fun getCouponById(id: Long): CouponEntity? = dao.getCouponById(id)
    
    suspend fun insertCoupon(coupon: CouponEntity): Long = dao.insertCoupon(coupon)
    
    suspend fun updateCoupon(coupon: CouponEntity) {
        dao.updateCoupon(coupon)
    }
    
    suspend fun deleteCoupon(coupon: CouponEntity) {
        dao.deleteCoupon(coupon)
    }
    
    /**
     * Sets the status by id alone, so callers need no full entity; the date string is passed
     * through as given.
     */
    suspend fun setCouponUsedStatus(id: Long, isUsed: Boolean, usedDate: String) {
        dao.setCouponUsedStatus(id, isUsed, usedDate)
    }
}
