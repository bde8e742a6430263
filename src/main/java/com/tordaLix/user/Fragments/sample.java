/*
 * Declares an empty public class named sample that has no members.
 */
package com.tordaLix.user.Fragments;

public class sample {
}
