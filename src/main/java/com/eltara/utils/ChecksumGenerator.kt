/*
 * Computes a 16-bit CRC bit by bit, feeding each byte in high bit first.
 */
package com.eltara.utils

/**
 * CRC-16/CCITT-FALSE: polynomial 0x1021, initial value 0xFFFF, no reflection, no final XOR.
 * "123456789" gives 0x29B1.
 */
class ChecksumGenerator
{
    fun getCrc16(bytes: ByteArray): Short
    {
        var crc = 0xFFFF
        for (b in bytes)
        {
            crc = crc xor ((b.toInt() and 0xFF) shl 8)
            for (i in 0 until 8)
            {
                crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1
                // Int shifts keep adding bits above bit 15, so the mask holds crc to 16 bits.
                // Empty input returns 0xFFFF, which toShort turns into -1.
                crc = crc and 0xFFFF
            }
        }
        return crc.toShort()
    }
}
