/*
 * Keeps the cutout effect catalogue in one lazily created shared object. CutEffectLoader runs on a
 * pool thread and fills in the two built-in asset effects. It then hands a JSON response, from the
 * network or the cache, to handleResponse. handleResponse rebuilds allEffects and groups, puts a
 * shuffled "Hot" group first, posts groups to groupsLiveData through the handler, and finally
 * calls setChanged and notifyObservers. Every failure path instead calls addHotGroup, so the UI
 * always receives at least the built-in effects in one "Hot" group.
 */
package app.anim.net;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.WBEffectResType;

import app.download.CachedRequest;
import app.async.ThreadPools;
import app.cutout.CutEffectGroups;
import app.cutout.EffectGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CutEffectManager extends Observable {

    /**
     * Set only by getInstance; all loading code works on this single shared object.
     */
    public static CutEffectManager instance;
    /**
     * Flat list of every effect: the built-ins plus all parsed online items. It is replaced with a
     * new list on each load rather than cleared, so a caller holding an older reference keeps the
     * old contents.
     */
    public List<CutEffectRes> allEffects = new ArrayList<>();
    public List<CutEffectRes> builtInEffects = new ArrayList<>();
    /**
     * Ordered groups, each paired with its effect list; also replaced wholesale on each load.
     */
    public CutEffectGroups groups = new CutEffectGroups();
    public MutableLiveData<CutEffectGroups> groupsLiveData = new MutableLiveData<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager. Its
     * posts deliver groupsLiveData.setValue there, because MutableLiveData.setValue must run on
     * the main thread while loading runs on a pool thread.
     */
    public Handler handler = new Handler();

    public CutEffectManager() {
        // Marks the object as changed from the start, so a notifyObservers call made before any
        // load still reaches observers.
        setChanged();
    }

    // Re-declared so the loader classes in this package can call it.
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    /**
     * Returns the app's external files directory with a trailing "/", or null when Android reports
     * no external storage.
     */
    public static String getExternalDirPath(Context context) {
        File file = context.getExternalFilesDir(null);
        String absolutePath = null;
        if (file != null) {
            absolutePath = file.getAbsolutePath() + "/";
        }
        return absolutePath;
    }

    /**
     * Double-checked lazy creation: the second null check inside the lock stops two threads that
     * both saw null from building two managers.
     */
    public static CutEffectManager getInstance() {
        if (instance == null) {
            synchronized (CutEffectManager.class) {
                if (instance == null) {
                    instance = new CutEffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fallback that replaces allEffects and groups with only the built-in effects under a single
     * "Hot" group. When builtInEffects is empty, nothing changes. It does not notify Observable
     * observers; callers follow it with setChanged and notifyObservers.
     */
    public final void addHotGroup() {
        if(builtInEffects != null && builtInEffects.size() > 0) {
            allEffects = new ArrayList<>();
            allEffects.addAll(builtInEffects);
            groups = new CutEffectGroups();
            EffectGroup effectGroup = new EffectGroup();
            effectGroup.setName("Hot");
            effectGroup.setLabel("file:///android_asset/cut/home_hot.png");
            List<CutEffectRes> effectItems = new ArrayList<>();
            effectItems.addAll(builtInEffects);
            groups.addGroup(effectGroup, effectItems);
            // The Runnable reads the groups field when it runs on the handler's thread, not when
            // it is posted, so it publishes whatever groups holds at that moment.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    groupsLiveData.setValue(groups);
                }
            });
        }
    }

    public CutEffectGroups getGroups() {
        return groups;
    }

    /**
     * Returns at once; results arrive later through groupsLiveData and Observable notifications.
     */
    public void fetchEffects(final Context context) {
        ThreadPools.getExecutor().execute(new CutEffectLoader(this, context));
    }

    public List<CutEffectRes> getEffects() {
        return allEffects;
    }

    public List<CutEffectRes> getBuiltInEffects() {
        return builtInEffects;
    }

    /**
     * org.json's isNull is true for both a missing key and an explicit JSON null, so either case
     * gives "". A present value is converted to a string by getString.
     */
    public final String optString(JSONObject json, String name) throws JSONException {
        return json.isNull(name) ? "" : json.getString(name);
    }

    /**
     * A missing or null key gives -1. A value that is not numeric makes getInt throw JSONException
     * to the caller.
     */
    public int optInt(JSONObject json, String name) throws JSONException {
        return json.isNull(name) ? -1 : json.getInt(name);
    }

    /**
     * Builds the two asset-backed effects with fixed metadata. Their image paths point into the
     * APK assets, and their zip paths are relative to the assets root.
     */
    public final void addBuiltInEffects() {
        try {
            CutEffectRes flash = new CutEffectRes();
            flash.setDesc("In this world, there are many people who have super powers like the Flash");
            flash.setImage_w_h("720_1032");
            flash.setImgUrl("file:///android_asset/cut/Flash/eff.webp");
            flash.setMin_version("1.0");
            flash.setPosition(2);
            flash.setRawimg("file:///android_asset/cut/Flash/yt.webp");
            flash.setResId("3");
            flash.setResName("Flash");
            flash.setResType(WBEffectResType.ASSETS);
            flash.setSort_num(101);
            flash.setUniqueId("5f040b0de4b43");
            flash.setZipUrl("cut/Flash/data.zip");

            CutEffectRes oil = new CutEffectRes();
            oil.setDesc("The world in oil painting is amazing time");
            oil.setImage_w_h("720_926");
            oil.setImgUrl("file:///android_asset/cut/Oil/eff.webp");
            oil.setMin_version("1.0");
            oil.setPosition(5);
            oil.setRawimg("file:///android_asset/cut/Oil/yt.webp");
            oil.setResId("4");
            oil.setResName("Oil Painting");
            oil.setResType(WBEffectResType.ASSETS);
            oil.setSort_num(100);
            oil.setUniqueId("5f040b472ac2e");
            oil.setZipUrl("cut/Oil/data.zip");

            // Assigns a fresh list rather than appending, so running the loader again does not
            // duplicate the built-ins.
            builtInEffects = new ArrayList<>();
            builtInEffects.add(flash);
            builtInEffects.add(oil);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a group-list response:
     * {"status":200,"data":[{"name","icon","sort_num","material":[items]}]}. It rebuilds
     * allEffects and groups, puts a shuffled "Hot" group of everything first, and notifies
     * observers. It is called from a pool thread.
     */
    public final void handleResponse(String jsonStr, Context context) {
        try {
            // A missing response zeroes the stored cache duration, falls back to the built-ins,
            // and notifies. It returns early so the notification at the end does not fire a second
            // time.
            if(jsonStr == null) {
                CachedRequest request = new CachedRequest(context);
                request.setCacheDuration(context, "http://s3.materials.example/Material_library/public/V2/FastMelreNex/getGroupMattingNews", 0L);
                addHotGroup();
                setChanged();
                notifyObservers();
                return;
            }

            JSONObject response = new JSONObject(jsonStr);
            // getInt throws if "status" is absent, which lands in the outer catch and its
            // fallback.
            int status = response.getInt("status");
            if (status == 200) {

                JSONArray dataArray = response.getJSONArray("data");
                // A 200 reply with an empty data array leaves the previous allEffects and groups
                // in place. Observers are still notified at the end.
                if (dataArray != null && dataArray.length() > 0) {
                    allEffects = new ArrayList<>();
                    groups = new CutEffectGroups();
                    for (int i = 0; i < dataArray.length(); i++) {
                        // A data entry that is not an object throws ClassCastException. The outer
                        // catch then discards the partly built state and substitutes the built-in
                        // group.
                        JSONObject groupObject = (JSONObject)dataArray.get(i);
                        EffectGroup effectGroup = new EffectGroup();
                        effectGroup.setName(optString(groupObject, "name"));
                        effectGroup.setLabel(optString(groupObject, "icon"));
                        effectGroup.setPosition(optInt(groupObject, "sort_num"));
                        JSONArray materialArray;
                        // Stays null when a group has no "material" array or an empty one, and
                        // such groups are left out of groups.
                        List effects = null;
                        try {
                            // get throws JSONException when "material" is absent; the catch below
                            // swallows it, so only this group is skipped.
                            materialArray = (JSONArray)groupObject.get("material");
                            if (materialArray != null && materialArray.length() > 0) {
                                List effectItems = new ArrayList<>();
                                // A malformed item ends this group's item loop, but items parsed
                                // before it stay in both allEffects and the group. The group is
                                // added even if that leaves it with an empty list.
                                try {
                                    for (int j = 0; j < materialArray.length(); j++) {
                                        CutEffectRes effectItem = new CutEffectRes();
                                        JSONObject effectObject = (JSONObject)materialArray.get(j);
                                        effectItem.setResType(WBEffectResType.ONLINE);
                                        effectItem.setUniqueId(this.optString(effectObject, "uniqid"));
                                        // Each online item records the name of the group it came
                                        // from.
                                        effectItem.setGname(effectGroup.getName());
                                        effectItem.setMin_version(this.optString(effectObject, "min_version"));
                                        effectItem.setMax_version(this.optString(effectObject, "max_version"));
                                        effectItem.setIs_hot(this.optInt(effectObject, "is_hot"));
                                        effectItem.setIs_new(this.optInt(effectObject, "is_new"));
                                        effectItem.setResId(this.optString(effectObject, "id"));
                                        effectItem.setResName(this.optString(effectObject, "name"));
                                        effectItem.setImgUrl(this.optString(effectObject, "image"));
                                        effectItem.setRawimg(this.optString(effectObject, "rawimg"));
                                        effectItem.setZipUrl(this.optString(effectObject, "data_zip"));
                                        effectItem.setImage_w_h(this.optString(effectObject, "image_w_h"));
                                        effectItem.setDesc(this.optString(effectObject, "desc"));
                                        allEffects.add(effectItem);
                                        effectItems.add(effectItem);
                                    }
                                } catch (Exception ex) {}
                                effects = effectItems;
                            }
                        } catch (Exception ex) {}

                        if (effects != null) {
                            groups.addGroup(effectGroup, effects);
                        }
                    }
                    // Built-ins join the online items before the shuffle, so their position in the
                    // Hot list is random. For example, 2 built-ins and 5 online items give a
                    // 7-item Hot group in random order.
                    if (builtInEffects != null && builtInEffects.size() > 0) {
                        allEffects.addAll(0, builtInEffects);
                    }
                    Collections.shuffle(allEffects);

                    EffectGroup hotGroup = new EffectGroup();
                    hotGroup.setName("Hot");
                    hotGroup.setLabel("file:///android_asset/cut/home_hot.png");
                    // The Hot group gets its own copy of the shuffled list, so later changes to
                    // allEffects do not alter it.
                    List<CutEffectRes> hotList = new ArrayList<>(allEffects);
                    // Placed before all server groups regardless of their sort_num.
                    groups.insertGroupFirst(hotGroup, hotList);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            groupsLiveData.setValue(groups);
                        }
                    });
                }
            } else {
                // Any non-200 status shows only the built-in Hot group, with no change to the
                // cache duration.
                addHotGroup();
            }
        } catch (Exception e) {
            // Parse failures reset the cache duration to 0 and fall back, unlike the non-200
            // branch.
            e.printStackTrace();
            CachedRequest request = new CachedRequest(context);
            request.setCacheDuration(context, "http://s3.materials.example/Material_library/public/V2/FastMelreNex/getGroupMattingNews", 0L);
            addHotGroup();
        }
        // Reached by every path except the early null return, so each response yields exactly one
        // observer notification.
        setChanged();
        notifyObservers();
    }
}
