package com.lorvevel.libpeq.constant;

/**
 * Stand-in for the vendor SDK's PEQ sample rates, written from its callers in this app.
 */
public enum Rate {
    R8, R16, R32, R441, R48, R882, R96
}
