/*
 * The same map-backed cache for the core AuthResult type: a HashMap keyed by SIM identifier,
 * guarded by the instance lock on every call. get answers null both for an absent identifier and
 * for one stored with a null value.
 */
package cn.jiguang.verifysdk.auth;

import java.util.HashMap;
import java.util.Map;

import cn.jiguang.verifysdk.core.AuthResult;

/** China Mobile phone info, kept in memory for the life of the process. */
public class MemoryTokenCache implements TokenCache<AuthResult> {

    private final Map<String, AuthResult> entries = new HashMap<>();

    @Override
    public synchronized AuthResult get(String identifier) {
        return entries.get(identifier);
    }

    @Override
    public synchronized void put(String identifier, AuthResult value) {
        entries.put(identifier, value);
    }

    @Override
    public synchronized void clear() {
        entries.clear();
    }
}
