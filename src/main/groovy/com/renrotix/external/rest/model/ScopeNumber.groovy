/*
 * Pairs a decimal value with an optional unit, giving it value equality and a printable form.
 */
package com.renrotix.external.rest.model

import java.math.BigDecimal

/**
 * This class represents the number that includes the unit as well.
 */
class ScopeNumber {
    BigDecimal value
    String unit

    ScopeNumber(BigDecimal value, String unit) {
        this.value = value
        this.unit = unit
    }

    boolean equals(o) {
        if (this.is(o)) return true
        if (o == null || getClass() != o.getClass()) return false

        ScopeNumber that = (ScopeNumber) o

        // Both must match; Groovy != compares the BigDecimal values with compareTo.
        if (unit != that.unit) return false
        if (value != that.value) return false

        return true
    }

    int hashCode() {
        int result
        // Scale is left out, as equals compares 1.5 and 1.50 as equal.
        result = value.stripTrailingZeros().hashCode()
        result = 31 * result + (unit != null ? unit.hashCode() : 0)
        return result
    }

    String toString() {
        // Groovy truth leaves out a null or empty unit, so only the value is printed.
        if (unit)
            return value.toString() + " " + unit
        return value.toString()
    }
}
