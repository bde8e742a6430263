package com.tordaLix.user.Helpers.SocialNetworks.googleAuthSignin;

// Only a field type here (LoginFragment): never created or called.
public class GoogleSignInHelper {
}
