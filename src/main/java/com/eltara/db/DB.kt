/*
 * Room database over the outgoing package and settings history tables, at schema version 2,
 * storing enums through Converters.
 */
package com.eltara.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
   entities = [OutgoingPackage::class, SettingsHistoryItem::class],
   version = 2
)
@TypeConverters(Converters::class)
abstract class DB : RoomDatabase()
{
   abstract fun daoPackages(): DAOOutgoingPackage
   abstract fun daoSettingsHistoryItem(): DAOSettingsHistoryItem
}
