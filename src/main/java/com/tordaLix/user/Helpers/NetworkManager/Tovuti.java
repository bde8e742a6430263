package com.tordaLix.user.Helpers.NetworkManager;

// Only a field type here (HomeActivity, LaunchActivity): never created or called.
public class Tovuti {
}
