package app.tv.player.model.remote.api;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one downloaded source into the store.
 */
public interface ApiStore {
    /**
     * Throws IOException when the source cannot be read.
     */
    void parse(InputStream inputStream) throws IOException;
}
