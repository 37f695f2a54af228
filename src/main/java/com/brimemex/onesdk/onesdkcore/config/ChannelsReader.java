/*
 * Looks a channel up by id. It opens the asset through the game activity, reads it whole as UTF-8
 * and returns a new OneSDKChannel for the first entry whose channelId matches, copying the three
 * names. It returns null when no entry matches, and on any error, which is printed rather than
 * thrown.
 */
package com.brimemex.onesdk.onesdkcore.config;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Names of the main channels (ids up to 100) from the asset onesdk_channels.json, an array of
 * {channelId, biName, channelName, channelDesc}.
 */
public class ChannelsReader {
    public OneSDKChannel getChannel(int channelId) {
        // The asset is reopened and reparsed on every call; a missing game activity or asset also
        // ends in null through the catch.
        try (InputStream in = OneSDKContext.getGameActivity().getAssets().open("onesdk_channels.json")) {
            // \A matches only at the start of input, so next() returns the whole file; an empty
            // file makes next() throw NoSuchElementException, which also gives null.
            JSONArray channels = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < channels.length(); i++) {
                JSONObject item = channels.getJSONObject(i);
                // optInt gives 0 for a missing or non-numeric channelId, so such entries match a
                // lookup of 0; among duplicate ids the earliest entry wins.
                if (item.optInt("channelId") == channelId) {
                    OneSDKChannel channel = new OneSDKChannel();
                    channel.setBiName(item.optString("biName"));
                    channel.setChannelName(item.optString("channelName"));
                    channel.setChannelDesc(item.optString("channelDesc"));
                    return channel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
