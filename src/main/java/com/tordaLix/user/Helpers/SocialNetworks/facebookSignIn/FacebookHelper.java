package com.tordaLix.user.Helpers.SocialNetworks.facebookSignIn;

// Only a field type here (LoginFragment): never created or called.
public class FacebookHelper {
}
