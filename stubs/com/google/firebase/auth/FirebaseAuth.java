// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no reachable
// registry serves. Sign-in services are not rebuilt: signing in with a Google credential signs in
// a user made from that credential's ID token (its JWT claims sub, name, email and picture), with
// no server check; the user is kept for the life of the process.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.idToken == null || credential.idToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential has no ID token"));
        }
        currentUser = userFromToken(credential.idToken);
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }

    private static FirebaseUser userFromToken(String idToken) {
        JsonObject claims = new JsonObject();
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
                claims = new JsonParser().parse(payload).getAsJsonObject();
            } catch (RuntimeException e) {
                claims = new JsonObject();
            }
        }
        String uid = claim(claims, "sub");
        if (uid == null) {
            uid = UUID.nameUUIDFromBytes(idToken.getBytes(StandardCharsets.UTF_8)).toString();
        }
        String picture = claim(claims, "picture");
        return new FirebaseUser(uid, claim(claims, "name"), claim(claims, "email"),
                picture == null ? null : Uri.parse(picture));
    }

    private static String claim(JsonObject claims, String name) {
        JsonElement value = claims.get(name);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }
}
