/*
 * Bundles an out-of-service announcement: its text, its publish and start dates kept as strings,
 * how many days it stays in effect, and an error message.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's ActivitySDKGetOutOfServiceAnnouncement request.
 */
public class ResultActivitySDKGetOutOfServiceAnnouncement {
    private final String announcementContent;
    private final String publishDate;
    private final String startDate;
    private final int effectiveDays;
    private final String errorMsg;

    /**
     * Takes the dates as opaque strings; nothing is parsed or range-checked.
     */
    public ResultActivitySDKGetOutOfServiceAnnouncement(String announcementContent, String publishDate, String startDate, int effectiveDays, String errorMsg) {
        this.announcementContent = announcementContent;
        this.publishDate = publishDate;
        this.startDate = startDate;
        this.effectiveDays = effectiveDays;
        this.errorMsg = errorMsg;
    }
}
