package com.pririto.renrotix.type;

/**
 * Datapoint initial arrangement
 */
public enum Alignment {
    LEFT,
    RIGHT,
    /**
     * Used for ProtokollNr, the only numeric field in the account layout.
     */
    RIGHT_WITH_LEADING_ZEROS
}
