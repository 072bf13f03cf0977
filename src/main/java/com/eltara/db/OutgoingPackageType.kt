package com.eltara.db

// stored in the DB by ordinal (see Converters)
enum class OutgoingPackageType(val type: Int)
{
   /**
    * type values equal the ordinals; append new constants at the end to keep stored rows meaning
    * the same.
    */
   POSITIONS(0),
   ASCENDING_TIME_SELECT(1),
   SHOOT_AND_FORGET(2),
   URGENT(3);
}
