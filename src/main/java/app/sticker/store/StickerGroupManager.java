/*
 * Downloads the sticker group catalogue as JSON, keeps it in one shared instance, and tells
 * Observers when a load attempt ends. fetchGroups runs on the shared thread pool. It either parses
 * the cached response directly or sends a request whose success callback sets a cache duration and
 * then parses. parseGroups rebuilds every list and the category map from scratch. It files each
 * group into allGroups, into its category's list, and into each banner, cell and recommend list
 * whose flag is 1. The getters return the live lists, and a later parse replaces them with new
 * ones.
 */
package app.sticker.store;

import android.content.Context;
import android.text.TextUtils;

import com.mirino.libstickercollage.stickervertical.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.CachedRequest;

public class StickerGroupManager extends Observable {
    public static StickerGroupManager instance;
    /**
     * Groups flagged is_m_banner, kept sorted by ascending position.
     */
    public List<StickerGroup> mediumBannerGroups = new ArrayList<StickerGroup>();
    public List<StickerGroup> allGroups = new ArrayList<StickerGroup>();
    public List<StickerGroup> recommendGroups = new ArrayList<StickerGroup>();
    public List<StickerGroup> headBannerGroups = new ArrayList<StickerGroup>();
    public List<StickerGroup> headCellGroups = new ArrayList<StickerGroup>();
    /**
     * Categories are ordered by sort_num. Keys with the same sort_num compare as equal, so a later
     * category with the same sort_num replaces the earlier entry's group list in the map.
     */
    public Map<SectionKey, List<StickerGroup>> groupsByCategory = new TreeMap<SectionKey, List<StickerGroup>>(new Comparator<SectionKey>(){
        @Override
        public int compare(SectionKey lhs, SectionKey rhs) {
            if (lhs.getSortNum() > rhs.getSortNum()) {
                return 1;
            } else if (lhs.getSortNum() < rhs.getSortNum()) {
                return -1;
            }
            return 0;
        }}
    );


    public StickerGroupManager() {
        // Marks the observable as changed at creation. parseGroups marks it again before each
        // notify, so observers are told after every parse call.
        this.setChanged();
    }

