/*
 * Unit checks of Gson-mapped pay query results, tag-based Request equality, and the unicode
 * decoding and JSON-object test in DeviceUtils.
 */
package com.lormelio.longqi.gonghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.syterex.devtool.request.Request;
import com.syterex.devtool.util.DeviceUtils;
import com.weltania.android.data.BRPayQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void payQueryReadsStatusUploadAndMoneyFromJson() {
        BRPayQuery paid = new Gson().fromJson("{\"payStatus\":1,\"adType\":2,\"orderNumber\":\"n1\",\"adMoneyFen\":250}", BRPayQuery.class);
        assertTrue(paid.isSuccess());
        // Here adType 2 gives needUpload false and adType 1 gives true, while payStatus 1 counts
        // as success and 2 does not.
        assertFalse(paid.needUpload());
        assertEquals(250, paid.getAdMoney());
        assertTrue(paid.toString().contains("orderNumber='n1', adMoneyFen=250"));
        BRPayQuery upload = new Gson().fromJson("{\"payStatus\":2,\"adType\":1}", BRPayQuery.class);
        assertFalse(upload.isSuccess());
        assertTrue(upload.needUpload());
    }

    @Test
    public void requestsAreEqualByTagAlone() {
        // Equality and hashing use only the tag, so two requests with the same tag but different
        // URLs or methods collapse into one set entry.
        assertEquals(new Request("pay", "http://a"), new Request("pay", "http://b", "POST", "x"));
        assertNotEquals(new Request("pay", "http://a"), new Request("login", "http://a"));
        assertEquals(1, new HashSet<>(Arrays.asList(new Request("pay", "http://a"), new Request("pay", "http://b"))).size());
        // Even the two-argument constructor leaves one element in params.
        assertEquals(1, new Request("pay", "http://a").params.length);
    }

    @Test
    public void deviceUtilsDecodeAndJsonCheck() {
        assertEquals("你好 x", DeviceUtils.decodeUnicode("\\u4f60\\u597d x"));
        assertTrue(DeviceUtils.isJsonObject("{\"a\":1}"));
        // An empty object "{}" is rejected, so isJsonObject needs at least one entry and not just
        // valid syntax.
        assertFalse(DeviceUtils.isJsonObject("{}"));
    }
}
