/*
 * Keeps one process-wide Room database at schema version 1 and hands out its DAO. getInstance
 * builds it lazily, under a lock, on the first call.
 */
package com.example.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [CouponEntity::class], version = 1, exportSchema = false)
abstract class CouponDatabase : RoomDatabase() {
    abstract fun couponDao(): CouponDao

    companion object {
        @Volatile
        private var INSTANCE: CouponDatabase? = null

        fun getInstance(context: Context): CouponDatabase {
            // The @Volatile field lets callers skip the lock once the database exists, so only the
            // first callers contend for it.
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    CouponDatabase::class.java,
                    "nutly_coupon_database.db"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
