// Stand-in for AwesomeValidation's ValidationStyle (awesome-validation, not served here): BASIC shows each failure
// as the field's error.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
