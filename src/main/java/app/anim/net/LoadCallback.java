/*
 * Receives the result of the loader's network request. On success it sets the endpoint's cache
 * duration to 86400000 and passes the JSON to the manager's handleResponse. On failure it
 * publishes the built-in Hot group and notifies observers, matching the loader's own error
 * fallback.
 */
package app.anim.net;

import app.download.CachedRequest;

class LoadCallback implements CachedRequest.CachedRequestCallback {

    private final CutEffectLoader loader;
    private final CachedRequest request;

    public LoadCallback(CutEffectLoader loader, CachedRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void onFailure() {
        loader.manager.addHotGroup();
        loader.manager.setChanged();
        loader.manager.notifyObservers();
    }

    @Override
    public void onSuccess(String jsonStr) {
        request.setCacheDuration(loader.context, "http://s3.materials.example/Material_library/public/V2/FastMelreNex/getGroupMattingNews", 86400000L);
        loader.manager.handleResponse(jsonStr, loader.context);
    }
}
