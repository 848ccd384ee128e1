/*
 * Keeps the state for a channel sync that depends on profiles: the channel DAO, the guide client
 * holder and, when an activation response supplies profiles, its rules converted to numeric
 * profile ids. ProgramBatchWriter reads needsClear and channelDao from this state to clear the
 * channel table once before its first insert.
 */
package app.epg.sync;

import app.tv.player.model.epg.data.db.dao.ChannelDao;

import com.pa.tva.model.io.models.ActivateResponse;

import java.util.Objects;

/**
 * Holds the channel DAO, the guide client holder and the profile rules taken
 * from an activation response.
 */
public class ProfileAwareSync {

    public static class ProfileRules {

        public static class RuleEntry {
            public int profileId;
            public String urlFilter;
        }

        public RuleEntry[] rules;
        public int defaultProfileId;

        /**
         * Builds one RuleEntry per source rule, in source order, copying the url filter and
         * mapping the profile name to an id; rules has exactly as many entries as the source.
         */
        public ProfileRules(ActivateResponse.Profiles profiles) {
            ActivateResponse.Rule[] sourceRules = profiles.getRules();
            rules = new RuleEntry[sourceRules.length];
            int index = -1;
            for (ActivateResponse.Rule rule : sourceRules) {
                index++;
                rules[index] = new RuleEntry();
                rules[index].urlFilter = rule.getUrlContains();
                rules[index].profileId = toProfileId(rule.getProfile());
            }
            defaultProfileId = toProfileId(profiles.getDefaultProfile());
        }

        /**
         * "movies" gives 1 and "series" gives 2; "live", null or any other name gives 0.
         */
        public final int toProfileId(String profileName) {
            if ("movies".equals(profileName)) return 1;
            if ("series".equals(profileName)) return 2;
            if ("live".equals(profileName)) return 0;
            return 0;
        }
    }

    public interface SyncListener {
    }

    public final ChannelDao channelDao;
    public final GuideClientHolder guideClient;
    public ProfileRules profileRules;
    public SyncListener listener;
    public int phase = 1;
    /**
     * Starts true; ProgramBatchWriter deletes all channels on its first batch and then sets this
     * to false, so later batches only insert.
     */
    public boolean needsClear = true;

    public ProfileAwareSync(GuideClientHolder guideClient, ChannelDao channelDao, ActivateResponse.Profiles profiles) {
        // Only channelDao is required; with null profiles, profileRules stays null.
        this.channelDao = Objects.requireNonNull(channelDao, "ChannelDao cannot be null");
        this.guideClient = guideClient;
        if (profiles != null) {
            profileRules = new ProfileRules(profiles);
        }
    }
}
