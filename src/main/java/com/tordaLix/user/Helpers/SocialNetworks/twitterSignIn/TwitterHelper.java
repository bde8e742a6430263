package com.tordaLix.user.Helpers.SocialNetworks.twitterSignIn;

// Only a field type here (LoginFragment): never created or called.
public class TwitterHelper {
}
