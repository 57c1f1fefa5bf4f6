// Part of the web-API stand-in (stands in for the OAuth token service of the online search).
package webstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POST /nlp/oauth/token with HTTP Basic client credentials: grant_type=password (username and
 * password of an account of the data file) or grant_type=refresh_token (a refresh token this
 * server issued; it is used up). Answers an access token, a refresh token and the lifetime.
 */
final class Token implements WebStub.Service {

    private final Map<String, String> mAccounts = new HashMap<String, String>();
    private final long mLifetimeSeconds;
    /** Issued refresh tokens and their account. */
    private final Map<String, String> mRefreshTokens = new HashMap<String, String>();

    Token(JsonObject data) {
        JsonObject token = data.getAsJsonObject("token");
        mLifetimeSeconds = token.get("lifetimeSeconds").getAsLong();
        for (JsonElement a : token.getAsJsonArray("accounts")) {
            mAccounts.put(a.getAsJsonObject().get("username").getAsString(),
                    a.getAsJsonObject().get("password").getAsString());
        }
    }

    @Override
    public synchronized Http.Response handle(Http.Request r) {
        if (!"/nlp/oauth/token".equals(r.path)) {
            return Http.Response.notFound();
        }
        if (!"POST".equals(r.method)) {
            return error(405, "invalid_request", "POST required");
        }
        if (!clientAuthenticated(r.header("authorization"))) {
            return error(401, "invalid_client", "Bad client credentials");
        }
        String grant = r.param("grant_type", "");
        String account;
        if ("password".equals(grant)) {
            account = r.param("username", "");
            String password = mAccounts.get(account);
            if (password == null || !password.equals(r.param("password", ""))) {
                return error(400, "invalid_grant", "Bad credentials");
            }
        } else if ("refresh_token".equals(grant)) {
            account = mRefreshTokens.remove(r.param("refresh_token", ""));
            if (account == null) {
                return error(400, "invalid_grant", "Invalid refresh token");
            }
        } else {
            return error(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
        }
        String refresh = UUID.randomUUID().toString();
        mRefreshTokens.put(refresh, account);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", UUID.randomUUID().toString());
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", mLifetimeSeconds);
        return Http.Response.json(o.toString());
    }

    /** @return whether the header holds Basic credentials with a client id and a secret */
    private static boolean clientAuthenticated(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring("Basic ".length()).trim()),
                    StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon > 0 && colon < pair.length() - 1;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Http.Response error(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Http.Response.json(status, o.toString());
    }
}
