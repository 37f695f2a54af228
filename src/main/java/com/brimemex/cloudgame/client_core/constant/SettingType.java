/*
 * Holds the stream resolution choices for the settings screens, each with an id, a label and two
 * numbers.
 */
package com.brimemex.cloudgame.client_core.constant;

/**
 * The choices in the settings screens.
 */
public class SettingType {
    /**
     * Ids fall by 1000 per constant from ORIGINAL to BAD, and definition and adjust fall too; code
     * elsewhere passes the id, not the ordinal.
     */
    public enum Resolution {
        ORIGINAL(6000, "原画", 20000, 8000),
        SUPER(5000, "超高清", 15000, 5000),
        HIGH(4000, "高清", 12000, 3500),
        NORMAL(3000, "标清",8000, 2500),
        LOW(2000, "低清",6000, 1500),
        BAD(1000, "极低清", 4000, 1000);

        public final int id;
        public final String name;
        public final int definition;
        public final int adjust;

        Resolution(int id, String name, int definition, int adjust) {
            this.id = id;
            this.name = name;
            this.definition = definition;
            this.adjust = adjust;
        }
    }
}
