/*
 * Boolean constants. Every FALSE_CHAIN field leads back to FALSE_VALUE, and autoboxing through
 * Boolean.valueOf makes them all the same instance as Boolean.FALSE.
 */
package com.alibaba.cloudgame.paassdk;

public final class BooleanFlags {
    public static final Boolean FALSE_VALUE = false;
    public static final Boolean FALSE_CHAIN_1 = FALSE_VALUE;
    public static final Boolean FALSE_CHAIN_2 = FALSE_CHAIN_1;
    public static final Boolean FALSE_CHAIN_3 = FALSE_CHAIN_2;
    public static final Boolean FALSE_CHAIN_4 = FALSE_CHAIN_3;
    public static final Boolean FALSE_CHAIN_5 = FALSE_CHAIN_4;
    public static final Boolean FALSE_CHAIN_6 = FALSE_CHAIN_5;
    public static final Boolean TRUE_VALUE = true;
}
