/*
 * Builds GIF-you's tab list and answers favourite checks. getTitles puts the favourites tab first,
 * then the tabs parsed from the bundled library JSON, which is read and parsed again on every
 * call. The favourites tab matches each stored uid against the library tabs, so a stored uid that
 * no library tab holds is left out. Membership checks use an in-memory uid set filled once from
 * the database on first use; add and remove change only that set.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.Gifyou;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouResponse;
import com.quavolin.selfie.camera.beauty.common.bean.gif.CollectGif;
import com.quavolin.selfie.camera.beauty.data.db.GifyouDbManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * GIF-you's tabs and favourites. Tab 0 holds the favourites (kept in GIF-you's database); the
 * other tabs are the library listed in the bundled gifyou.json.
 */
public class FavoriteStore {

    public static final String FAVORITE_CODE = "favorite";

    /** The library's tabs and GIFs, bundled with the GIF sources. */
    static final String LIBRARY_ASSET = "noxgifyou/gif/gifyou.json";

    private static final FavoriteStore INSTANCE = new FavoriteStore();

    private Set<String> favoriteUids;

    public static FavoriteStore getInstance() {
        return INSTANCE;
    }

    public static int getTabIcon(GifyouResponse.GifyouTitleResponse response) {
        // Only the favourites code gets an icon resource; any other code gets -1.
        return FAVORITE_CODE.equals(response.code) ? R.drawable.ic_detail_collect_on : -1;
    }

    public static int getTabTitle(String code) {
        return FAVORITE_CODE.equals(code) ? R.string.gifyou_tab_favorite : -1;
    }

    public List<GifyouResponse.GifyouTitleResponse> getTitles() {
        List<GifyouResponse.GifyouTitleResponse> titles = new ArrayList<>();
        titles.add(getFavorites());
        titles.addAll(library());
        return titles;
    }

    /** The favourite GIFs, newest first. */
    public GifyouResponse.GifyouTitleResponse getFavorites() {
        GifyouResponse.GifyouTitleResponse favorites = new GifyouResponse.GifyouTitleResponse();
        favorites.code = FAVORITE_CODE;
        favorites.title = FAVORITE_CODE;
        favorites.list = new ArrayList<>();
        List<GifyouResponse.GifyouTitleResponse> library = library();
        // The order follows the database items, and the break keeps a uid found in two tabs from
        // being added twice.
        for (CollectGif item : GifyouDbManager.getInstance().getItems()) {
            for (GifyouResponse.GifyouTitleResponse tab : library) {
                Gifyou gifyou = find(tab, item.uid);
                if (gifyou != null) {
                    favorites.list.add(gifyou);
                    break;
                }
            }
        }
        return favorites;
    }

    /**
     * Synchronized so the lazy fill of the set and changes to it don't interleave across callers.
     */
    public synchronized boolean isFavorite(String uid) {
        return uids().contains(uid);
    }

    public synchronized void add(String uid) {
        uids().add(uid);
    }

    public synchronized void remove(String uid) {
        uids().remove(uid);
    }

    /**
     * The set is filled only while it is null, so database changes made after the first call are
     * not read in here.
     */
    private Set<String> uids() {
        if (favoriteUids == null) {
            favoriteUids = new HashSet<>();
            for (CollectGif item : GifyouDbManager.getInstance().getItems()) {
                favoriteUids.add(item.uid);
            }
        }
        return favoriteUids;
    }

    private static Gifyou find(GifyouResponse.GifyouTitleResponse tab, String uid) {
        if (tab.list != null) {
            for (Gifyou gifyou : tab.list) {
                if (gifyou.uid.equals(uid)) {
                    return gifyou;
                }
            }
        }
        return null;
    }

    private static List<GifyouResponse.GifyouTitleResponse> library() {
        String json = ResourceUtils.readAssets2String(LIBRARY_ASSET);
        // A null asset text, a null parse result or a null list all give an empty list, so callers
        // can iterate without null checks.
        GifyouResponse response = json == null ? null : GsonUtils.fromJson(json, GifyouResponse.class);
        return response == null || response.list == null ? new ArrayList<>() : response.list;
    }
}
