/*
 * Declares an empty public class with no fields or methods.
 */
package com.tordaLix.user;

public class ImageSlider_Category_backup {
}
