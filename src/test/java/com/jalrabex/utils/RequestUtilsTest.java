package com.jalrabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class RequestUtilsTest {

    @Test
    public void signIsMd5OfParamsSortedByKeyWithMissingValuesEmpty() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("time", "1700000000");
        params.put("client", "c9");
        params.put("b", null);
        params.put("a", "1");
        assertEquals("d8ea0e88c22e25df4b7b110144f71754", RequestUtils.getRequestSign(params));
    }

    @Test
    public void signChangesWithAnyValue() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", "7");
        params.put("token", "t");
        String sign = RequestUtils.getRequestSign(params);
        params.put("gid", "8");
        assertNotEquals(sign, RequestUtils.getRequestSign(params));
    }
}
