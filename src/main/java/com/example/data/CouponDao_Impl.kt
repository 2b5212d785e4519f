/*
 * Gives the CouponDao operations over a Room database that holds one coupons table. Three
 * statement adapters, built once in the init block, turn a CouponEntity into bound parameters for
 * insert, delete and update. Each suspend write runs an adapter, or its own SQL, inside a write
 * transaction through performSuspending. The read methods share one row mapping: they look up
 * every column index by name, step through the rows, build a CouponEntity for each and close the
 * statement in a finally block. The three list queries are Flows tied to the coupons table, so
 * they run again when it changes, while the lookup by id and the count run once in a read-only
 * call.
 */
package com.example.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Every member works through the single RoomDatabase passed in. The adapters are created once and
 * reused by each write call rather than rebuilt on every call.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName")
public class CouponDao_Impl(
  __db: RoomDatabase,
) : CouponDao {
  /**
   * Database that every call runs against. It supplies the connections for performSuspending and
   * the table change tracking that createFlow listens to.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertCoupon and insertAll, so a change to its SQL or its bindings affects single
   * inserts and bulk inserts alike.
   */
  private val __insertAdapterOfCouponEntity: EntityInsertAdapter<CouponEntity>

  /**
   * Matches rows by id alone; no other field of the entity passed in decides which row is removed.
   */
  private val __deleteAdapterOfCouponEntity: EntityDeleteOrUpdateAdapter<CouponEntity>

  /**
   * Writes every column of the entity back to the row whose id matches, so any stale field in the
   * entity overwrites the stored value.
   */
  private val __updateAdapterOfCouponEntity: EntityDeleteOrUpdateAdapter<CouponEntity>
  /**
   * Assigns the database and builds the adapters. The adapters only define SQL and bindings; they
   * touch the database only when a write method passes them a connection.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfCouponEntity = object : EntityInsertAdapter<CouponEntity>() {
      // OR REPLACE means a row that clashes with the new one on a unique or primary key column is
      // deleted and the new row is inserted in its place, instead of the insert failing. nullif(?,
      // 0) turns a bound id of 0 into NULL. When id is an INTEGER PRIMARY KEY, an id of 0 is
      // therefore stored under a key that SQLite picks, while an id of 7 is stored as 7.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `coupons` (`id`,`title`,`merchant`,`merchantFullName`,`category`,`discountMagnitude`,`discountType`,`expiryDate`,`expiryDisplay`,`ruleDescription`,`conditionThreshold`,`sourceTitle`,`sourceUrl`,`proofImageUrl`,`proofFileName`,`proofFileSize`,`couponCode`,`isUsed`,`usedDate`,`archiveCode`,`archiveNote`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter numbers 1 to 22 follow the column order of the INSERT text exactly. Adding,
      // removing or reordering a column means changing both together, or values land in the wrong
      // columns.
      protected override fun bind(statement: SQLiteStatement, entity: CouponEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.merchant)
        statement.bindText(4, entity.merchantFullName)
        statement.bindText(5, entity.category)
        statement.bindText(6, entity.discountMagnitude)
        statement.bindText(7, entity.discountType)
        statement.bindText(8, entity.expiryDate)
        statement.bindText(9, entity.expiryDisplay)
        statement.bindText(10, entity.ruleDescription)
        statement.bindText(11, entity.conditionThreshold)
        statement.bindText(12, entity.sourceTitle)
        statement.bindText(13, entity.sourceUrl)
        statement.bindText(14, entity.proofImageUrl)
        statement.bindText(15, entity.proofFileName)
        statement.bindText(16, entity.proofFileSize)
        statement.bindText(17, entity.couponCode)
        // The Boolean is stored as an integer, 1 for true and 0 for false. The reading code and
        // the isUsed = 0 and isUsed = 1 filters below rely on these two values.
        val _tmp: Int = if (entity.isUsed) 1 else 0
        statement.bindLong(18, _tmp.toLong())
        statement.bindText(19, entity.usedDate)
        statement.bindText(20, entity.archiveCode)
        statement.bindText(21, entity.archiveNote)
        statement.bindLong(22, entity.createdAt)
      }
    }
    this.__deleteAdapterOfCouponEntity = object : EntityDeleteOrUpdateAdapter<CouponEntity>() {
      // Only the id is bound, so deleting an entity whose id matches no row changes nothing and
      // raises no error.
      protected override fun createQuery(): String = "DELETE FROM `coupons` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CouponEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfCouponEntity = object : EntityDeleteOrUpdateAdapter<CouponEntity>() {
      // OR ABORT makes a constraint violation, such as a clash on a unique column, fail the
      // statement and undo its changes instead of replacing rows. There are 23 parameters: 22 for
      // the SET list and a last one for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE OR ABORT `coupons` SET `id` = ?,`title` = ?,`merchant` = ?,`merchantFullName` = ?,`category` = ?,`discountMagnitude` = ?,`discountType` = ?,`expiryDate` = ?,`expiryDisplay` = ?,`ruleDescription` = ?,`conditionThreshold` = ?,`sourceTitle` = ?,`sourceUrl` = ?,`proofImageUrl` = ?,`proofFileName` = ?,`proofFileSize` = ?,`couponCode` = ?,`isUsed` = ?,`usedDate` = ?,`archiveCode` = ?,`archiveNote` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CouponEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.merchant)
        statement.bindText(4, entity.merchantFullName)
        statement.bindText(5, entity.category)
        statement.bindText(6, entity.discountMagnitude)
        statement.bindText(7, entity.discountType)
        statement.bindText(8, entity.expiryDate)
        statement.bindText(9, entity.expiryDisplay)
        statement.bindText(10, entity.ruleDescription)
        statement.bindText(11, entity.conditionThreshold)
        statement.bindText(12, entity.sourceTitle)
        statement.bindText(13, entity.sourceUrl)
        statement.bindText(14, entity.proofImageUrl)
        statement.bindText(15, entity.proofFileName)
        statement.bindText(16, entity.proofFileSize)
        statement.bindText(17, entity.couponCode)
        val _tmp: Int = if (entity.isUsed) 1 else 0
        statement.bindLong(18, _tmp.toLong())
        statement.bindText(19, entity.usedDate)
        statement.bindText(20, entity.archiveCode)
        statement.bindText(21, entity.archiveNote)
        statement.bindLong(22, entity.createdAt)
        // Parameter 23 is the WHERE id, bound from the same entity.id as parameter 1. The row
        // keeps its id and only its other columns change, and an entity whose id no row has
        // updates nothing.
        statement.bindLong(23, entity.id)
      }
    }
  }

  /**
   * The false and true arguments ask for a writable connection inside a transaction.
   * insertAndReturnId returns the row id SQLite gave the new row, which for an id of 0 is the key
   * it chose, so callers learn the new id from the result.
   */
  public override suspend fun insertCoupon(coupon: CouponEntity): Long = performSuspending(__db, false, true) { _conn ->
    val _result: Long = __insertAdapterOfCouponEntity.insertAndReturnId(_conn, coupon)
    _result
  }

  /**
   * The whole list is inserted in one transaction, so if any row throws, none of the list is kept;
   * an empty list inserts nothing. Each row follows the same OR REPLACE and id 0 rules as
   * insertCoupon, and no ids are returned.
   */
  public override suspend fun insertAll(coupons: List<CouponEntity>): Unit = performSuspending(__db, false, true) { _conn ->
    __insertAdapterOfCouponEntity.insert(_conn, coupons)
  }

  /**
   * Runs the delete adapter in a write transaction; the entity only supplies its id.
   */
  public override suspend fun deleteCoupon(coupon: CouponEntity): Unit = performSuspending(__db, false, true) { _conn ->
    __deleteAdapterOfCouponEntity.handle(_conn, coupon)
  }

  /**
   * Runs the full-row update in a write transaction. To change only the used state without sending
   * every field, setCouponUsedStatus updates just two columns.
   */
  public override suspend fun updateCoupon(coupon: CouponEntity): Unit = performSuspending(__db, false, true) { _conn ->
    __updateAdapterOfCouponEntity.handle(_conn, coupon)
  }

  public override fun getAllCoupons(): Flow<List<CouponEntity>> {
    // Newest first: rows with a larger createdAt come before smaller ones, e.g. 300, 200, 100.
    // Rows with an equal createdAt have no fixed order between them.
    val _sql: String = "SELECT * FROM coupons ORDER BY createdAt DESC"
    // The false argument runs the block outside a transaction, and the table list names what to
    // watch: a committed write to coupons makes the Flow run this block again and emit a new list.
    return createFlow(__db, false, arrayOf("coupons")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when a column lookup or a row read
      // throws.
      try {
        // Indexes are looked up by name once per query, not once per row. A column missing from
        // the result makes getColumnIndexOrThrow throw instead of reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMerchant: Int = getColumnIndexOrThrow(_stmt, "merchant")
        val _columnIndexOfMerchantFullName: Int = getColumnIndexOrThrow(_stmt, "merchantFullName")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDiscountMagnitude: Int = getColumnIndexOrThrow(_stmt, "discountMagnitude")
        val _columnIndexOfDiscountType: Int = getColumnIndexOrThrow(_stmt, "discountType")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfExpiryDisplay: Int = getColumnIndexOrThrow(_stmt, "expiryDisplay")
        val _columnIndexOfRuleDescription: Int = getColumnIndexOrThrow(_stmt, "ruleDescription")
        val _columnIndexOfConditionThreshold: Int = getColumnIndexOrThrow(_stmt, "conditionThreshold")
        val _columnIndexOfSourceTitle: Int = getColumnIndexOrThrow(_stmt, "sourceTitle")
        val _columnIndexOfSourceUrl: Int = getColumnIndexOrThrow(_stmt, "sourceUrl")
        val _columnIndexOfProofImageUrl: Int = getColumnIndexOrThrow(_stmt, "proofImageUrl")
        val _columnIndexOfProofFileName: Int = getColumnIndexOrThrow(_stmt, "proofFileName")
        val _columnIndexOfProofFileSize: Int = getColumnIndexOrThrow(_stmt, "proofFileSize")
        val _columnIndexOfCouponCode: Int = getColumnIndexOrThrow(_stmt, "couponCode")
        val _columnIndexOfIsUsed: Int = getColumnIndexOrThrow(_stmt, "isUsed")
        val _columnIndexOfUsedDate: Int = getColumnIndexOrThrow(_stmt, "usedDate")
        val _columnIndexOfArchiveCode: Int = getColumnIndexOrThrow(_stmt, "archiveCode")
        val _columnIndexOfArchiveNote: Int = getColumnIndexOrThrow(_stmt, "archiveNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<CouponEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so an empty table
        // gives an empty list, not null.
        while (_stmt.step()) {
          val _item: CouponEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMerchant: String
          _tmpMerchant = _stmt.getText(_columnIndexOfMerchant)
          val _tmpMerchantFullName: String
          _tmpMerchantFullName = _stmt.getText(_columnIndexOfMerchantFullName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDiscountMagnitude: String
          _tmpDiscountMagnitude = _stmt.getText(_columnIndexOfDiscountMagnitude)
          val _tmpDiscountType: String
          _tmpDiscountType = _stmt.getText(_columnIndexOfDiscountType)
          val _tmpExpiryDate: String
          _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          val _tmpExpiryDisplay: String
          _tmpExpiryDisplay = _stmt.getText(_columnIndexOfExpiryDisplay)
          val _tmpRuleDescription: String
          _tmpRuleDescription = _stmt.getText(_columnIndexOfRuleDescription)
          val _tmpConditionThreshold: String
          _tmpConditionThreshold = _stmt.getText(_columnIndexOfConditionThreshold)
          val _tmpSourceTitle: String
          _tmpSourceTitle = _stmt.getText(_columnIndexOfSourceTitle)
          val _tmpSourceUrl: String
          _tmpSourceUrl = _stmt.getText(_columnIndexOfSourceUrl)
          val _tmpProofImageUrl: String
          _tmpProofImageUrl = _stmt.getText(_columnIndexOfProofImageUrl)
          val _tmpProofFileName: String
          _tmpProofFileName = _stmt.getText(_columnIndexOfProofFileName)
          val _tmpProofFileSize: String
          _tmpProofFileSize = _stmt.getText(_columnIndexOfProofFileSize)
          val _tmpCouponCode: String
          _tmpCouponCode = _stmt.getText(_columnIndexOfCouponCode)
          val _tmpIsUsed: Boolean
          val _tmp: Int
          // Any nonzero stored value counts as used; only 0 maps to false.
          _tmp = _stmt.getLong(_columnIndexOfIsUsed).toInt()
          _tmpIsUsed = _tmp != 0
          val _tmpUsedDate: String
          _tmpUsedDate = _stmt.getText(_columnIndexOfUsedDate)
          val _tmpArchiveCode: String
          _tmpArchiveCode = _stmt.getText(_columnIndexOfArchiveCode)
          val _tmpArchiveNote: String
          _tmpArchiveNote = _stmt.getText(_columnIndexOfArchiveNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments are passed by position, so their order must match the parameter order of the
          // CouponEntity constructor.
          _item = CouponEntity(_tmpId,_tmpTitle,_tmpMerchant,_tmpMerchantFullName,_tmpCategory,_tmpDiscountMagnitude,_tmpDiscountType,_tmpExpiryDate,_tmpExpiryDisplay,_tmpRuleDescription,_tmpConditionThreshold,_tmpSourceTitle,_tmpSourceUrl,_tmpProofImageUrl,_tmpProofFileName,_tmpProofFileSize,_tmpCouponCode,_tmpIsUsed,_tmpUsedDate,_tmpArchiveCode,_tmpArchiveNote,_tmpCreatedAt)
          _result.add(_item)
        }
        // The list is the value of the try block and becomes the Flow's emission for this run.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getActiveCoupons(): Flow<List<CouponEntity>> {
    // Keeps only rows stored with isUsed 0. The writers here store only 0 or 1, so each row they
    // write shows up in exactly one of this list and the archived list.
    val _sql: String = "SELECT * FROM coupons WHERE isUsed = 0 ORDER BY createdAt DESC"
    // Watches the same coupons table, so marking a coupon used drops it from this list on the next
    // emission.
    return createFlow(__db, false, arrayOf("coupons")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMerchant: Int = getColumnIndexOrThrow(_stmt, "merchant")
        val _columnIndexOfMerchantFullName: Int = getColumnIndexOrThrow(_stmt, "merchantFullName")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDiscountMagnitude: Int = getColumnIndexOrThrow(_stmt, "discountMagnitude")
        val _columnIndexOfDiscountType: Int = getColumnIndexOrThrow(_stmt, "discountType")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfExpiryDisplay: Int = getColumnIndexOrThrow(_stmt, "expiryDisplay")
        val _columnIndexOfRuleDescription: Int = getColumnIndexOrThrow(_stmt, "ruleDescription")
        val _columnIndexOfConditionThreshold: Int = getColumnIndexOrThrow(_stmt, "conditionThreshold")
        val _columnIndexOfSourceTitle: Int = getColumnIndexOrThrow(_stmt, "sourceTitle")
        val _columnIndexOfSourceUrl: Int = getColumnIndexOrThrow(_stmt, "sourceUrl")
        val _columnIndexOfProofImageUrl: Int = getColumnIndexOrThrow(_stmt, "proofImageUrl")
        val _columnIndexOfProofFileName: Int = getColumnIndexOrThrow(_stmt, "proofFileName")
        val _columnIndexOfProofFileSize: Int = getColumnIndexOrThrow(_stmt, "proofFileSize")
        val _columnIndexOfCouponCode: Int = getColumnIndexOrThrow(_stmt, "couponCode")
        val _columnIndexOfIsUsed: Int = getColumnIndexOrThrow(_stmt, "isUsed")
        val _columnIndexOfUsedDate: Int = getColumnIndexOrThrow(_stmt, "usedDate")
        val _columnIndexOfArchiveCode: Int = getColumnIndexOrThrow(_stmt, "archiveCode")
        val _columnIndexOfArchiveNote: Int = getColumnIndexOrThrow(_stmt, "archiveNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<CouponEntity> = mutableListOf()
        // Same row mapping as getAllCoupons; a change to the column set has to be made in all four
        // readers.
        while (_stmt.step()) {
          val _item: CouponEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMerchant: String
          _tmpMerchant = _stmt.getText(_columnIndexOfMerchant)
          val _tmpMerchantFullName: String
          _tmpMerchantFullName = _stmt.getText(_columnIndexOfMerchantFullName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDiscountMagnitude: String
          _tmpDiscountMagnitude = _stmt.getText(_columnIndexOfDiscountMagnitude)
          val _tmpDiscountType: String
          _tmpDiscountType = _stmt.getText(_columnIndexOfDiscountType)
          val _tmpExpiryDate: String
          _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          val _tmpExpiryDisplay: String
          _tmpExpiryDisplay = _stmt.getText(_columnIndexOfExpiryDisplay)
          val _tmpRuleDescription: String
          _tmpRuleDescription = _stmt.getText(_columnIndexOfRuleDescription)
          val _tmpConditionThreshold: String
          _tmpConditionThreshold = _stmt.getText(_columnIndexOfConditionThreshold)
          val _tmpSourceTitle: String
          _tmpSourceTitle = _stmt.getText(_columnIndexOfSourceTitle)
          val _tmpSourceUrl: String
          _tmpSourceUrl = _stmt.getText(_columnIndexOfSourceUrl)
          val _tmpProofImageUrl: String
          _tmpProofImageUrl = _stmt.getText(_columnIndexOfProofImageUrl)
          val _tmpProofFileName: String
          _tmpProofFileName = _stmt.getText(_columnIndexOfProofFileName)
          val _tmpProofFileSize: String
          _tmpProofFileSize = _stmt.getText(_columnIndexOfProofFileSize)
          val _tmpCouponCode: String
          _tmpCouponCode = _stmt.getText(_columnIndexOfCouponCode)
          val _tmpIsUsed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsUsed).toInt()
          _tmpIsUsed = _tmp != 0
          val _tmpUsedDate: String
          _tmpUsedDate = _stmt.getText(_columnIndexOfUsedDate)
          val _tmpArchiveCode: String
          _tmpArchiveCode = _stmt.getText(_columnIndexOfArchiveCode)
          val _tmpArchiveNote: String
          _tmpArchiveNote = _stmt.getText(_columnIndexOfArchiveNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Builds one entity per row in the same positional order as the other readers.
          _item = CouponEntity(_tmpId,_tmpTitle,_tmpMerchant,_tmpMerchantFullName,_tmpCategory,_tmpDiscountMagnitude,_tmpDiscountType,_tmpExpiryDate,_tmpExpiryDisplay,_tmpRuleDescription,_tmpConditionThreshold,_tmpSourceTitle,_tmpSourceUrl,_tmpProofImageUrl,_tmpProofFileName,_tmpProofFileSize,_tmpCouponCode,_tmpIsUsed,_tmpUsedDate,_tmpArchiveCode,_tmpArchiveNote,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getArchivedCoupons(): Flow<List<CouponEntity>> {
    // Only rows with isUsed exactly 1 come back, which is the value every writer here stores for
    // true. The order is newest first, as in the other lists.
    val _sql: String = "SELECT * FROM coupons WHERE isUsed = 1 ORDER BY createdAt DESC"
    // Re-emits on any write to coupons, so a coupon marked used appears here and leaves the active
    // list from the same change.
    return createFlow(__db, false, arrayOf("coupons")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMerchant: Int = getColumnIndexOrThrow(_stmt, "merchant")
        val _columnIndexOfMerchantFullName: Int = getColumnIndexOrThrow(_stmt, "merchantFullName")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDiscountMagnitude: Int = getColumnIndexOrThrow(_stmt, "discountMagnitude")
        val _columnIndexOfDiscountType: Int = getColumnIndexOrThrow(_stmt, "discountType")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfExpiryDisplay: Int = getColumnIndexOrThrow(_stmt, "expiryDisplay")
        val _columnIndexOfRuleDescription: Int = getColumnIndexOrThrow(_stmt, "ruleDescription")
        val _columnIndexOfConditionThreshold: Int = getColumnIndexOrThrow(_stmt, "conditionThreshold")
        val _columnIndexOfSourceTitle: Int = getColumnIndexOrThrow(_stmt, "sourceTitle")
        val _columnIndexOfSourceUrl: Int = getColumnIndexOrThrow(_stmt, "sourceUrl")
        val _columnIndexOfProofImageUrl: Int = getColumnIndexOrThrow(_stmt, "proofImageUrl")
        val _columnIndexOfProofFileName: Int = getColumnIndexOrThrow(_stmt, "proofFileName")
        val _columnIndexOfProofFileSize: Int = getColumnIndexOrThrow(_stmt, "proofFileSize")
        val _columnIndexOfCouponCode: Int = getColumnIndexOrThrow(_stmt, "couponCode")
        val _columnIndexOfIsUsed: Int = getColumnIndexOrThrow(_stmt, "isUsed")
        val _columnIndexOfUsedDate: Int = getColumnIndexOrThrow(_stmt, "usedDate")
        val _columnIndexOfArchiveCode: Int = getColumnIndexOrThrow(_stmt, "archiveCode")
        val _columnIndexOfArchiveNote: Int = getColumnIndexOrThrow(_stmt, "archiveNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<CouponEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CouponEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMerchant: String
          _tmpMerchant = _stmt.getText(_columnIndexOfMerchant)
          val _tmpMerchantFullName: String
          _tmpMerchantFullName = _stmt.getText(_columnIndexOfMerchantFullName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDiscountMagnitude: String
          _tmpDiscountMagnitude = _stmt.getText(_columnIndexOfDiscountMagnitude)
          val _tmpDiscountType: String
          _tmpDiscountType = _stmt.getText(_columnIndexOfDiscountType)
          val _tmpExpiryDate: String
          _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          val _tmpExpiryDisplay: String
          _tmpExpiryDisplay = _stmt.getText(_columnIndexOfExpiryDisplay)
          val _tmpRuleDescription: String
          _tmpRuleDescription = _stmt.getText(_columnIndexOfRuleDescription)
          val _tmpConditionThreshold: String
          _tmpConditionThreshold = _stmt.getText(_columnIndexOfConditionThreshold)
          val _tmpSourceTitle: String
          _tmpSourceTitle = _stmt.getText(_columnIndexOfSourceTitle)
          val _tmpSourceUrl: String
          _tmpSourceUrl = _stmt.getText(_columnIndexOfSourceUrl)
          val _tmpProofImageUrl: String
          _tmpProofImageUrl = _stmt.getText(_columnIndexOfProofImageUrl)
          val _tmpProofFileName: String
          _tmpProofFileName = _stmt.getText(_columnIndexOfProofFileName)
          val _tmpProofFileSize: String
          _tmpProofFileSize = _stmt.getText(_columnIndexOfProofFileSize)
          val _tmpCouponCode: String
          _tmpCouponCode = _stmt.getText(_columnIndexOfCouponCode)
          val _tmpIsUsed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsUsed).toInt()
          _tmpIsUsed = _tmp != 0
          val _tmpUsedDate: String
          _tmpUsedDate = _stmt.getText(_columnIndexOfUsedDate)
          val _tmpArchiveCode: String
          _tmpArchiveCode = _stmt.getText(_columnIndexOfArchiveCode)
          val _tmpArchiveNote: String
          _tmpArchiveNote = _stmt.getText(_columnIndexOfArchiveNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = CouponEntity(_tmpId,_tmpTitle,_tmpMerchant,_tmpMerchantFullName,_tmpCategory,_tmpDiscountMagnitude,_tmpDiscountType,_tmpExpiryDate,_tmpExpiryDisplay,_tmpRuleDescription,_tmpConditionThreshold,_tmpSourceTitle,_tmpSourceUrl,_tmpProofImageUrl,_tmpProofFileName,_tmpProofFileSize,_tmpCouponCode,_tmpIsUsed,_tmpUsedDate,_tmpArchiveCode,_tmpArchiveNote,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closes the statement once the list is built or a read has thrown.
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has the given id.
   */
  public override suspend fun getCouponById(id: Long): CouponEntity? {
    val _sql: String = "SELECT * FROM coupons WHERE id = ?"
    // The true and false arguments ask for a read-only connection without a transaction. Unlike
    // the list queries, this runs once and does not follow later changes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The one placeholder is parameter 1 and is bound before the first step. An unbound
        // placeholder is NULL in SQLite, and id = NULL matches no row.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMerchant: Int = getColumnIndexOrThrow(_stmt, "merchant")
        val _columnIndexOfMerchantFullName: Int = getColumnIndexOrThrow(_stmt, "merchantFullName")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfDiscountMagnitude: Int = getColumnIndexOrThrow(_stmt, "discountMagnitude")
        val _columnIndexOfDiscountType: Int = getColumnIndexOrThrow(_stmt, "discountType")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiryDate")
        val _columnIndexOfExpiryDisplay: Int = getColumnIndexOrThrow(_stmt, "expiryDisplay")
        val _columnIndexOfRuleDescription: Int = getColumnIndexOrThrow(_stmt, "ruleDescription")
        val _columnIndexOfConditionThreshold: Int = getColumnIndexOrThrow(_stmt, "conditionThreshold")
        val _columnIndexOfSourceTitle: Int = getColumnIndexOrThrow(_stmt, "sourceTitle")
        val _columnIndexOfSourceUrl: Int = getColumnIndexOrThrow(_stmt, "sourceUrl")
        val _columnIndexOfProofImageUrl: Int = getColumnIndexOrThrow(_stmt, "proofImageUrl")
        val _columnIndexOfProofFileName: Int = getColumnIndexOrThrow(_stmt, "proofFileName")
        val _columnIndexOfProofFileSize: Int = getColumnIndexOrThrow(_stmt, "proofFileSize")
        val _columnIndexOfCouponCode: Int = getColumnIndexOrThrow(_stmt, "couponCode")
        val _columnIndexOfIsUsed: Int = getColumnIndexOrThrow(_stmt, "isUsed")
        val _columnIndexOfUsedDate: Int = getColumnIndexOrThrow(_stmt, "usedDate")
        val _columnIndexOfArchiveCode: Int = getColumnIndexOrThrow(_stmt, "archiveCode")
        val _columnIndexOfArchiveNote: Int = getColumnIndexOrThrow(_stmt, "archiveNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: CouponEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMerchant: String
          _tmpMerchant = _stmt.getText(_columnIndexOfMerchant)
          val _tmpMerchantFullName: String
          _tmpMerchantFullName = _stmt.getText(_columnIndexOfMerchantFullName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpDiscountMagnitude: String
          _tmpDiscountMagnitude = _stmt.getText(_columnIndexOfDiscountMagnitude)
          val _tmpDiscountType: String
          _tmpDiscountType = _stmt.getText(_columnIndexOfDiscountType)
          val _tmpExpiryDate: String
          _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          val _tmpExpiryDisplay: String
          _tmpExpiryDisplay = _stmt.getText(_columnIndexOfExpiryDisplay)
          val _tmpRuleDescription: String
          _tmpRuleDescription = _stmt.getText(_columnIndexOfRuleDescription)
          val _tmpConditionThreshold: String
          _tmpConditionThreshold = _stmt.getText(_columnIndexOfConditionThreshold)
          val _tmpSourceTitle: String
          _tmpSourceTitle = _stmt.getText(_columnIndexOfSourceTitle)
          val _tmpSourceUrl: String
          _tmpSourceUrl = _stmt.getText(_columnIndexOfSourceUrl)
          val _tmpProofImageUrl: String
          _tmpProofImageUrl = _stmt.getText(_columnIndexOfProofImageUrl)
          val _tmpProofFileName: String
          _tmpProofFileName = _stmt.getText(_columnIndexOfProofFileName)
          val _tmpProofFileSize: String
          _tmpProofFileSize = _stmt.getText(_columnIndexOfProofFileSize)
          val _tmpCouponCode: String
          _tmpCouponCode = _stmt.getText(_columnIndexOfCouponCode)
          val _tmpIsUsed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsUsed).toInt()
          _tmpIsUsed = _tmp != 0
          val _tmpUsedDate: String
          _tmpUsedDate = _stmt.getText(_columnIndexOfUsedDate)
          val _tmpArchiveCode: String
          _tmpArchiveCode = _stmt.getText(_columnIndexOfArchiveCode)
          val _tmpArchiveNote: String
          _tmpArchiveNote = _stmt.getText(_columnIndexOfArchiveNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = CouponEntity(_tmpId,_tmpTitle,_tmpMerchant,_tmpMerchantFullName,_tmpCategory,_tmpDiscountMagnitude,_tmpDiscountType,_tmpExpiryDate,_tmpExpiryDisplay,_tmpRuleDescription,_tmpConditionThreshold,_tmpSourceTitle,_tmpSourceUrl,_tmpProofImageUrl,_tmpProofFileName,_tmpProofFileSize,_tmpCouponCode,_tmpIsUsed,_tmpUsedDate,_tmpArchiveCode,_tmpArchiveNote,_tmpCreatedAt)
        } else {
          // No matching row, such as an id already deleted, gives null rather than an exception.
          _result = null
        }
        _result
      } finally {
        // Closes the statement whether a row was found or not.
        _stmt.close()
      }
    }
  }

  public override suspend fun getCount(): Int {
    // COUNT(*) counts every row, used or not.
    val _sql: String = "SELECT COUNT(*) FROM coupons"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // An aggregate without GROUP BY returns one row even on an empty table, where the count is
        // 0. The else branch is a fallback that gives the same 0.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the only result column, and the Long count is narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only isUsed and usedDate for one id and leaves every other column as it is.
   */
  public override suspend fun setCouponUsedStatus(
    id: Long,
    isUsed: Boolean,
    usedDate: String,
  ) {
    // Parameters are bound by number: 1 is isUsed, 2 is usedDate and 3 is the id in the WHERE
    // clause.
    val _sql: String = "UPDATE coupons SET isUsed = ?, usedDate = ? WHERE id = ?"
    // Runs in a write transaction. When no row has this id, the update matches nothing and the
    // call returns without error.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Uses the same 1/0 encoding as the insert and update adapters, so the active and archived
        // queries see the new state. For example, isUsed false stores 0 and the coupon moves back
        // to the active list.
        val _tmp: Int = if (isUsed) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        // usedDate is written as given, even when isUsed is false; this method does not clear it.
        _stmt.bindText(_argIndex, usedDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, id)
        // A single step runs the UPDATE, and its Boolean result is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Gives the converter classes this DAO depends on, for the database to check.
   */
  public companion object {
    /**
     * Empty because every field maps straight to a column as a Long, a String or a Boolean stored
     * as 0 or 1, so no converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
