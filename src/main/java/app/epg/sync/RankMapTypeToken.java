/*
 * Gives Gson the full generic type of a HashMap from String keys to Integer values.
 */
package app.epg.sync;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class RankMapTypeToken extends TypeToken<HashMap<String, Integer>> {
}
