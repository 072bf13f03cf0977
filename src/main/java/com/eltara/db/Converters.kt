/*
 * Lets Room store both enums as their ordinals, so reordering enum constants changes how existing
 * rows read back.
 */
package com.eltara.db

import androidx.room.TypeConverter

class Converters
{
   @TypeConverter
   fun toOutgoingPackageType(value: Int) = OutgoingPackageType.values()[value]

   @TypeConverter
   fun fromOutgoingPackageType(value: OutgoingPackageType) = value.ordinal

   @TypeConverter
   fun toPluggedStatus(value: Int) = PluggedStatus.values()[value]

   @TypeConverter
   fun fromPluggedStatus(value: PluggedStatus) = value.ordinal
}
