package com.eltara.db

/**
 * Stored by ordinal, which equals status; append new constants at the end.
 */
enum class PluggedStatus(val status: Int)
{
   PLUGGED_IRRELEVANT(0), // neřešit
   PLUGGED(1), // na napájení
   UNPLUGGED(2); // napájení odpojeno
}
