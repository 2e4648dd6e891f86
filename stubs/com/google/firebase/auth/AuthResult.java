// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which no reachable
// registry serves: the result type of a sign-in task; the code reads the user from FirebaseAuth.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
