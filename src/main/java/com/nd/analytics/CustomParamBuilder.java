package com.nd.analytics;

/**
 * Parameters an app may impose on every report: a platform type (-1: worked out from the screen)
 * and a channel (null: read from NdChannelId.xml). Subclass to give a channel.
 */
public class CustomParamBuilder {

    private int platformType = -1;

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public String getChannel() {
        return null;
    }
}
