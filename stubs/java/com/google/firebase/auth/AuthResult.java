/*
 * Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication), which needs Google's
 * Firebase servers; here it only marks a successful sign-in (the app reads nothing from it).
 */
package com.google.firebase.auth;

/**
 * Result of a successful Firebase sign-in.
 */
public interface AuthResult {
}
