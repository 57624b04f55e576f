/*
 * Creates a RestClientBase whose client is the ConfigManager instance for a given context, so the
 * base URL and auth token are read through that instance.
 */
package de.welsarex.epostapp.rest;

import android.content.Context;

import de.welsarex.epostapp.config.ConfigManager;

public final class RestClient extends RestClientBase {

    private Context context = null;

    private RestClient(Context context) {
        super();
        this.context = context;
        // Runs after context is set, because initClient reads it.
        this.initClient();
    }

    /**
     * Creates RestClient and inits it
     *
     * @return the new client
     */
    public static RestClient create(Context context) {
        RestClient restClient = new RestClient(context);
        return restClient;
    }

    private void initClient() {
        this.client = ConfigManager.getInstance(this.context);
    }

}
