/*
 * Keeps one shared, ordered list of selected image paths in which an empty string marks an
 * unfilled slot. resizeWithPlaceholders sets up a fixed number of empty slots, replacePath fills a
 * slot by index, and removeMissingPaths blanks slots whose files are gone, so positions stay
 * stable as paths come and go.
 */
package com.quavolin.selfie.camera.beauty.module.template.selection;

import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectionManager {
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static SelectionManager instance;

    public static SelectionManager getInstance() {
        if (instance == null) {
            synchronized (SelectionManager.class) {
                if (instance == null) {
                    instance = new SelectionManager();
                }
            }
        }
        return instance;
    }

    public boolean addPath(String path) {
        // Appends without a duplicate check, unlike replacePath; ArrayList.add always returns
        // true.
        return selectedPaths.add(path);
    }

    public boolean replacePath(String newPath, int removeIdx) {
        // A path already selected is refused; the slot is written only when
        // ThemeUtils.isValidIndex accepts the index.
        if (containsPath(newPath)) return false;
        if (ThemeUtils.isValidIndex(removeIdx, selectedPaths)) {
            selectedPaths.set(removeIdx, newPath);
            return true;
        }
        return false;
    }

    /**
     * Blanks non-empty paths whose files no longer exist and returns them, last slot first.
     * Slots keep their positions.
     */
    public List<String> removeMissingPaths() {
        List<String> removedImages = new ArrayList<>();
        if (ThemeUtils.isNotEmpty(selectedPaths)) {
            for (int s=selectedPaths.size()-1;s>=0;s--) {
                String path = selectedPaths.get(s);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (!file.exists()) {
                        removedImages.add(path);
                        selectedPaths.set(s, "");
                    }
                }
            }
        }
        return removedImages;
    }

    public ArrayList<String> getSelectedPaths() {
        // Returns the live list, empty slots included, so caller changes alter the shared
        // selection.
        return selectedPaths;
    }

    public ArrayList<String> getNonEmptyPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (String path : selectedPaths) {
            if (!TextUtils.isEmpty(path))
                paths.add(path);
        }
        return paths;
    }

    public boolean containsPath(String path) {
        // Empty or null paths count as absent, so placeholder slots never match.
        return !TextUtils.isEmpty(path) && selectedPaths.contains(path);
    }

    public boolean removePath(String path) {
        // Removes only the first match and shifts later slots down, where removeMissingPaths
        // leaves a blank instead.
        return selectedPaths.remove(path);
    }

    public void clearPaths() {
        selectedPaths.clear();
    }

    // Replaces the selection with the given number of empty slots
    public void resizeWithPlaceholders(int amount) {
        selectedPaths.clear();
        for (int i=0;i<amount;i++) {
            selectedPaths.add("");
        }
    }

}
