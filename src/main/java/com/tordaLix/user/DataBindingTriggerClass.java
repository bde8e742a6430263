package com.tordaLix.user;

/**
 * Trigger file for doing data binding
 */
public class DataBindingTriggerClass {
}
