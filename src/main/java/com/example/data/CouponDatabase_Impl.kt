/*
 * Implements the Room database for its single table, coupons. When Room opens the file it calls
 * createOpenDelegate, whose delegate creates the table on first use, can compare the table on disk
 * against the expected columns, and starts invalidation tracking in onOpen so the DAO's Flow
 * queries emit again after writes. The name "coupons" recurs in the create statement, validation,
 * tracker and clear call, so a rename must change all of them along with the DAO queries.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName"])
public class CouponDatabase_Impl : CouponDatabase() {
  /**
   * The DAO is built on the first couponDao() call and then reused. lazy's default mode is
   * synchronized, so threads calling at the same time still get one instance.
   */
  private val _couponDao: Lazy<CouponDao> = lazy {
    CouponDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 matches the @Database annotation. The second argument is the same string that
    // createAllTables stores in room_master_table, so the two must stay identical.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "42da82ff69921bb311fba597c93b4052", "30bd4cc8f20ce06e1702c57b0636d9d2") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every column is NOT NULL, so no field can be stored as null. isUsed is an INTEGER
        // holding 0 or 1, which is what the DAO's isUsed = 0 and isUsed = 1 filters test.
        // AUTOINCREMENT keeps ids from being reused after a delete.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `coupons` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `merchant` TEXT NOT NULL, `merchantFullName` TEXT NOT NULL, `category` TEXT NOT NULL, `discountMagnitude` TEXT NOT NULL, `discountType` TEXT NOT NULL, `expiryDate` TEXT NOT NULL, `expiryDisplay` TEXT NOT NULL, `ruleDescription` TEXT NOT NULL, `conditionThreshold` TEXT NOT NULL, `sourceTitle` TEXT NOT NULL, `sourceUrl` TEXT NOT NULL, `proofImageUrl` TEXT NOT NULL, `proofFileName` TEXT NOT NULL, `proofFileSize` TEXT NOT NULL, `couponCode` TEXT NOT NULL, `isUsed` INTEGER NOT NULL, `usedDate` TEXT NOT NULL, `archiveCode` TEXT NOT NULL, `archiveNote` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row, so running this again overwrites the row instead
        // of adding a second one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '42da82ff69921bb311fba597c93b4052')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only coupons is dropped, and room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `coupons`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // This runs on every open, so that changes to coupons reach the invalidation tracker.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // This schema declares no full-text tables, so there are no sync triggers for this call to
        // remove.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsCoupons: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The third argument marks NOT NULL, the fourth is the primary-key position and the fifth
        // is the default value. The key position is 1 for id and 0 for every other column, and no
        // column has a default.
        _columnsCoupons.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("merchant", TableInfo.Column("merchant", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("merchantFullName", TableInfo.Column("merchantFullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("discountMagnitude", TableInfo.Column("discountMagnitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("discountType", TableInfo.Column("discountType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("expiryDate", TableInfo.Column("expiryDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("expiryDisplay", TableInfo.Column("expiryDisplay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("ruleDescription", TableInfo.Column("ruleDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("conditionThreshold", TableInfo.Column("conditionThreshold", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("sourceTitle", TableInfo.Column("sourceTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("sourceUrl", TableInfo.Column("sourceUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("proofImageUrl", TableInfo.Column("proofImageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("proofFileName", TableInfo.Column("proofFileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("proofFileSize", TableInfo.Column("proofFileSize", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("couponCode", TableInfo.Column("couponCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // isUsed and createdAt are expected as INTEGER. A different declared type on disk makes
        // the comparison below fail.
        _columnsCoupons.put("isUsed", TableInfo.Column("isUsed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("usedDate", TableInfo.Column("usedDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("archiveCode", TableInfo.Column("archiveCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("archiveNote", TableInfo.Column("archiveNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCoupons.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty, so the expected table has no foreign keys or indices to match.
        val _foreignKeysCoupons: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCoupons: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCoupons: TableInfo = TableInfo("coupons", _columnsCoupons, _foreignKeysCoupons, _indicesCoupons)
        // This reads the live table's columns, foreign keys and indices through the open
        // connection.
        val _existingCoupons: TableInfo = TableInfo.read(connection, "coupons")
        // On a mismatch, the failure message prints the expected table description followed by the
        // found one, so a maintainer can see which column differs.
        if (!_infoCoupons.equals(_existingCoupons)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |coupons(com.example.data.CouponEntity).
              | Expected:
              |""".trimMargin() + _infoCoupons + """
              |
              | Found:
              |""".trimMargin() + _existingCoupons)
        }
        // A passing result carries no message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // coupons is the only observed table. The empty maps mean there are no shadow or view tables
    // to translate.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "coupons")
  }

  public override fun clearAllTables() {
    // Passing false tells Room this schema has no foreign keys, so the rows are cleared without
    // switching constraint checks off first.
    super.performClear(false, "coupons")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Room checks this map so that every type converter CouponDao_Impl reports needing has been
    // supplied.
    _typeConvertersMap.put(CouponDao::class, CouponDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // The set is empty because no auto-migrations are declared, so createAutoMigrations below also
    // returns an empty list.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * This returns the lazily built DAO, the same instance on every call.
   */
  public override fun couponDao(): CouponDao = _couponDao.value
}
