// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication): result type of a
// sign-in; the signed-in user is read through FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public interface AuthResult {
}
