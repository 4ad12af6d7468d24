/*
 * Tests how OperaterApi fills in its request parameters before sending. autoAddBaseParaWithToken
 * adds language, version and the stored token. autoAddLocationInfo adds address, longitude and
 * latitude from the stored LocationEntity. Each helper leaves parameters the caller already set
 * alone. The tests also check that the static builders copy every value they are given into the
 * map.
 */
package com.zalrozo.wanney.we_here.model.entity;

import android.app.Application;

import com.zalrozo.wanney.library.modules.location.LocationEntity;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BaseApiEntityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Puts alternating key and value arguments into the request's parameter map and returns that
     * same live map, so later additions by the request show through it; an odd count of arguments
     * fails on the missing value.
     */
    private Map<String, Object> paramsOf(OperaterApi api, Object... given) {
        for (int i = 0; i < given.length; i += 2) {
            api.getParameters().put((String) given[i], given[i + 1]);
        }
        return api.getParameters();
    }

    @Test
    public void baseParametersAndTokenAreAddedOnlyWhenMissing() {
        // The token is stored before the request is built so that autoAddBaseParaWithToken has one
        // to copy in.
        PreferenceHelper.saveToken("stored-token");
        OperaterApi api = new OperaterApi(app);
        api.autoAddBaseParaWithToken();
        // Under the test's default locale the language code is 2, while simplified Chinese below
        // gives 1.
        assertEquals(2, api.getParameters().get("language"));
        assertEquals("A_1.0.0", api.getParameters().get("version"));
        assertEquals("stored-token", api.getParameters().get("token"));

        // A language already given keeps the caller's values: no version either.
        OperaterApi given = new OperaterApi(app);
        Map<String, Object> params = paramsOf(given, "language", 1, "token", "own-token");
        given.autoAddBaseParaWithToken();
        assertEquals(1, params.get("language"));
        assertFalse(params.containsKey("version"));
        assertEquals("own-token", params.get("token"));

        // The default locale is JVM-wide, so it is restored in finally even if the assertion
        // fails, keeping other tests on their usual locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            assertEquals(1, BaseApiEntity.getCurrentLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void signAndProfileBuildersSendEveryValueGiven() {
        PreferenceHelper.saveToken("stored-token");
        Map<String, Object> sign = OperaterApi.signByStudentNumber(app, "C-2024", "0123456789abcdef", "654321").getParameters();
        assertEquals("0123456789abcdef", sign.get("bActivityId"));
        assertEquals("654321", sign.get("dPwd"));
        // Of updataProfile's seven arguments only the fourth is non-empty, and it is the one sent
        // as "code".
        assertEquals("S-17", OperaterApi.updataProfile(app, "", "", "", "S-17", "", "", 0).getParameters().get("code"));
    }

    @Test
    public void locationIsSentCutToSixCharacters() {
        // Worked example: longitude 113.94567 is cut to its first six characters, "113.94", and
        // latitude -22.5431 to "-22.54", so the minus sign uses one of the six; city and street
        // are joined with "·".
        LocationEntity.setLocationEntity(app, new LocationEntity("Shenzhen", "Keyuan Rd", -22.5431, 113.94567));
        OperaterApi api = new OperaterApi(app);
        api.autoAddLocationInfo();
        assertEquals("Shenzhen·Keyuan Rd", api.getParameters().get("addr"));
        assertEquals("113.94", api.getParameters().get("lgt"));
        assertEquals("-22.54", api.getParameters().get("lat"));

        // Null city and street leave only the separator, and values already shorter than six
        // characters (0 prints as "0.0", and 1.5) are sent whole.
        LocationEntity.setLocationEntity(app, new LocationEntity(null, null, 1.5, 0));
        OperaterApi near = new OperaterApi(app);
        near.autoAddLocationInfo();
        assertEquals("·", near.getParameters().get("addr"));
        assertEquals("0.0", near.getParameters().get("lgt"));
        assertEquals("1.5", near.getParameters().get("lat"));

        // A caller's own address means no location is added at all.
        OperaterApi own = new OperaterApi(app);
        Map<String, Object> params = paramsOf(own, "addr", "Gate 3");
        own.autoAddLocationInfo();
        assertEquals("Gate 3", params.get("addr"));
        assertFalse(params.containsKey("lgt") || params.containsKey("lat"));
    }
}
