/*
 * Declares the Room queries on the outgoing package table: plain reads and writes, a pick of one
 * type's packages not tried recently, counts and selections by last send attempt, and deletes by
 * add time.
 */
package com.eltara.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface DAOOutgoingPackage
{
   @Query("SELECT * FROM OutgoingPackage")
   fun getAll(): List<OutgoingPackage>


   @Query("SELECT * FROM OutgoingPackage WHERE dataId=:id LIMIT 1")
   fun get(id: Long): OutgoingPackage


   // current time in ms is taken from SQLite
   @Query("SELECT * FROM OutgoingPackage WHERE type=:type AND lastSendAttemptMS+:omitSinceMS < (strftime('%s','now') * 1000) ORDER BY lastSendAttemptMS LIMIT :maxCount")
   fun getPackagesByTypeOmitRecentlySent(type: OutgoingPackageType, maxCount: Int, omitSinceMS: Long): List<OutgoingPackage>

   @Insert
   fun insertAll(vararg users: OutgoingPackage)

   @Insert(onConflict = OnConflictStrategy.REPLACE)
   fun add(outgoingPackage: OutgoingPackage)

   @Delete
   fun delete(outgoingPackage: OutgoingPackage)

   @Update
   fun update(outgoingPackage: OutgoingPackage)


   @Query("SELECT COUNT(*) FROM OutgoingPackage WHERE type = :type AND lastSendAttemptMS > :timeMS")
   fun getNumberOfPointsForRapackaging(type: Int, timeMS: Long): Int


   @Query("SELECT * FROM OutgoingPackage WHERE type = 0 AND lastSendAttemptMS > :timeMS ORDER BY lastSendAttemptMS LIMIT 340")
   fun getPackagesForRapackaging(type: Int, timeMS: Long): List<OutgoingPackage>


   @Query("DELETE FROM OutgoingPackage WHERE addTimeMS=:addTimeMS")
   fun deletePackageByAddTime(addTimeMS: Long)


   @Query("SELECT COUNT(*) FROM OutgoingPackage")
   fun getNumPackages(): Long


   // Returns how many rows were removed.
   @Query("DELETE FROM OutgoingPackage WHERE addTimeMS<:timeMS")
   fun deletePackagesBefore(timeMS: Long): Int
}
