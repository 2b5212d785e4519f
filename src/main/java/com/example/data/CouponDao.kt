/*
 * Declares the Room reads and writes for the coupons table. The list reads return Flows that emit
 * again whenever the table changes, while the single-row reads and all writes are suspend calls.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface CouponDao {
    @Query("SELECT * FROM coupons WHERE isUsed = 0 ORDER BY expiryDate ASC")
    fun getActiveCoupons(): Flow<List<CouponEntity>>

    /**
     * Rows sort by usedDate newest first. The id DESC key breaks ties, so coupons sharing a
     * usedDate list the highest id first.
     */
    @Query("SELECT * FROM coupons WHERE isUsed = 1 ORDER BY usedDate DESC, id DESC")
    fun getArchivedCoupons(): Flow<List<CouponEntity>>

    @Query("SELECT * FROM coupons ORDER BY id DESC")
    fun getAllCoupons(): Flow<List<CouponEntity>>

    @Query("SELECT COUNT(*) FROM coupons")
    suspend fun getCount(): Int

    @Query("SELECT * FROM coupons WHERE id = :id")
    suspend fun getCouponById(id: Long): CouponEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCoupon(coupon: CouponEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(coupons: List<CouponEntity>)

    @Update
    suspend fun updateCoupon(coupon: CouponEntity)

    @Delete
    suspend fun deleteCoupon(coupon: CouponEntity)

    /**
     * Changes only the two status columns of the matching row. An id with no row updates nothing
     * and raises no error.
     */
    @Query("UPDATE coupons SET isUsed = :isUsed, usedDate = :usedDate WHERE id = :id")
    suspend fun setCouponUsedStatus(id: Long, isUsed: Boolean, usedDate: String)
}
