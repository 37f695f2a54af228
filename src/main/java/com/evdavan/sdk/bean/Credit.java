/*
 * Gson-bound pair of a credit title (JSON "title") and its integer amount (JSON "count"); the
 * setters let code build or change an entry after parsing.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Credit {
    @Expose
    @SerializedName("title")
    private String creditName;

    @Expose
    @SerializedName("count")
    private int score;

    public String getCreditName() {
        return creditName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }

    public int getScore() {
        return score;
    }

    @Override
    public String toString() {
        return "Credit{" +
                "creditName='" + creditName + '\'' +
                ", score=" + score +
                '}';
    }
}
