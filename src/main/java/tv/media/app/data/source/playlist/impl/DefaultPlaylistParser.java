/*
 * Parses M3U text into Channel objects and adds each to callback.cache. An #EXTINF line starts a
 * pending channel. The next non-blank line that is not a # comment supplies its URL, profile,
 * source index, running number and key, and then the channel is added. An #EXTINF with no URL
 * before the next #EXTINF is dropped, and a URL line with no pending channel is skipped.
 */
package tv.media.app.data.source.playlist.impl;

import app.cache.ResponseCache;
import app.epg.sync.ProfileAwareSync;
import app.epg.sync.SyncContext;
import app.tv.player.model.remote.api.ApiStore;

import tv.media.app.data.model.db.entity.channel.Channel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an M3U playlist: each #EXTINF line with its attributes and name, then the channel's URL on
 * the next line.
 */
public class DefaultPlaylistParser implements ApiStore {
    /**
     * Matches name="value" pairs such as tvg-id="one"; a value may be empty but may not contain a
     * quote.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public SyncContext callback;
    public int sourceIndex;
    /**
     * Not reset by parse, so numbering goes on across calls on the same parser.
     */
    private int number;

    @Override
    public void parse(InputStream inputStream) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            Channel channel = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF")) {
                    channel = readInfo(line);
                } else if (channel != null && !line.isEmpty() && !line.startsWith("#")) {
                    channel.url = line;
                    channel.profile = profileOf(line);
                    channel.sourceIndex = sourceIndex;
                    channel.number = ++number;
                    // The key is built from the name and URL only, so a change of group or logo
                    // does not alter it.
                    channel.key = ResponseCache.md5(channel.name + "\n" + line);
                    callback.cache.add(channel);
                    // Cleared so that extra lines before the next #EXTINF cannot overwrite the
                    // stored URL.
                    channel = null;
                }
            }
        }
    }

    private static Channel readInfo(String line) {
        Channel channel = new Channel();
        Matcher matcher = ATTRIBUTE.matcher(line);
        while (matcher.find()) {
            String value = matcher.group(2);
            switch (matcher.group(1)) {
                case "tvg-id": channel.tvgId = value; break;
                case "tvg-name": channel.name = value; break;
                case "tvg-logo": channel.logo = value; break;
                case "group-title": channel.group = value; break;
                case "tvg-shift":
                    try {
                        // A value that is not a number leaves the shift at 0.
                        channel.tvgShift = Float.parseFloat(value.trim());
                    } catch (NumberFormatException ignored) {
                    }
                    break;
            }
        }
        // The name follows the first comma after the attributes.
        int comma = line.indexOf(',', Math.max(line.lastIndexOf('"'), 0));
        // Empty text after the comma keeps any tvg-name.
        if (comma >= 0 && !line.substring(comma + 1).trim().isEmpty()) {
            channel.name = line.substring(comma + 1).trim();
        }
        return channel;
    }

    /**
     * The profile of the first rule whose filter the URL contains, else the default one; 0 without
     * rules.
     */
    private int profileOf(String url) {
        ProfileAwareSync.ProfileRules rules = callback.syncState.profileRules;
        if (rules == null) {
            return 0;
        }
        for (ProfileAwareSync.ProfileRules.RuleEntry rule : rules.rules) {
            // Rules with no filter are skipped. With rules cdn1→2 and default 1, a URL containing
            // cdn1 gets 2 and any other URL gets 1.
            if (rule.urlFilter != null && url.contains(rule.urlFilter)) {
                return rule.profileId;
            }
        }
        return rules.defaultProfileId;
    }
}
