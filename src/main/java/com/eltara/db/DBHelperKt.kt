@file:JvmName("DBHelperKt")

package com.eltara.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The schema is unchanged from version 1 to 2, so migrate runs no SQL.
 */
val MIGRATION_1_2 = object : Migration(1, 2)
{
   override fun migrate(database: SupportSQLiteDatabase)
   {
      // no schema changes
   }
}
