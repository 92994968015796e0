// Stand-in for Firebase Authentication's AuthResult, the result of a sign-in task; the code reads
// the user from FirebaseAuth instead.
package com.google.firebase.auth;

public class AuthResult {
}