    public List<StickerGroup> getMediumBannerGroups() {
        return this.mediumBannerGroups;
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so either case gives -1. A value
     * that is present but not a number still throws JSONException.
     */
    public int optInt(JSONObject jo, String key) throws JSONException {
        return jo.isNull(key)?-1:jo.getInt(key);
    }

    /**
     * A missing or null key gives an empty string instead of throwing.
     */
    public final String optString(JSONObject jo, String key) throws JSONException {
        return jo.isNull(key)?"":jo.getString(key);
    }


    public static StickerGroupManager getInstance() {
        if (instance == null) {
            synchronized (StickerGroupManager.class) {
                if (instance == null) {
                    instance = new StickerGroupManager();
                }
            }
        }
        return instance;
    }

    public void fetchGroups(final Context context) {
        final String path="http://s1.materials.example/Material_library/public/V1/FastMelreNex/getGroupStickers?statue=2";


        final CachedRequest client = new CachedRequest(context);
        client.setCallback(new CachedRequest.CachedRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The 432000000 ms duration is 5 days, and it is set only after a successful
                // response.
                client.setCacheDuration(context, path, 432000000L);
                StickerGroupManager.this.parseGroups(response, context);
            }

            // Failures are silent: observers get no notification and the lists keep their last
            // contents.
            @Override
            public void onFailure() {
            }
        });
        // The request runs on the calling thread, so it goes to the pool (the editor calls this
        // from onCreate).
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // When needsRefresh is false, the cached text is parsed on this pool thread
                // without any request. Otherwise the request passes 1 if a cache exists and 0 if
                // it does not.
                if (client.needsRefresh(context, path)) {
                    if (client.hasCache(context, path)) {
                        client.request(path, new JSONObject(), 1);
                    } else {
                        client.request(path, new JSONObject(), 0);
                    }
                } else {
                    String data = client.getCache(path);
                    // On this path parseGroups, and so the observer notification, runs on the pool
                    // thread.
                    StickerGroupManager.this.parseGroups(data, context);
                }
            }
        });

    }

    public final void parseGroups(String data, Context context) {
        // Empty or null data skips parsing but still falls through to notify observers, who then
        // see the previous lists unchanged.
        if(!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int status = json.getInt("status");
                // Only status 1 replaces the data. Any other status leaves every list as it was
                // and still notifies.
                if (status == 1) {
                    // New lists are created instead of clearing the old ones, so a list obtained
                    // from a getter before this call keeps its old contents. If parsing throws
                    // part way, the new lists hold only the groups read so far.
                    this.mediumBannerGroups = new ArrayList<StickerGroup>();
                    this.allGroups = new ArrayList<StickerGroup>();
                    this.recommendGroups = new ArrayList<StickerGroup>();
                    this.headBannerGroups = new ArrayList<StickerGroup>();
                    this.headCellGroups = new ArrayList<StickerGroup>();
                    this.groupsByCategory = new TreeMap<SectionKey, List<StickerGroup>>(new Comparator<SectionKey>() {
                        @Override
                        public int compare(SectionKey lhs, SectionKey rhs) {
                            if (lhs.getSortNum() > rhs.getSortNum()) {
                                return 1;
                            } else if (lhs.getSortNum() < rhs.getSortNum()) {
                                return -1;
                            }
                            return 0;
                        }
                    });
                    JSONArray dataArray = json.getJSONArray("data");

                    for (int i = 0; i < dataArray.length(); ++i) {
                        JSONObject bigCategory = dataArray.getJSONObject(i);
                        // Category fields missing from the JSON become -1 or an empty string. A
                        // missing conf array throws and ends the whole parse.
                        int categoryId = this.optInt(bigCategory, "id");
                        String name = this.optString(bigCategory, "name");
                        String icon = this.optString(bigCategory, "icon");
                        int sortNum = this.optInt(bigCategory, "sort_num");
                        SectionKey bigCategorySk = new SectionKey(name, categoryId, sortNum);
                        bigCategorySk.setIcon(icon);
                        List<StickerGroup> groups = new ArrayList<StickerGroup>();
                        JSONArray confArray = bigCategory.getJSONArray("conf");

                        for (int j = 0; j < confArray.length(); ++j) {
                            StickerGroup groupInfo = new StickerGroup();
                            JSONObject group = confArray.getJSONObject(j);
                            // Each flag is compared with 1 below. Any other value, including -1
                            // for a missing flag, keeps the group out of that list.
                            int isMBanner = this.optInt(group, "is_m_banner");
                            int isHBanner = this.optInt(group, "is_h_banner");
                            int isHCell = this.optInt(group, "is_h_cell");
                            int isRec = this.optInt(group, "is_rec");
                            int position = this.optInt(group, "position");
                            groupInfo.setIs_h_banner(isHBanner);
                            groupInfo.setIs_m_banner(isMBanner);
                            groupInfo.setIs_h_cell(isHCell);
                            groupInfo.setIs_rec(isRec);
                            groupInfo.setPosition(position);
                            int isLock = this.optInt(group, "is_lock");
                            groupInfo.setIsLock(isLock);
                            String uniqId = this.optString(group, "uniqid");
                            groupInfo.setId(uniqId);
                            int gId = this.optInt(group, "g_id");
                            groupInfo.setGroupId(gId);
                            // The material object is required: a group without it throws
                            // JSONException and stops the parse at that point.
                            JSONObject material = group.getJSONObject("material");
                            String groupIcon = this.optString(material, "icon");
                            groupInfo.setIcon(groupIcon);
                            String banner = this.optString(material, "banner");
                            groupInfo.setBanner(banner);
                            String image = this.optString(material, "image");
                            groupInfo.setImage(image);
                            String desc = this.optString(material, "desc");
                            groupInfo.setDesc(desc);
                            String groupName = this.optString(material, "name");
                            groupInfo.setName(groupName);
                            String stickers_zip = this.optString(material, "data_zip");
                            groupInfo.setStickers_zip(stickers_zip);
                            int sticker_number = this.optInt(material, "data_number");
                            groupInfo.setSticker_number(sticker_number);
                            String thumbs = this.optString(material, "thumbs");
                            groupInfo.setThumbs(thumbs);
                            groups.add(groupInfo);
                            // Every group goes into allGroups and into its category list, and it
                            // may also land in several flag lists at once.
                            this.allGroups.add(groupInfo);
                            if (isMBanner == 1) {
                                this.mediumBannerGroups.add(groupInfo);
                            }

                            if (isHBanner == 1) {
                                this.headBannerGroups.add(groupInfo);
                            }

                            if (isHCell == 1) {
                                this.headCellGroups.add(groupInfo);
                            }

                            if (isRec == 1) {
                                this.recommendGroups.add(groupInfo);
                            }
                        }
                        this.groupsByCategory.put(bigCategorySk, groups);

                        // The sort runs after each category, so mediumBannerGroups is ordered by
                        // ascending position once the loop ends. Equal positions compare as 0, and
                        // Collections.sort keeps their insertion order. Example: positions 3, 1, 2
                        // become 1, 2, 3.
                        Collections.sort(this.mediumBannerGroups, new Comparator<StickerGroup>() {
                            @Override
                            public int compare(StickerGroup lhs, StickerGroup rhs) {
                                if (lhs.getPosition() == rhs.getPosition()) {
                                    return 0;
                                } else {
                                    return lhs.getPosition() > rhs.getPosition() ? 1 : -1;
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any parse error, the cache duration for the same URL is set to 0 instead of
                // the 5 days set on success.
                CachedRequest client = new CachedRequest(context);
                String url = "http://s1.materials.example/Material_library/public/V1/FastMelreNex/getGroupStickers?statue=2";
                client.setCacheDuration(context, url, 0L);
            }
        }

        // Reached on every path (success, bad status, empty data or exception), so each call ends
        // with one notification to observers.
        this.setChanged();
        this.notifyObservers();
    }

    public List<StickerGroup> getRecommendGroups() {
        return this.recommendGroups;
    }

    /**
     * Linear search through allGroups by the uniqid string. It returns the first match, or null
     * when the id is null or empty or nothing matches.
     */
    public StickerGroup findGroupById(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            Iterator<StickerGroup> iterator = this.allGroups.iterator();

            while(iterator.hasNext()) {
                StickerGroup sg = iterator.next();
                if (groupId.equals(sg.getId())) {
                    return sg;
                }
            }
        }

        return null;
    }
    public Map<SectionKey, List<StickerGroup>> getGroupsByCategory() {
        return this.groupsByCategory;
    }

    public List<StickerGroup> getAllGroups() {
        return this.allGroups;
    }


}
