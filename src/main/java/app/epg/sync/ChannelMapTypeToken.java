/*
 * Gives Gson the full generic type of a HashMap from String keys to GuideEntry values.
 */
package app.epg.sync;

import app.tv.player.model.epg.data.db.GuideEntry;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ChannelMapTypeToken extends TypeToken<HashMap<String, GuideEntry>> {
}
