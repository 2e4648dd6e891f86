// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no reachable
// registry serves: turns a Google sign-in's tokens into a credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken, accessToken);
    }
}
