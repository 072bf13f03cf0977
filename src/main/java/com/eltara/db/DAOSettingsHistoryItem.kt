/*
 * Declares the Room queries on the settings history table: listing all items, the distinct
 * operation names and the items for one operation, plus add, delete and update.
 */
package com.eltara.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface DAOSettingsHistoryItem
{
   @Query("SELECT * FROM SettingsHistoryItem")
   fun getAll(): List<SettingsHistoryItem>


   @Query("SELECT DISTINCT(operation) FROM SettingsHistoryItem")
   fun getOperations(): List<String>


   @Query("SELECT * FROM SettingsHistoryItem WHERE operation = :operation")
   fun getHistoryByOperation(operation: String): List<SettingsHistoryItem>


   // REPLACE overwrites an existing row with the same historyItemId.
   @Insert(onConflict = OnConflictStrategy.REPLACE)
   fun add(item: SettingsHistoryItem)

   @Delete
   fun delete(item: SettingsHistoryItem)

   @Update
   fun update(item: SettingsHistoryItem)
}
