package com.tordaLix.user.Helpers;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Decimal rounding for prices and distances. */
public class DecimalUtils {

    /** The value rounded half-up to the given number of decimal places. */
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
