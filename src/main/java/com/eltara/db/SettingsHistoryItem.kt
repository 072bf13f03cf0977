/*
 * Room entity recording one settings change: when it happened, the operation name, the power
 * state, and the old and new values as text, keyed by a generated id. The secondary constructor
 * stamps creationMS with Utils.nowMS(); equals and hashCode compare every field but historyItemId,
 * so two rows with identical content count as equal.
 */
package com.eltara.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.eltara.utils.Utils

@Entity(tableName = "SettingsHistoryItem")
data class SettingsHistoryItem(
   val creationMS: Long = 0,
   val operation: String? = "",
   val pluggedStatus: PluggedStatus = PluggedStatus.PLUGGED_IRRELEVANT, // napájeno (nabíjení), neřešíme (baterie, provoz, systém)
   val oldValue: String? = "",
   val newValue: String? = ""
)
{
   @PrimaryKey(autoGenerate = true)
   var historyItemId: Long = 0


   constructor(_operation: String, _pluggedStatus: PluggedStatus, _oldValue: String, _newValue: String) : this(Utils.nowMS(), _operation, _pluggedStatus, _oldValue, _newValue)


   override fun equals(other: Any?): Boolean
   {
      if (this === other)
      {
         return true
      }
      if (other is SettingsHistoryItem)
      {
         if ((this.creationMS == other.creationMS) &&
            (this.operation == other.operation) &&
            (this.pluggedStatus == other.pluggedStatus) &&
            (this.oldValue == other.oldValue) &&
            (this.newValue == other.newValue))
         {
            return true
         }
      }

      return false
   }


   override fun hashCode(): Int
   {
      var result = creationMS.hashCode()
      // Null strings hash as 0, matching equals, where two nulls are equal.
      result = 31 * result + (operation?.hashCode() ?: 0)
      result = 31 * result + pluggedStatus.hashCode()
      result = 31 * result + (oldValue?.hashCode() ?: 0)
      result = 31 * result + (newValue?.hashCode() ?: 0)
      return result
   }
}
