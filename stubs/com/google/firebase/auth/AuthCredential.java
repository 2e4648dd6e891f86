// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no reachable
// registry serves; a sign-in service is not rebuilt, so this only carries the Google tokens.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
