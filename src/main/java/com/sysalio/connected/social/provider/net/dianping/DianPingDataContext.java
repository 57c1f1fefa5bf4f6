package com.sysalio.connected.social.provider.net.dianping;

import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;

import org.apache.commons.codec.digest.DigestUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A DianPing request: its parameters and the app key and secret it is signed with.
 */
public class DianPingDataContext extends DataContext {

    private final String mAppKey;
    private final String mSecret;
    private final Map<String, String> mParamMap;

    public DianPingDataContext(AbsBaseProvider provider, NetWorkStrategy strategy, String appKey,
            String secret, Map<String, String> paramMap) {
        super(provider, strategy);
        mAppKey = appKey;
        mSecret = secret;
        mParamMap = paramMap;
    }

    public Map<String, String> getParamMap() {
        return mParamMap;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getSecret() {
        return mSecret;
    }

    /**
     * Builds the signed query string: "appkey=...&sign=..." followed by the parameters. The sign
     * is the upper-case hex SHA-1 of the app key, every parameter name and value in name order,
     * and the secret.
     */
    public static String getDianpingQueryString(String appKey, String secret, Map<String, String> paramMap) {
        Map<String, String> sorted = new TreeMap<String, String>(paramMap);
        StringBuilder signed = new StringBuilder(appKey);
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            signed.append(e.getKey()).append(e.getValue());
        }
        signed.append(secret);
        String sign = DigestUtils.sha1Hex(signed.toString().getBytes(StandardCharsets.UTF_8))
                .toUpperCase(Locale.US);
        StringBuilder query = new StringBuilder("appkey=").append(encode(appKey))
                .append("&sign=").append(sign);
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            query.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return query.toString();
    }
}
