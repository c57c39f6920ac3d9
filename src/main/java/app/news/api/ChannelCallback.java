/*
 * Receives the result of MessageRepository.fetchChannels: the parsed channels, or a failure.
 */
package app.news.api;

import app.news.model.Channel;

import java.util.List;

public interface ChannelCallback {
    void onSuccess(List<Channel> channelList);

    void onFailure();
}
