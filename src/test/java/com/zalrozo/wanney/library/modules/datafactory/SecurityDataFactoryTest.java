/*
 * Tests SecurityDataFactory's string helpers. The first test follows a roll-call payload from
 * signing, through order digits, UUID splitting and the byte-order swap, back to a checked
 * signature. The other tests pin the edge rules of ordering, splitting, hex conversion and
 * six-digit signatures, with repeat building the long inputs needed for the length limits.
 */
package com.zalrozo.wanney.library.modules.datafactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecurityDataFactoryTest {

    private static final String ROLL_CALL = "0123456789abcdef" + "01c2a3b4" + "654321"; // id, minutes, password

    @Test
    public void signedBlePayloadSurvivesTheOrderAndChecks() {
        // The advertising side, as BLEAdvertise builds its service UUIDs.
        String signed = SecurityDataFactory.addSignature6(ROLL_CALL);
        // The 30-character input plus a 6-digit signature gives 36.
        assertEquals(36, signed.length());
        // The 39 characters fall into 13 groups of three, and each group gains one order digit, so
        // 13 × 4 = 52.
        String ordered = SecurityDataFactory.addOrderNumber("ABB" + signed.toUpperCase());
        assertEquals(52, ordered.length());
        List<String> parts = SecurityDataFactory.separateStringByMakeOrder(ordered);
        // The 52 characters split into 13 four-character pieces, one per 16-bit UUID.
        assertEquals(13, parts.size());
        // ordered begins with 0ABB (order digit 0, then ABB); this piece is the same four
        // characters with their two-character halves swapped.
        assertEquals("BB0A", parts.get(0));
        assertEquals("0000BB0A-0000-1000-8000-00805F9B34FB", SecurityDataFactory.getUUIDString(parts.get(0)));

        // The scanning side reads each UUID low byte first, which undoes the swap, then drops the
        // order digits, as OTPCentral does.
        StringBuilder heard = new StringBuilder();
        for (String part : parts) {
            heard.append(part.substring(2)).append(part.substring(0, 2));
        }
        assertEquals(ordered, heard.toString());
        // substring(4) drops the first piece, which is 0abb after lower-casing, and leaves the
        // signed payload still carrying its order digits.
        String read = SecurityDataFactory.deleteOrderNumber(heard.substring(4).toLowerCase());
        assertEquals(signed, read);
        assertTrue(SecurityDataFactory.checkSignature6(read));
    }

    @Test
    public void orderRules() {
        assertEquals("0abc1def", SecurityDataFactory.addOrderNumber("abcdefg")); // a short tail is dropped
        assertEquals("abcdef", SecurityDataFactory.deleteOrderNumber("0abc1def"));
        // The first four characters come out as cdab, the same half swap that the split pieces
        // show.
        assertEquals("cdab", SecurityDataFactory.makeOrderString(repeat("abcd", 12)).substring(0, 4));
        // Only 48 or 52 characters (12 or 13 UUIDs) are split.
        assertTrue(SecurityDataFactory.separateStringByMakeOrder(repeat("a", 50)).isEmpty());
        // An empty input gives an empty string, not null.
        assertEquals("", SecurityDataFactory.makeOrderString(""));
        // Only the first four characters go into the UUID; EF is dropped.
        assertEquals("0000ABCD-0000-1000-8000-00805F9B34FB", SecurityDataFactory.getUUIDString("ABCDEF"));
        // Output is upper-case with two digits per byte, including the leading zero of 0.
        assertEquals("00A57F", SecurityDataFactory.Bytes2HexString(new byte[]{0, (byte) 0xA5, 0x7F}));
        // Each hex pair becomes one character: 41 gives A and 42 gives B.
        assertEquals("AB", SecurityDataFactory.hexStr2Str("4142"));
    }

    @Test
    public void signatureRules() {
        String signed = SecurityDataFactory.addSignature6(ROLL_CALL);
        // The signature is six decimal digits appended to the unchanged input.
        assertTrue(signed.matches(ROLL_CALL + "[0-9]{6}"));
        // Case does not count, any other change does.
        assertTrue(SecurityDataFactory.checkSignature6(signed.toUpperCase()));
        assertFalse(SecurityDataFactory.checkSignature6("1" + signed.substring(1)));
        // A bare signature, or nothing, never checks.
        assertFalse(SecurityDataFactory.checkSignature6(signed.substring(30)));
        assertFalse(SecurityDataFactory.checkSignature6(null));
        // Up to 200 characters can be signed.
        assertEquals(206, SecurityDataFactory.addSignature6(repeat("a", 200)).length());
        assertNull(SecurityDataFactory.addSignature6(repeat("a", 201)));
        // An empty string cannot be signed and yields null.
        assertNull(SecurityDataFactory.signature6(""));
    }

    private static String repeat(String s, int times) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < times; i++) {
            b.append(s);
        }
        return b.toString();
    }
}
