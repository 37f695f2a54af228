/*
 * Holds a survey's topic id, back number and back link, each kept as a string exactly as it was
 * passed in.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's ActivitySDKShowSurveyUrl request.
 */
public class ResultActivitySDKShowSurveyUrl {
    private final String topicId;
    private final String backNum;
    private final String backLink;

    public ResultActivitySDKShowSurveyUrl(String topicId, String backNum, String backLink) {
        this.topicId = topicId;
        this.backNum = backNum;
        this.backLink = backLink;
    }
}
