package com.nornedor.plus.info.model;

/**
 * An interface for detailed status definition of the aircondition
 */

public interface StatusDefinition {

    /**
     * Each mode code repeats one hex digit in both nibbles.
     */
    byte MODE_AUTO = 0x33;
    byte MODE_COOL = 0x11;
    byte MODE_HEAT = 0x22;
    byte MODE_FAN  = 0x44;
    byte MODE_DRY  = 0x55;
}
