/*
 * Holds style lists keyed by tab index and a map from style uuid to last-used time. setScenes
 * replaces both, seeding the times from CollectFilterManager before loading the lists; markUsed
 * and unmarkUsed edit the times, and isChecked reports whether a uuid has one.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.core.db.CollectFilterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StyleChecker {
	public HashMap<Integer, ArrayList<FilterSceneItem>> sceneMap = new HashMap<Integer, ArrayList<FilterSceneItem>>();
	public HashMap<String, Long> usedTimes =  new HashMap<String, Long>();

	/**
	 * Puts each list into sceneMap under its key; the lists themselves are stored, not copies.
	 */
	private ArrayList<FilterSceneItem> copyScenes(HashMap<Integer, ArrayList<FilterSceneItem>> scenes) {
		ArrayList<FilterSceneItem> filterList = new ArrayList<FilterSceneItem>();
		for (Map.Entry<Integer, ArrayList<FilterSceneItem>> entries : scenes
			     .entrySet()) {
			ArrayList<FilterSceneItem> items = entries.getValue();
			Integer subtype = entries.getKey();
			sceneMap.put(subtype, items);
		}

		return filterList;

	}

	public void markUsed(FilterSceneItem styleBean) {
		long time = System.currentTimeMillis();
		usedTimes.put(styleBean.getUuid(), time);
	}

	/**
	 * Presence alone decides; the stored time is not read.
	 */
	public boolean isChecked(String styleId) {
		return usedTimes.containsKey(styleId);
	}

	public ArrayList<String> getTabTitles() {
		ArrayList<String> titles = new ArrayList<String>();
		int size = sceneMap.size();
		// Looks up keys 0 to size-1 in turn and takes the first item's tab title from each
		// non-empty list, so titles come out in key order.
		for (int i = 0; i < size; i++) {
			ArrayList<FilterSceneItem> styles = sceneMap.get(i);
			if(styles != null && styles.size() > 0) {
				titles.add(styles.get(0).getTabTitle());
			}
		}
		return titles;
	}

	public void setScenes(HashMap<Integer, ArrayList<FilterSceneItem>> styles) {
		sceneMap.clear();
		// Earlier marks are dropped before the collected timestamps are loaded.
		usedTimes.clear();
		usedTimes.putAll(CollectFilterManager.getInstance().getTimeStamps());
		copyScenes(styles);
	}

	public void unmarkUsed(FilterSceneItem style) {
		usedTimes.remove(style.getUuid());
	}
}
