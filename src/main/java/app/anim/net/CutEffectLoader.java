/*
 * Background job that fills a CutEffectManager with effect groups. It first installs the built-in
 * effects. If the cached request reports that a refresh is needed, it posts a JSON body and lets
 * LoadCallback handle the reply. Otherwise it passes the cached response string straight to the
 * manager's handleResponse. If building or sending the request throws, it publishes the built-in
 * "Hot" group and notifies observers itself, so observers hear back on every path.
 */
package app.anim.net;

import android.content.Context;

import app.download.CachedRequest;

import org.json.JSONObject;

class CutEffectLoader implements Runnable {

    final CutEffectManager manager;
    final Context context;

    public CutEffectLoader(CutEffectManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        // Runs first so that addHotGroup, the fallback used on every failure path, has built-in
        // effects to show.
        manager.addBuiltInEffects();
        CachedRequest request = new CachedRequest(context);
        request.setCallback(new LoadCallback(this, request));
        if(request.needsRefresh(context, "http://s3.materials.example/Material_library/public/V2/FastMelreNex/getGroupMattingNews")) {
            try {
                JSONObject json = new JSONObject();
                json.put("statue", 2);
                json.put("package", "YOUR_PACKAGE_NAME");
                json.put("ts", System.currentTimeMillis() / 1000L);
                // The last argument is 1 when a cached copy exists and 0 when none does;
                // CachedRequest decides what that flag changes.
                if(request.hasCache(context, "http://s3.materials.example/Material_library/public/V2/FastMelreNex/getGroupMattingNews")) {
                    request.request("http://s3.materials.example/Material_library/public/V2/FastMelreNex/getGroupMattingNews", json, 1);
                } else {
                    request.request("http://s3.materials.example/Material_library/public/V2/FastMelreNex/getGroupMattingNews", json, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                manager.addHotGroup();
                manager.setChanged();
                manager.notifyObservers();
            }
        } else {
            // A null cache string is handled inside handleResponse, which falls back to the
            // built-in group.
            manager.handleResponse(request.getCache("http://s3.materials.example/Material_library/public/V2/FastMelreNex/getGroupMattingNews"), context);
        }
    }
}
