package com.tordaLix.user.Helpers.SocialNetworks.googleSignIn;

// Only a field type here (LoginFragment): never created or called.
public class GooglePlusSignInHelper {
}
