/*
 * Pairs an ApiStore with an OkHttpClient that is built once, in the constructor, from the shared
 * client builder in AppHelpers, and exposes both as final fields.
 */
package app.epg.sync;

import app.tv.player.model.remote.api.ApiStore;

import com.pa.tva.AppHelpers;

import okhttp3.OkHttpClient;

public class GuideClientHolder {
    public final OkHttpClient httpClient;
    public final ApiStore store;

    public GuideClientHolder(ApiStore store) {
        this.store = store;
        OkHttpClient.Builder builder =
                AppHelpers.newClientBuilder();

        this.httpClient = builder.build();
    }
}
