package app.epg.sync;

import app.tv.player.model.remote.api.ApiStore;

import i.u;

public class GuideClientHolder {
    public final u httpClient;
    public final ApiStore store;

    public GuideClientHolder(ApiStore store) {
        this.store = store;
        u.b_2 builder =
                b.u.m.n();

        // Built once here and reused for every request through this holder.
        this.httpClient = new u(builder);
    }
}
