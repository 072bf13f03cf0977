/*
 * Builds the Room database once, under a lock, on the first call and returns that same instance on
 * every later call.
 */
@file:JvmName("DBHelperKt")

package com.eltara.db

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.eltara.app

object DBHelper
{
   private const val DB_NAME = "eraControl.db"
   private var m_db: DB? = null

   @JvmStatic
   @Synchronized
   fun db(): DB
   {
      if (m_db == null)
      {
         val context = app.context

         val dbb = Room.databaseBuilder(context, DB::class.java, DB_NAME)
         // Without this, Room throws when a DAO is called on the main thread.
         dbb.allowMainThreadQueries()
         dbb.addMigrations(MIGRATION_1_2)

         m_db = dbb.build()
      }

      return m_db!!
   }

}

/**
 * Lets version 1 files open at version 2 and keep their data.
 */
val MIGRATION_1_2 = object : Migration(1, 2)
{
   override fun migrate(database: SupportSQLiteDatabase)
   {
      // no schema changes
   }
}
