/*
 * Converts between byte arrays and standard padded Base64 text with no line breaks. A static
 * initializer fills the two lookup tables once. encode turns each 3-byte group into four
 * characters through ENCODE_TABLE. decode strips whitespace, maps characters back through
 * DECODE_TABLE, and checks every character and the padding of the final quad. Both return null for
 * null input, and decode also returns null for malformed text rather than throwing.
 */
package com.zy.game.sdk.task.alipay;

/**
 * 支付宝钱包 Base64 转码算法，NO_WRAP
 *
 */
public final class AlipayBase64
{    
    private static final int ASCII_LIMIT = 0x80;
    private static final int ENCODE_TABLE_SIZE = 0x40;
    private static final int BITS_PER_GROUP = 0x18;
    private static final int BITS_PER_BYTE = 0x8;
    private static final int SIXTEEN = 0x10;
    private static final int BYTES_PER_QUAD = 0x4;
    private static final int SIGN_BIT = -128;
    private static char PAD_CHAR = '=';
    private static byte[] DECODE_TABLE = new byte[ASCII_LIMIT];
    private static char[] ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];
    
    static
    {
        // Every ASCII slot starts at -1, so anything outside the alphabet, including '=' and
        // whitespace, reads as invalid; the loops below overwrite only the 64 alphabet entries.
        for (int k = 0; k < ASCII_LIMIT; ++k)
        {
            DECODE_TABLE[k] = (byte)-1;
        }
        
        for (int k = 'Z'; k >= 'A'; --k)
        {
            DECODE_TABLE[k] = (byte) (k - 'A');
        }
        
        for (int k = 'z'; k >= 'a'; --k)
        {
            DECODE_TABLE[k] = (byte) (k - 'a' + 26);
        }
        
        for (int k = '9'; k >= '0'; --k)
        {
            DECODE_TABLE[k] = (byte) (k - '0' + 52);
        }
        
        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;
        
        for (int k = 0; k <= 25; ++k)
        {
            ENCODE_TABLE[k] = (char) ('A' + k);
        }
        
        for (int k = 26, l = 0; k <= 51; ++k, ++l)
        {
            ENCODE_TABLE[k] = (char) ('a' + l);
        }
        
        for (int k = 52, l = 0; k <= 61; ++k, ++l)
        {
            ENCODE_TABLE[k] = (char) ('0' + l);
        }
        
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char p_char)
    {
        return p_char == ' ' || p_char == '\r' || p_char == '\n'
                || p_char == '\t';
    }
    
    private static boolean isPadChar(char p_char)
    {
        return p_char == AlipayBase64.PAD_CHAR;
    }

    private static boolean isBase64Char(char p_char)
    {
        // The bound test runs first, so a char of 128 or more returns false instead of indexing
        // past the table.
        return p_char < AlipayBase64.ASCII_LIMIT
                && DECODE_TABLE[p_char] != (byte)-1;
    }

    /**
     * 编码
     */
    public static String encode(byte[] p_data)
    {        
        if (p_data == null)
        {
            return null;
        }
        
        // Output length follows from the bit count, and a partial group of 8 or 16 bits still
        // takes a full padded quad: for 4 bytes, bits=32, groups=1, fragBits=8 and quads=2, giving
        // 8 chars.
        int bits = p_data.length * AlipayBase64.BITS_PER_BYTE;
        
        if (bits == 0)
        {
            return "";
        }
        
        int fragBits = bits % AlipayBase64.BITS_PER_GROUP;
        int groups    = bits / AlipayBase64.BITS_PER_GROUP;
        int quads    = (fragBits != 0) ? groups + 1 : groups;
        char[] encodedData = null;
        
        byte k = 0;
        byte l = 0;
        byte byte1 = 0;
        byte h_0x03 = 0;
        
        int pos1 = 0;
        int pos2 = 0;
        
        encodedData = new char[(quads * AlipayBase64.BYTES_PER_QUAD)];
                
        // Each full group yields four 6-bit indexes; for "Man" (0x4D 0x61 0x6E) they are 19, 22, 5
        // and 46, giving "TWFu".
        for (int i = 0; i < groups; ++i)
        {
            byte1 = p_data[pos2++];
            k = p_data[pos2++];
            l = p_data[pos2++];
    
            h_0x03 = (byte) (k & 0x0f);
            byte h_0x0c = (byte) (byte1 & 0x03);
            // A >> on a negative byte fills with ones, so the XOR clears the sign-filled bits and
            // the cast leaves a 0-63 index; for 0x80, -128 >> 2 is -32 and the result is 32. The
            // same fix with 0xf0 and 0xfc keeps the top four bits of k and the top two bits of l.
            byte byte1_cp = ((byte1 & SIGN_BIT) == 0) ? (byte) (byte1 >> 2)
                    : (byte) ((byte1) >> 2 ^ 0xc0);
            byte byteK_cp = ((k & SIGN_BIT) == 0) ? (byte) (k >> 4)
                    : (byte) ((k) >> 4 ^ 0xf0);
            byte byteL_cp = ((l & SIGN_BIT) == 0) ? (byte) (l >> 6)
                    : (byte) ((l) >> 6 ^ 0xfc);
            
            encodedData[pos1++] = ENCODE_TABLE[byte1_cp];
            // The second index joins the low two bits of byte1 with the high four of k, and the
            // third joins the low four of k with the high two of l.
            encodedData[pos1++] = ENCODE_TABLE[byteK_cp | (h_0x0c << 4)];
            encodedData[pos1++] = ENCODE_TABLE[(h_0x03 << 2) | byteL_cp];
            encodedData[pos1++] = ENCODE_TABLE[l & 0x3f];
        }
        
        // One trailing byte gives two characters and two pads, so "M" becomes "TQ==". Two trailing
        // bytes give three characters and one pad, so "Ma" becomes "TWE=". When fragBits is 0
        // neither branch runs.
        if (fragBits == AlipayBase64.BITS_PER_BYTE)
        {
            byte1 = p_data[pos2];
            byte h_0x0c = (byte) (byte1 & 0x03);
            byte byte1_cp = ((byte1 & SIGN_BIT) == 0) ? (byte) (byte1 >> 2)
                    : (byte) ((byte1) >> 2 ^ 0xc0);
    
            encodedData[pos1++] = ENCODE_TABLE[byte1_cp];
            encodedData[pos1++] = ENCODE_TABLE[h_0x0c << 4];
            encodedData[pos1++] = AlipayBase64.PAD_CHAR;
            encodedData[pos1++] = AlipayBase64.PAD_CHAR;

        }
        else if (fragBits == AlipayBase64.SIXTEEN)
        {
            byte1 = p_data[pos2];
            k = p_data[pos2 + 1];
            h_0x03 = (byte) (k & 0x0f);
            byte h_0x0c = (byte) (byte1 & 0x03);
            byte byte1_cp = ((byte1 & SIGN_BIT) == 0) ? (byte) (byte1 >> 2)
                    : (byte) ((byte1) >> 2 ^ 0xc0);
            byte byteK_cp = ((k & SIGN_BIT) == 0) ? (byte) (k >> 4)
                    : (byte) ((k) >> 4 ^ 0xf0);
            
            encodedData[pos1++] = ENCODE_TABLE[byte1_cp];
            encodedData[pos1++] = ENCODE_TABLE[byteK_cp | (h_0x0c << 4)];
            encodedData[pos1++] = ENCODE_TABLE[h_0x03 << 2];
            encodedData[pos1++] = AlipayBase64.PAD_CHAR;
        }
        
        return new String(encodedData);
    }

    /**
     * 解码
     */
    public static byte[] decode(String p_encoded_data)
    {
        if (p_encoded_data == null)
        {
            return null;
        }
        
        // toCharArray gives a fresh array, so removeWhitespace may compact it in place; afterwards
        // only the first len chars count.
        char[] base64Data = p_encoded_data.toCharArray();
        int len = removeWhitespace(base64Data);
        
        // A length that is not a multiple of four returns null, while empty or all-whitespace
        // input yields an empty array.
        if (len % AlipayBase64.BYTES_PER_QUAD != 0)
        {
            return null;
        }
        
        int numberQuadruple = (len / AlipayBase64.BYTES_PER_QUAD);
        
        if (numberQuadruple == 0)
        {
            return new byte[0];
        }
        
        byte byte1 = 0;
        byte k = 0;
        byte l = 0;
        byte byte2 = 0;
        
        char base64_char1;
        char base64_char2;
        char base64_char3;
        char base64_char4;
        
        int pos1 = 0;
        int pos2 = 0;
        
        byte[] decodedData = new byte[(numberQuadruple * 3)];
        
        // Every quad but the last must be four alphabet characters; '=' is outside the alphabet,
        // so padding before the final quad returns null.
        for (int i = 0; i < numberQuadruple - 1; i++)
        {
            if (!isBase64Char((base64_char1 = base64Data[pos2++]))
                    || !isBase64Char((base64_char2 = base64Data[pos2++]))
                    || !isBase64Char((base64_char3 = base64Data[pos2++]))
                    || !isBase64Char((base64_char4 = base64Data[pos2++])))
            {
                return null;
            }

            byte1 = AlipayBase64.DECODE_TABLE[base64_char1];
            k = AlipayBase64.DECODE_TABLE[base64_char2];
            l = AlipayBase64.DECODE_TABLE[base64_char3];
            byte2 = AlipayBase64.DECODE_TABLE[base64_char4];
            // Table values are 0-63, so these shifts need no sign fix, and the byte cast drops the
            // bits that l << 6 pushes past eight.
            decodedData[pos1++] = (byte) ((byte1 << 2) | (k >> 4));
            decodedData[pos1++] = (byte) (((k & 0x0f) << 4) | ((l >> 2) & 0x0f));
            decodedData[pos1++] = (byte) ((l << 6) | byte2);
        }

        if (!isBase64Char((base64_char1 = base64Data[pos2++]))
                || !isBase64Char((base64_char2 = base64Data[pos2++])))
        {
            return null;
        }
        
        byte1 = AlipayBase64.DECODE_TABLE[base64_char1];
        k = AlipayBase64.DECODE_TABLE[base64_char2];
        base64_char3 = base64Data[pos2++];
        base64_char4 = base64Data[pos2++];
        
        // When the last two chars are not both alphabet characters, only one char followed by '='
        // (two bytes out) or "==" (one byte out) is accepted; any other mix returns null.
        if (!isBase64Char(base64_char3) || !isBase64Char(base64_char4))
        {
            if (!isPadChar(base64_char3) || !isPadChar(base64_char4))
            {
                if (!isPadChar(base64_char3) && isPadChar(base64_char4))
                {
                    l = AlipayBase64.DECODE_TABLE[base64_char3];
                    // The low two bits of l would fall past the last byte and must be zero, and an
                    // invalid third char reads as -1 and fails here too. With "TWE=", E is 4,
                    // giving bytes 77 and 97.
                    if ((l & 0x03) != 0)
                    {
                        return null;
                    }
                    
                    byte[] result = new byte[pos1 + 2];
                    System.arraycopy(decodedData, 0, result, 0, pos1);
                    result[pos1++] = (byte) ((byte1 << 2) | (k >> 4));
                    result[pos1] = (byte) (((k & 0x0f) << 4) | ((l >> 2) & 0x0f));                                       
                    return result;
                }
                
                return null;
            }
            else
            {
                // Only the top two bits of k reach the single byte, so its low four bits must be
                // zero; "TQ==" has Q=16, which passes and gives one byte, 77.
                if ((k & 0xf) != 0)
                {
                    return null;
                }

                byte[] result = new byte[pos1 + 1];
                System.arraycopy(decodedData, 0, result, 0, pos1);
                result[pos1] = (byte) ((byte1 << 2) | (k >> 4));

                return result;
            }
        }
        else
        {
            l = AlipayBase64.DECODE_TABLE[base64_char3];
            byte2 = AlipayBase64.DECODE_TABLE[base64_char4];
            decodedData[pos1++] = (byte) ((byte1 << 2) | (k >> 4));
            decodedData[pos1++] = (byte) (((k & 0x0f) << 4) | ((l >> 2) & 0x0f));
            decodedData[pos1++] = (byte) ((l << 6) | byte2);

            return decodedData;
        }
    }

    /**
     * Shifts each char that is not space, CR, LF or tab down over the removed ones and returns the
     * new length; chars beyond that length are left stale.
     */
    private static int removeWhitespace(char[] p_char_data)
    {
        if (p_char_data == null)
        {
            return 0;
        }
        
        int len = p_char_data.length;
        int pos2 = 0;
        
        for (int pos1 = 0; pos1 < len; ++pos1)
        {
            if (!isWhitespace(p_char_data[pos1]))
            {
                p_char_data[pos2++] = p_char_data[pos1];
            }
        }
        
        return pos2;
    }
}
