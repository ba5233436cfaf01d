package app.effect.store.download.online.manager;

import android.content.Context;

import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.async.FileDownloader;
import app.material.MaterialUrls;
import app.util.FileFilters;
import effect.onlinestore.download.MaterialGroup;

/**
 * Keeps the online effect store's catalogue: register fetches it from one of the material servers
 * into the app's files, getGroups reads what was fetched last. Materials are unpacked beside it.
 */
public class OnlineStoreDownloader {

    private static OnlineStoreDownloader instance;
    private final Context appContext;
    private final File root;
    private final FileDownloader downloader = new FileDownloader();

    private OnlineStoreDownloader(Context appContext) {
        this.appContext = appContext;
        root = new File(appContext.getFilesDir(), "online_store");
    }

    /** One per application. */
    public static synchronized OnlineStoreDownloader getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new OnlineStoreDownloader(context.getApplicationContext());
        }
        return instance;
    }

    public void register(Context context) {
        register(context, null);
    }

    /** Fetches the catalogue; done (if any) runs on the main thread when it is stored or failed. */
    public void register(Context context, final Runnable done) {
        downloader.download(context, MaterialUrls.randomMaterialUrl(), new File(root, "effect.json").getPath(), new FileDownloader.DownloadListener() {
            @Override
            public void onComplete(String path) {
                if (done != null) done.run();
            }

            @Override
            public void onError(Exception e) {
                if (done != null) done.run();
            }
        });
    }

    /** Where the materials are unpacked, one folder each. */
    public File getMaterialDir() {
        return new File(root, "effect");
    }

    /** The groups of the last fetched catalogue; none before the first fetch. */
    public List<MaterialGroup> getGroups() {
        List<MaterialGroup> groups = new ArrayList<>();
        File catalogue = new File(root, "effect.json");
        if (!catalogue.isFile()) return groups;
        try {
            JSONArray data = new JSONObject(FileFilters.readFileText(catalogue.getPath())).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject group = data.getJSONObject(i);
                MaterialGroup materialGroup = new MaterialGroup(group.optString("name"));
                JSONArray materials = group.getJSONArray("materials");
                for (int j = 0; j < materials.length(); j++) {
                    materialGroup.getMaterials().add(new WBEMaterialRes(materials.getJSONObject(j), getMaterialDir()));
                }
                groups.add(materialGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }
}
