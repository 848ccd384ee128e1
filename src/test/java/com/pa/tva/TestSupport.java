package com.pa.tva;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.pa.tva.model.io.models.ActivateResponse;
import com.pa.tva.model.io.models.database.AppDatabase;
import com.pa.tva.model.services.MainService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Runs MainService as the host does and reads the broadcasts it sent.
 */
public final class TestSupport {

    /** Each test has its own application and database files. */
    public static void reset() {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
        }
        AppDatabase.instance = null;
        // Clears the flag so a run from an earlier test does not carry over into the next one.
        MainService.running.set(false);
    }

    public static void runService(String responseJson) {
        Intent intent = new Intent().putExtra("response", new Gson().fromJson(responseJson, ActivateResponse.class));
        // Calls onHandleIntent directly, so the whole load and its broadcasts finish before this
        // returns.
        Robolectric.buildService(MainService.class, intent).create().get().onHandleIntent(intent);
    }

    /** The last broadcast with this action, or null. */
    public static Intent broadcast(String action) {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        // Searches from the end because broadcasts pile up when one test calls runService twice.
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (action.equals(intents.get(i).getAction())) {
                return intents.get(i);
            }
        }
        return null;
    }
}
