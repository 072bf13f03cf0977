/*
 * Room entity for one queued outgoing payload: its type, when it was added, when sending was last
 * tried, the raw bytes and a point count, keyed by a generated id. Equality and hashing compare
 * the byte array by content and leave dataId out, so a stored row and a fresh copy with the same
 * fields are equal.
 */
package com.eltara.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class OutgoingPackage
   (
   val type: OutgoingPackageType = OutgoingPackageType.POSITIONS,
   val addTimeMS: Long = 0,
   val lastSendAttemptMS: Long = 0,
   val data: ByteArray?,
   val nPoints: Int = -1
)
{
   // Room treats 0 as unset and generates an id on insert.
   @PrimaryKey(autoGenerate = true) var dataId: Long = 0


   constructor(_type: OutgoingPackageType, addTimeMS: Long, lastSendAttemptMS: Long, _data: ByteArray) : this(type = _type, addTimeMS = addTimeMS, lastSendAttemptMS = lastSendAttemptMS, data = _data)


   override fun equals(other: Any?): Boolean
   {
      if (this === other)
      {
         return true
      }
      if (other == null || javaClass != other.javaClass)
      {
         return false
      }

      val op = other as OutgoingPackage

      if (type != op.type)
      {
         return false
      }
      if (addTimeMS != op.addTimeMS)
      {
         return false
      }
      if (lastSendAttemptMS != op.lastSendAttemptMS)
      {
         return false
      }
      if (!data.contentEquals(op.data))
      {
         return false
      }
      return nPoints == op.nPoints
   }


   override fun hashCode(): Int
   {
      var result = type.hashCode()
      result = 31 * result + addTimeMS.hashCode()
      result = 31 * result + lastSendAttemptMS.hashCode()
      result = 31 * result + data.contentHashCode()
      result = 31 * result + nPoints
      return result
   }


}
