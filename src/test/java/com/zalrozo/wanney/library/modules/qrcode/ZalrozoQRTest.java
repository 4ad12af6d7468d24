/*
 * Checks that a string made by makeZalrozoQR parses back into its type and key=value parameters.
 * It also checks that getZalrozoQRInfo refuses an altered body, a different path segment and an
 * unrelated URL, and that makeZalrozoQR refuses empty parameters.
 */
package com.zalrozo.wanney.library.modules.qrcode;

import com.zalrozo.wanney.library.modules.datafactory.SecurityDataFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZalrozoQRTest {

    @Test
    public void madeQrStringsAreReadBackAndOthersRefused() {
        String qr = ZalrozoQR.makeZalrozoQR("user", "phone=13900000000;name=Ann");
        // The made string is the prefix, the type, the parameters and a six-digit signature,
        // separated by slashes.
        assertTrue(qr.matches("zalrozoQR:/leqian/user/phone=13900000000;name=Ann/[0-9]{6}"));
        ZalrozoQR.ZalrozoQRInfo info = ZalrozoQR.getZalrozoQRInfo(qr);
        assertEquals("user", info.getQrType());
        assertEquals("13900000000", info.getPara().get("phone"));
        assertEquals("Ann", info.getPara().get("name"));

        // Changing digits of the phone no longer matches the signature, so parsing returns null.
        assertNull(ZalrozoQR.getZalrozoQRInfo(qr.replace("139", "138")));
        // Even when signed correctly, a different segment in place of leqian is refused.
        assertNull(ZalrozoQR.getZalrozoQRInfo(SecurityDataFactory.addSignature6("zalrozoQR:/other/user/phone=1/")));
        assertNull(ZalrozoQR.getZalrozoQRInfo("https://example.com/a/b/c/d"));
        assertNull(ZalrozoQR.makeZalrozoQR("user", ""));
    }
}
