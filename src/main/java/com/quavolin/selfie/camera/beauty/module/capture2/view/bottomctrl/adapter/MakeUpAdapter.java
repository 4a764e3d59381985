/*
 * Drives a two-level list in which each MakeUpTitleItem is an expandable category group and its
 * MakeUpDataItem children are selectable styles, and a header tap leaves at most that one group
 * open. Selection is held per category as a child index in seven fields. Each time a selected row
 * is bound, its flat adapter position is recorded, so a later change can redraw both the old and
 * the new row. Tapping a child selects it, or starts a download when its resource is not ready and
 * re-checks the selection when the download finishes. A StyleResponseBean can set all seven
 * indices at once by matching resource paths, optionally downloading missing resources and
 * reporting usage afterwards. MakeUpState saves and restores the selection.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpTitleItem;
import com.quavolin.selfie.camera.beauty.common.bean.asset.MakeUpAssetMgr;
import com.quavolin.selfie.camera.beauty.common.bean.makeup.MakeUpNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.expandable.ExpandableRecyclerViewAdapter;
import com.quavolin.selfie.camera.beauty.common.widget.expandable.models.ExpandableGroup;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder.MakeUpItemHolder;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.holder.MakeUpTitleHolder;
import com.quavolin.selfie.camera.beauty.module.utils.MakeUpDataManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.StyleResourceManager;
import com.bumptech.glide.Glide;
import com.ralrilor.app.common.av.effects.ResourceManager;
import com.quavolin.selfie.camera.beauty.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The switches use the category keys "blush", "lip", "facial", "eyebrow", "eyeshadow", "pupil" and
 * "hair". A group with any other type has no selection state: it reads as index 0, is never marked
 * selected and never shows the header lock icon.
 */
public class MakeUpAdapter extends ExpandableRecyclerViewAdapter<MakeUpTitleHolder, MakeUpItemHolder> {

    /**
     * Callbacks to the host for taps on children, taps on group headers and downloads begun from a
     * tap.
     */
    public interface SelectionListener {
        /**
         * Sent after a ready child is tapped. It is also sent when a download started by a tap
         * succeeds while that child is still its category's selection, but never for a hair
         * download.
         */
        void onItemClicked(MakeUpTitleItem parent, MakeUpDataItem child, int childIndex, int flatPosition);
        /**
         * expanded is false when a tap on the open header collapses it, and currentChild is then
         * null. When expanded is true, currentChild is the category's selected child, or null if
         * that index is 0 or past the end of the list.
         */
        void onGroupToggled(boolean expanded, int groupIndex, MakeUpDataItem currentChild, String categoryName);
        /**
         * Fired right after a not-downloaded or failed child is switched to downloading, before
         * the download request is made.
         */
        void onDownloadStarted();
    }

    /**
     * Called once per frame of the download progress animation and once from reset. The adapter
     * requests no row redraw of its own at those points.
     */
    public interface ProgressListener { void onProgressUpdated(); }
    /**
     * Receives the compose path root, the path of the resource under that root, the category key,
     * an event name (empty for hair) and the style intensity divided by 100, so 80 becomes 0.8.
     * Hair always reports 0.
     */
    public interface UsageReporter { void onMakeUpUsed(String rootPath, String subPath, String mapKey, String eventName, float progress); }

    /**
     * Passed to MakeUpDataItem.setProgress whenever a style sets an item's intensity. It is also
     * carried in MakeUpState.
     */
    private boolean progressEnabled = true;
    /**
     * May be null; every call site checks before use.
     */
    private ProgressListener progressListener;
    /**
     * Walked in group order by applyStyle and applyStyleWithReport, whose loop index is taken as
     * the group's position.
     */
    public ArrayList<MakeUpTitleItem> titleItems;
    /**
     * The selected child index per category, through hairIndex. Index 0 is the default entry. The
     * code never badges or highlights it, never sets an intensity for it, and does not show the
     * header lock icon for it.
     */
    public int blushIndex = 0;
    public int lipIndex = 0;
    public int facialIndex = 0;
    public int eyebrowIndex = 0;
    public int eyeshadowIndex = 0;
    public int pupilIndex = 0;
    public int hairIndex = 0;
    /**
     * Theme id checked with ThemeUtils.isDarkTheme at every bind. The dark theme uses white text
     * and tints; the light theme uses grey text.
     */
    private int theme;
    /**
     * Flat adapter position of the row last bound as selected for each category, through
     * hairPending, or -1 when none is known. exchangeSelection returns this value so
     * refreshSelection can redraw the row that loses selection.
     */
    private int blushPending = -1;
    private int lipPending = -1;
    private int facialPending = -1;
    private int eyebrowPending = -1;
    private int eyeshadowPending = -1;
    private int pupilPending = -1;
    private int hairPending = -1;

    /**
     * Package-private and possibly null; set through setSelectionListener.
     */
    SelectionListener selectionListener;

    /**
     * The theme is read again at each bind, so a later setTheme shows up on the next rebind.
     */
    public MakeUpAdapter(ArrayList<MakeUpTitleItem> titleItems, int theme, ProgressListener progressListener) {
        super(titleItems);
        this.titleItems = titleItems;
        this.theme = theme;
        this.progressListener = progressListener;
    }

    @Override
    public MakeUpTitleHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new MakeUpTitleHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_makeup_title, parent, false));
    }

    @Override
    public MakeUpItemHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new MakeUpItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_makeup_item, parent, false));
    }

    /**
     * Scans every group; an empty list gives false.
     */
    public boolean hasExpandedGroup() {
        List<? extends ExpandableGroup> groups = getGroups();
        for (int i = 0; i < groups.size(); i++) {
            if (isExpanded(groups.get(i))) return true;
        }
        return false;
    }

    /**
     * Collapsed headers show the category icon and the lock icon when the category has a
     * non-default selection. Expanded headers show the expand icon instead, hide the lock icon and
     * show the new tag unless the header is the first row.
     */
    @Override
    public void onBindGroupViewHolder(MakeUpTitleHolder holder, int flatPosition, ExpandableGroup group) {
        MakeUpTitleItem item = (MakeUpTitleItem) group;
        boolean isDarkTheme = ThemeUtils.isDarkTheme(theme);
        if (isDarkTheme) {
            holder.title.setTextColor(0xFFFFFFFF);
        } else {
            holder.title.setTextColor(0xFF666666);
        }
        holder.title.setText(item.name);
        // The tint is cleared in the collapsed branch because a recycled holder may still carry
        // the white tint set for an expanded header.
        if (!isExpanded(group)) {
            if (holder.newTag.getVisibility() != View.GONE) {
                holder.newTag.setVisibility(View.GONE);
            }
            holder.bindCategory(item.type, theme);
            holder.icon.setImageTintList(null);
            updateTitleBadge(item, holder);
        } else {
            // The new tag is never shown on the row at flat position 0.
            if (flatPosition != 0 && holder.newTag.getVisibility() != View.VISIBLE) {
                holder.newTag.setVisibility(View.VISIBLE);
            }
            holder.icon.setImageResource(R.drawable.ic_makeup_expand);
            if (isDarkTheme) {
                holder.icon.setImageTintList(ColorStateList.valueOf(0xFFFFFFFF));
            } else {
                holder.icon.setImageTintList(null);
            }
            // Hidden so an expanded header never shows the lock icon, even on a recycled holder.
            holder.lockIcon.setVisibility(View.GONE);
        }

        // The listener captures group and flatPosition from this bind. The group index is looked
        // up again at tap time by identity, and a group no longer in the list makes the tap do
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            int groupIndex = indexOfGroup(group);
            if (groupIndex == -1) return;

            // Tapping the open group collapses every group, itself included, instead of toggling
            // only this one.
            boolean alreadyExpanded = isExpanded(group);
            if (alreadyExpanded) {
                holder.newTag.setVisibility(View.GONE);
                collapseOthers(null);
                if (selectionListener != null) {
                    selectionListener.onGroupToggled(false, groupIndex, null, item.name);
                }
                return;
            }

            // The others are collapsed before the toggle, so only this group is open after the
            // tap. This group is known to be collapsed here, so toggleGroup expands it.
            collapseOthers(group);
            toggleGroup(group);
            if (flatPosition != 0) {
                holder.newTag.setVisibility(View.VISIBLE);
            }

            if (selectionListener != null && group != null && item != null && item.getItems() != null) {
                int selIdx = selectedIndexOf(item);
                MakeUpDataItem currentChild = null;
                // Example: a blush index of 2 in a group of 5 gives child 2. An index of 0, or one
                // at or past the item count, gives null.
                if (selIdx > 0 && item.getItems().size() > selIdx) {
                    currentChild = item.getItems().get(selIdx);
                } else {
                    currentChild = null;
                }
                selectionListener.onGroupToggled(true, groupIndex, currentChild, item.name);
            }
        });
    }

    /**
     * Shows the lock icon when the category's selected index is above 0 and hides it otherwise;
     * unknown types always hide it.
     */
    private void updateTitleBadge(MakeUpTitleItem item, MakeUpTitleHolder holder) {
        if (item == null || holder == null) return;
        switch (item.type) {
            case "blush":  holder.lockIcon.setVisibility(blushIndex > 0  ? View.VISIBLE : View.GONE); break;
            case "lip":    holder.lockIcon.setVisibility(lipIndex > 0    ? View.VISIBLE : View.GONE); break;
            case "facial": holder.lockIcon.setVisibility(facialIndex > 0 ? View.VISIBLE : View.GONE); break;
            case "eyebrow":holder.lockIcon.setVisibility(eyebrowIndex > 0 ? View.VISIBLE : View.GONE); break;
            case "eyeshadow": holder.lockIcon.setVisibility(eyeshadowIndex > 0 ? View.VISIBLE : View.GONE); break;
            case "pupil":  holder.lockIcon.setVisibility(pupilIndex > 0  ? View.VISIBLE : View.GONE); break;
            case "hair":   holder.lockIcon.setVisibility(hairIndex > 0   ? View.VISIBLE : View.GONE); break;
            default:       holder.lockIcon.setVisibility(View.GONE); break;
        }
    }

    /**
     * Sets the name, icon and download-state views first, then the selection look, then installs
     * the tap handler that selects or downloads.
     */
    @Override
    public void onBindChildViewHolder(MakeUpItemHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        MakeUpTitleItem item = (MakeUpTitleItem) group;
        List<MakeUpDataItem> items = group.getItems();

        // The selected indicator appears only on the last child of each non-hair group. Every
        // other row hides it explicitly, so recycled holders do not keep it.
        if (!"hair".equals(item.type) && group.getItemCount() - 1 == childIndex) {
            if (holder.selectedIndicator.getVisibility() != View.VISIBLE) {
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.selectedIndicator.getVisibility() != View.GONE) {
                holder.selectedIndicator.setVisibility(View.GONE);
            }
        }

        MakeUpDataItem dataItem = items.get(childIndex);
        
        // An item with an empty name shows the cancel string.
        if (! TextUtils.isEmpty(dataItem.name)) {
            holder.name.setText(dataItem.name);
        } else {
            holder.name.setText(holder.icon.getResources().getText(R.string.cancel));
        }

        // If the context is a destroyed Activity, the bind stops here: no Glide load is started
        // and no click listener is set. The name set above stays.
        if(holder != null && holder.itemView != null && holder.itemView.getContext() instanceof Activity) {
            if (MiscUtils.isActivityDestroyed((Activity) holder.itemView.getContext())) return;
        }
        
        boolean isDarkTheme = ThemeUtils.isDarkTheme(theme);
        
        // A non-empty iconRes is loaded through Glide. The placeholder and error image come from
        // the asset default icon for this uid when one exists and decodes; otherwise
        // bg_beauty_default is used.
        if (!TextUtils.isEmpty(dataItem.iconRes)) {
            String defaultIconPath = MakeUpAssetMgr.getInstance().getDefaultIconPath(dataItem.uid);
            
            if (TextUtils.isEmpty(defaultIconPath)) {
                Glide.with(holder.itemView)
                    .load(dataItem.iconRes)
                    .placeholder(R.drawable.bg_beauty_default)
                    .error(R.drawable.bg_beauty_default)
                    .into(holder.icon);
            } else {
                // Decoded from assets on every bind. A null result falls back to the same default
                // drawable used when there is no asset path.
                Drawable iconDrawable = MiscUtils.loadDrawableFromAssets(NoxApplication.getInstance(), defaultIconPath);
                if (iconDrawable != null) {
                    Glide.with(holder.itemView)
                        .load(dataItem.iconRes)
                        .placeholder(iconDrawable)
                        .error(iconDrawable)
                        .into(holder.icon);
                } else {
                    Glide.with(holder.itemView)
                        .load(dataItem.iconRes)
                        .placeholder(R.drawable.bg_beauty_default)
                        .error(R.drawable.bg_beauty_default)
                        .into(holder.icon);
                }
            }
            
            // Download status: 0 not downloaded, 1 ready, 2 downloading, 3 failed
            if(dataItem.status == 0) {
                holder.lockIcon.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }else if(dataItem.status == 2) {
                // Downloading: the ring shows the start of a new animation, circularProgress once
                // the animation has ended, or the last animated value.
                holder.lockIcon.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                // startAnimFlag is used once. It is cleared before the animator starts, so later
                // rebinds fall through to the other two branches.
                if(dataItem.startAnimFlag) {
                    dataItem.startAnimFlag = false;
                    holder.progress.setProgress(0);
                    // Runs linearly from 0 to 100 over 1600 ms. Each frame stores its value on the
                    // item, not on the holder, so the value outlives recycling and is drawn from
                    // animProgress on the next rebind.
                    ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Stops early if startAnimFlag is raised again, which lets a later
                            // bind start a fresh animation, or if the item is no longer
                            // downloading.
                            if(dataItem.startAnimFlag || dataItem.status != 2) {
                                progressAnimator.cancel();
                                return;
                            }
                            int progress = (Integer) animation.getAnimatedValue();
                            dataItem.animProgress = progress;
                            // Reaching 100 switches later binds to circularProgress instead of
                            // animProgress.
                            if (dataItem.animProgress == 100) {
                                dataItem.endAnimFlag = true;
                            }
                            // Called once per animation frame. The animator never touches the view
                            // itself.
                            if(progressListener != null) {
                                progressListener.onProgressUpdated();
                            }
                        }
                    });
                    progressAnimator.setInterpolator(new LinearInterpolator());
                    progressAnimator.setDuration(1600);
                    progressAnimator.start();
                }else if(dataItem.endAnimFlag) {
                    // This adapter reads circularProgress but never writes it.
                    holder.progress.setProgress(dataItem.circularProgress);
                }else {
                    holder.progress.setProgress(dataItem.animProgress);
                }
                holder.downloadIcon.setVisibility(View.GONE);
            }else if(dataItem.status == 3) {
                // Failed: only the lock icon is shown.
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            }else {
                // Ready (1) or any other status: no overlay is shown.
                holder.lockIcon.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            }
        } else {
            // Rows without iconRes get the theme's empty icon and no overlays.
            if (isDarkTheme) {
                Glide.with(holder.itemView).load(R.drawable.icon_makeup_empty_dark).into(holder.icon);
            } else {
                Glide.with(holder.itemView).load(R.drawable.icon_makeup_empty).into(holder.icon);
            }
            holder.lockIcon.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        }

        // When this row is the selection, markSelected also records flatPosition as the category's
        // pending position. That is how exchangeSelection later finds the row to redraw.
        boolean selected = markSelected(item, childIndex, flatPosition);

        // Child 0 is never badged, even when it is the selection.
        if ((childIndex == 0) || !selected) {
            holder.badge.setVisibility(View.GONE);
        }else {
            holder.badge.setVisibility(View.VISIBLE);
        }

        if(isDarkTheme) {
            // Only a selected, non-default child gets the accent color; other rows use white in
            // the dark theme and grey in the light theme.
            holder.name.setTextColor((childIndex == 0 || !selected) ? 0xFFFFFFFF : 0xFFEE5A7D);
        }else {
            holder.name.setTextColor((childIndex == 0 || !selected) ? 0xFF666666 : 0xFFEE5A7D);
        }

        // The tap branches on the status at tap time. Downloading only moves the selection;
        // not-downloaded or failed starts a download; ready, or any other value, selects and
        // notifies.
        holder.itemView.setOnClickListener(v -> {
            if(dataItem.status == 2) {
                refreshSelection(item, childIndex, flatPosition);
            }else if(dataItem.status == 0 || dataItem.status == 3) {
                // The status is set to downloading before refreshSelection, so the rebind draws
                // the progress ring. refreshSelection also makes this child the category's
                // selection.
                dataItem.status = 2;
                refreshSelection(item, childIndex, flatPosition);
                if(selectionListener != null) {
                    selectionListener.onDownloadStarted();
                }
                // On completion the item becomes ready (1) or failed (3), and the row at the
                // flatPosition captured at bind time is redrawn.
                MakeUpDataManager.downloadMakeUpItem(dataItem, new MakeUpDataManager.MakeUpDownloadCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if(isSuccess) {
                            dataItem.status = 1;
                            // The selection is checked again because another child may have been
                            // picked while the download ran; in that case no onItemClicked is
                            // sent. markSelected also stores this flat position as pending.
                            boolean selected = markSelected(item, childIndex, flatPosition);
                            // The downloaded version code is stored under the item's uid, both in
                            // preferences and in the download detail table.
                            AppPrefs.getDefault().putInt(dataItem.uid, dataItem.versioncode);
                            CleanerDbManager.getInstance().saveMakeUpDetail(new MakeUpNetDownloadDetail(dataItem.uid, dataItem.versioncode, "", ""));
                            // A successful hair download never notifies the listener here.
                            if(!item.type.equals("hair") && selected) {
                                if(selectionListener != null) {
                                    selectionListener.onItemClicked((MakeUpTitleItem) group, dataItem, childIndex, flatPosition);
                                }
                            }
                        }else {
                            dataItem.status = 3;
                        }
                        notifyItemChanged(flatPosition);
                    }
                });
            }else {
                // Ready items and unknown statuses are selected at once and the listener is
                // notified.
                refreshSelection(item, childIndex, flatPosition);
                if(selectionListener != null) {
                    selectionListener.onItemClicked((MakeUpTitleItem) group, dataItem, childIndex, flatPosition);
                }
            }
        });
    }

    public int getTheme() { return theme; }

    /**
     * Returns whether childIndex is the category's selected index. When it is, flatPosition is
     * also stored as that category's pending position. The selected index itself is only read.
     * Unknown types return false and store nothing.
     */
    public boolean markSelected(MakeUpTitleItem item, int childIndex, int flatPosition) {
        boolean selected = false;
        switch (item.type) {
            case "blush":
                selected = (blushIndex == childIndex);
                if (selected) {
                    blushPending = flatPosition;
                }
                break;
            case "lip":
                selected = (lipIndex == childIndex);
                if (selected) {
                    lipPending = flatPosition;
                }
                break;
            case "facial":
                selected = (facialIndex == childIndex);
                if (selected) {
                    facialPending = flatPosition;
                }
                break;
            case "eyebrow":
                selected = (eyebrowIndex == childIndex);
                if (selected) {
                    eyebrowPending = flatPosition;
                }
                break;
            case "eyeshadow":
                selected = (eyeshadowIndex == childIndex);
                if (selected) {
                    eyeshadowPending = flatPosition;
                }
                break;
            case "pupil":
                selected = (pupilIndex == childIndex);
                if (selected) {
                    pupilPending = flatPosition;
                }
                break;
            case "hair":
                selected = (hairIndex == childIndex);
                if (selected) {
                    hairPending = flatPosition;
                }
                break;
        }
        return selected;
    }

    /**
     * Compares target with nodePath + path of each item in order. No match returns 0, the same as
     * the first child, so a style that is not found selects the default entry. TextUtils.equals
     * handles null targets.
     */
    private int indexOfPath(String target, List<MakeUpDataItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(target, items.get(i).nodePath + items.get(i).path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Restores defaults: every index to 0, every pending position to -1, all groups collapsed,
     * then one call to the progress listener. Apart from the collapsing, this method requests no
     * row redraw.
     */
    public void reset() {
        hairIndex = 0;
        pupilIndex = 0;
        eyeshadowIndex = 0;
        eyebrowIndex = 0;
        facialIndex = 0;
        lipIndex = 0;
        blushIndex = 0;
        blushPending = -1;
        lipPending = -1;
        facialPending = -1;
        eyebrowPending = -1;
        eyeshadowPending = -1;
        pupilPending = -1;
        hairPending = -1;
        
        collapseOthers(null);
        
        if(progressListener != null) {
            progressListener.onProgressUpdated();
        }
    }

    /**
     * Same as collapseOthers(null): every expanded group is collapsed.
     */
    public void collapseAll() {
        collapseOthers(null);
    }

    /**
     * Collapses every expanded group except keep, which is matched by identity; a null keep spares
     * none. Only expanded groups are toggled, so collapsed ones stay as they are.
     */
    private void collapseOthers(ExpandableGroup keep) {
        List<? extends ExpandableGroup> groups = getGroups();
        for (int i = 0; i < groups.size(); i++) {
            ExpandableGroup g = groups.get(i);
            if (keep != null && g == keep) {
                continue;
            }
            if (isExpanded(g)) {
                toggleGroup(g);
            }
        }
    }

    /**
     * Searches by identity rather than equals; returns -1 when the group is not in the list.
     */
    private int indexOfGroup(ExpandableGroup group) {
        List<? extends ExpandableGroup> groups = getGroups();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i) == group) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the selected index for the category; unknown types give 0.
     */
    private int selectedIndexOf(MakeUpTitleItem item) {
        switch (item.type) {
            case "blush": return blushIndex;
            case "lip": return lipIndex;
            case "facial": return facialIndex;
            case "eyebrow": return eyebrowIndex;
            case "eyeshadow": return eyeshadowIndex;
            case "pupil": return pupilIndex;
            case "hair": return hairIndex;
            default: return 0;
        }
    }

    /**
     * Affects only later setProgress calls made by applyStyle and applyStyleWithReport.
     */
    public void setProgressEnabled(boolean enabled) {
        this.progressEnabled = enabled;
    }

    /**
     * No redraw is requested; rows pick up the new theme when next bound.
     */
    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setSelectionListener(SelectionListener l) { this.selectionListener = l; }

    /**
     * A plain value holder for the selection indices, pending positions, theme and progress flag,
     * with the same defaults as the adapter fields. It holds no item data and no expand state.
     */
    public static class MakeUpState {
        public int blush = 0;
        public int lip = 0;
        public int facial = 0;
        public int eyebrow = 0;
        public int eyeshadow = 0;
        public int pupil = 0;
        public int hair = 0;
        public int blushPending = -1;
        public int lipPending = -1;
        public int facialPending = -1;
        public int eyebrowPending = -1;
        public int eyeshadowPending = -1;
        public int pupilPending = -1;
        public int hairPending = -1;
        public int theme;
        public boolean progressEnabled = true;
    }

    /**
     * Copies the current values, so later changes to the adapter leave the snapshot unchanged.
     */
    public MakeUpState getState() {
        MakeUpState s = new MakeUpState();
        s.blush = blushIndex;
        s.lip = lipIndex;
        s.facial = facialIndex;
        s.eyebrow = eyebrowIndex;
        s.eyeshadow = eyeshadowIndex;
        s.pupil = pupilIndex;
        s.hair = hairIndex;
        s.blushPending = blushPending;
        s.lipPending = lipPending;
        s.facialPending = facialPending;
        s.eyebrowPending = eyebrowPending;
        s.eyeshadowPending = eyeshadowPending;
        s.pupilPending = pupilPending;
        s.hairPending = hairPending;
        s.theme = theme;
        s.progressEnabled = progressEnabled;
        return s;
    }

    /**
     * A null state is ignored. Values are written back as they are, with no range check and no
     * redraw. The indices are read against whatever titleItems holds at that time, and rows show
     * the restored selection only when rebound.
     */
    public void restoreState(MakeUpState s) {
        if (s == null) return;
        blushIndex = s.blush;
        lipIndex = s.lip;
        facialIndex = s.facial;
        eyebrowIndex = s.eyebrow;
        eyeshadowIndex = s.eyeshadow;
        pupilIndex = s.pupil;
        hairIndex = s.hair;
        blushPending = s.blushPending;
        lipPending = s.lipPending;
        facialPending = s.facialPending;
        eyebrowPending = s.eyebrowPending;
        eyeshadowPending = s.eyeshadowPending;
        pupilPending = s.pupilPending;
        hairPending = s.hairPending;
        theme = s.theme;
        progressEnabled = s.progressEnabled;
    }

    public ArrayList<MakeUpTitleItem> getTitleItems() { return titleItems; }

    /**
     * Sets each category's selection from a style. The lookup path is composeMakeupPath + category
     * key + File.separator + style id, matched with indexOfPath. For a non-zero match, the item's
     * progress and defaultProgress take the style's intensity; hair has no intensity. Pending
     * positions and download state are left alone, and no redraw is requested. Example: for blush
     * with id "x" on a '/' separator system, the target is composeMakeupPath followed by
     * "blush/x".
     */
    public void applyStyle(StyleResponseBean.StyleBean styleBean) {
        boolean hasBlush = false, hasLip = false, hasFacial = false, hasEyebrow = false;
        boolean hasEyeshadow = false, hasPupil = false, hasHair = false;
        
        // The flags record which categories the style filled, so the pass after the loop can reset
        // the rest.
        for (int i = 0; i < titleItems.size(); i++) {
            MakeUpTitleItem titleItem = titleItems.get(i);
            switch (titleItem.type) {
                case "blush":
                    if (!TextUtils.isEmpty(styleBean.config.blushId)) {
                        hasBlush = true;
                        blushIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "blush" + File.separator + styleBean.config.blushId, titleItem.getItems());
                        if (blushIndex != 0) {
                            titleItem.getItems().get(blushIndex).setProgress(this.progressEnabled, styleBean.config.blushIntensity);
                            titleItem.getItems().get(blushIndex).defaultProgress = styleBean.config.blushIntensity;
                        }
                    }
                    break;
                case "lip":
                    if (!TextUtils.isEmpty(styleBean.config.lipId)) {
                        hasLip = true;
                        lipIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "lip" + File.separator + styleBean.config.lipId, titleItem.getItems());
                        if (lipIndex != 0) {
                            titleItem.getItems().get(lipIndex).setProgress(this.progressEnabled, styleBean.config.lipIntensity);
                            titleItem.getItems().get(lipIndex).defaultProgress = styleBean.config.lipIntensity;
                        }
                    }
                    break;
                case "facial":
                    if (!TextUtils.isEmpty(styleBean.config.facialId)) {
                        hasFacial = true;
                        facialIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "facial" + File.separator + styleBean.config.facialId, titleItem.getItems());
                        if (facialIndex != 0) {
                            titleItem.getItems().get(facialIndex).setProgress(this.progressEnabled, styleBean.config.facialIntensity);
                            titleItem.getItems().get(facialIndex).defaultProgress = styleBean.config.facialIntensity;
                        }
                    }
                    break;
                case "eyebrow":
                    if (!TextUtils.isEmpty(styleBean.config.eyebrowId)) {
                        hasEyebrow = true;
                        eyebrowIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "eyebrow" + File.separator + styleBean.config.eyebrowId, titleItem.getItems());
                        if (eyebrowIndex != 0) {
                            titleItem.getItems().get(eyebrowIndex).setProgress(this.progressEnabled, styleBean.config.eyebrowIntensity);
                            titleItem.getItems().get(eyebrowIndex).defaultProgress = styleBean.config.eyebrowIntensity;
                        }
                    }
                    break;
                case "eyeshadow":
                    if (!TextUtils.isEmpty(styleBean.config.eyeShadowId)) {
                        hasEyeshadow = true;
                        eyeshadowIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "eyeshadow" + File.separator + styleBean.config.eyeShadowId, titleItem.getItems());
                        if (eyeshadowIndex != 0) {
                            titleItem.getItems().get(eyeshadowIndex).setProgress(this.progressEnabled, styleBean.config.eyeShadowIntensity);
                            titleItem.getItems().get(eyeshadowIndex).defaultProgress = styleBean.config.eyeShadowIntensity;
                        }
                    }
                    break;
                case "pupil":
                    if (!TextUtils.isEmpty(styleBean.config.pupilId)) {
                        hasPupil = true;
                        pupilIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "pupil" + File.separator + styleBean.config.pupilId, titleItem.getItems());
                        if (pupilIndex != 0) {
                            titleItem.getItems().get(pupilIndex).setProgress(this.progressEnabled, styleBean.config.pupilIntensity);
                            titleItem.getItems().get(pupilIndex).defaultProgress = styleBean.config.pupilIntensity;
                        }
                    }
                    break;
                case "hair":
                    if (!TextUtils.isEmpty(styleBean.config.hairId)) {
                        hasHair = true;
                        hairIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "hair" + File.separator + styleBean.config.hairId, titleItem.getItems());
                    }
                    break;
            }
        }
        
        // Resets categories whose id is empty as well as categories that have no group in
        // titleItems.
        if (!hasBlush) blushIndex = 0;
        if (!hasLip) lipIndex = 0;
        if (!hasFacial) facialIndex = 0;
        if (!hasEyebrow) eyebrowIndex = 0;
        if (!hasEyeshadow) eyeshadowIndex = 0;
        if (!hasPupil) pupilIndex = 0;
        if (!hasHair) hairIndex = 0;
    }

    /**
     * Works like applyStyle, but also checks whether each matched resource directory exists and is
     * non-empty. If it does not, the item is downloaded and usage is reported only after a
     * successful download; otherwise usage is reported at once. An empty id resets both the index
     * and the pending position. There is no pass after the loop, so a category with no group in
     * titleItems keeps its previous index.
     */
    public void applyStyleWithReport(StyleResponseBean.StyleBean styleBean, UsageReporter reporter) {
        for (int i = 0; i < titleItems.size(); i++) {
            MakeUpTitleItem titleItem = titleItems.get(i);
            switch (titleItem.type) {
                case "blush":
                    if (!TextUtils.isEmpty(styleBean.config.blushId)) {
                        blushIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "blush" + File.separator + styleBean.config.blushId, titleItem.getItems());
                        if (blushIndex != 0) {
                            MakeUpDataItem selectedItem = titleItem.getItems().get(blushIndex);
                            selectedItem.setProgress(this.progressEnabled, styleBean.config.blushIntensity);
                            selectedItem.defaultProgress = styleBean.config.blushIntensity;
                            // When isNonEmptyDir returns false, the item is downloaded
                            // and reported only after a successful download. When it returns true,
                            // the item is reported at once.
                            if (!StyleResourceManager.isNonEmptyDir(ResourceManager.getComposeMakeupPath() + "blush" + File.separator + styleBean.config.blushId)) {
                                // Flat position under the assumption that every earlier group is
                                // collapsed: i header rows, then this header, then childIndex
                                // children. Example: the third group (i = 2) with child 3 gives 2
                                // + 3 + 1 = 6, with headers at rows 0 to 2 and children 0 to 3 at
                                // rows 3 to 6.
                                blushPending = i + blushIndex + 1;
                                downloadItem(titleItem, selectedItem, blushIndex, blushPending, new DownloadCallback() {
                                    @Override public void onComplete() { 
                                        // Runs only after a successful download of a child that is
                                        // non-zero and still selected.
                                        if (reporter != null) reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "blush" + File.separator + styleBean.config.blushId, "blush", "Internal_Makeup_Blusher", styleBean.config.blushIntensity / 100.0f); 
                                    }
                                });
                            } else if (reporter != null) {
                                reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "blush" + File.separator + styleBean.config.blushId, "blush", "Internal_Makeup_Blusher", styleBean.config.blushIntensity / 100.0f);
                            }
                        }
                    } else {
                        // An empty id clears the pending row too, which applyStyle does not do.
                        blushIndex = 0;
                        blushPending = -1;
                    }
                    break;
                case "lip":
                    if (!TextUtils.isEmpty(styleBean.config.lipId)) {
                        lipIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "lip" + File.separator + styleBean.config.lipId, titleItem.getItems());
                        if (lipIndex != 0) {
                            MakeUpDataItem selectedItem = titleItem.getItems().get(lipIndex);
                            selectedItem.setProgress(this.progressEnabled, styleBean.config.lipIntensity);
                            selectedItem.defaultProgress = styleBean.config.lipIntensity;
                            if (!StyleResourceManager.isNonEmptyDir(ResourceManager.getComposeMakeupPath() + "lip" + File.separator + styleBean.config.lipId)) {
                                // Same formula as for blush: i + lipIndex + 1.
                                lipPending = i + lipIndex + 1;
                                downloadItem(titleItem, selectedItem, lipIndex, lipPending, new DownloadCallback() {
                                    @Override public void onComplete() { 
                                        if (reporter != null) reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "lip" + File.separator + styleBean.config.lipId, "lip", "Internal_Makeup_Lips", styleBean.config.lipIntensity / 100.0f); 
                                    }
                                });
                            } else if (reporter != null) {
                                reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "lip" + File.separator + styleBean.config.lipId, "lip", "Internal_Makeup_Lips", styleBean.config.lipIntensity / 100.0f);
                            }
                        }
                    } else {
                        lipIndex = 0;
                        lipPending = -1;
                    }
                    break;
                case "facial":
                    if (!TextUtils.isEmpty(styleBean.config.facialId)) {
                        facialIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "facial" + File.separator + styleBean.config.facialId, titleItem.getItems());
                        if (facialIndex != 0) {
                            MakeUpDataItem selectedItem = titleItem.getItems().get(facialIndex);
                            selectedItem.setProgress(this.progressEnabled, styleBean.config.facialIntensity);
                            selectedItem.defaultProgress = styleBean.config.facialIntensity;
                            if (!StyleResourceManager.isNonEmptyDir(ResourceManager.getComposeMakeupPath() + "facial" + File.separator + styleBean.config.facialId)) {
                                // Same formula: i + facialIndex + 1.
                                facialPending = i + facialIndex + 1;
                                downloadItem(titleItem, selectedItem, facialIndex, facialPending, new DownloadCallback() {
                                    @Override public void onComplete() { 
                                        if (reporter != null) reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "facial" + File.separator + styleBean.config.facialId, "facial", "Internal_Makeup_Facial", styleBean.config.facialIntensity / 100.0f); 
                                    }
                                });
                            } else if (reporter != null) {
                                reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "facial" + File.separator + styleBean.config.facialId, "facial", "Internal_Makeup_Facial", styleBean.config.facialIntensity / 100.0f);
                            }
                        }
                    } else {
                        facialIndex = 0;
                        facialPending = -1;
                    }
                    break;
                case "eyebrow":
                    if (!TextUtils.isEmpty(styleBean.config.eyebrowId)) {
                        eyebrowIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "eyebrow" + File.separator + styleBean.config.eyebrowId, titleItem.getItems());
                        if (eyebrowIndex != 0) {
                            MakeUpDataItem selectedItem = titleItem.getItems().get(eyebrowIndex);
                            selectedItem.setProgress(this.progressEnabled, styleBean.config.eyebrowIntensity);
                            selectedItem.defaultProgress = styleBean.config.eyebrowIntensity;
                            if (!StyleResourceManager.isNonEmptyDir(ResourceManager.getComposeMakeupPath() + "eyebrow" + File.separator + styleBean.config.eyebrowId)) {
                                // Same formula: i + eyebrowIndex + 1.
                                eyebrowPending = i + eyebrowIndex + 1;
                                downloadItem(titleItem, selectedItem, eyebrowIndex, eyebrowPending, new DownloadCallback() {
                                    @Override public void onComplete() { 
                                        if (reporter != null) reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "eyebrow" + File.separator + styleBean.config.eyebrowId, "eyebrow", "Internal_Makeup_Brow", styleBean.config.eyebrowIntensity / 100.0f); 
                                    }
                                });
                            } else if (reporter != null) {
                                reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "eyebrow" + File.separator + styleBean.config.eyebrowId, "eyebrow", "Internal_Makeup_Brow", styleBean.config.eyebrowIntensity / 100.0f);
                            }
                        }
                    } else {
                        eyebrowIndex = 0;
                        eyebrowPending = -1;
                    }
                    break;
                case "eyeshadow":
                    if (!TextUtils.isEmpty(styleBean.config.eyeShadowId)) {
                        eyeshadowIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "eyeshadow" + File.separator + styleBean.config.eyeShadowId, titleItem.getItems());
                        if (eyeshadowIndex != 0) {
                            MakeUpDataItem selectedItem = titleItem.getItems().get(eyeshadowIndex);
                            selectedItem.setProgress(this.progressEnabled, styleBean.config.eyeShadowIntensity);
                            selectedItem.defaultProgress = styleBean.config.eyeShadowIntensity;
                            if (!StyleResourceManager.isNonEmptyDir(ResourceManager.getComposeMakeupPath() + "eyeshadow" + File.separator + styleBean.config.eyeShadowId)) {
                                // Same formula: i + eyeshadowIndex + 1.
                                eyeshadowPending = i + eyeshadowIndex + 1;
                                downloadItem(titleItem, selectedItem, eyeshadowIndex, eyeshadowPending, new DownloadCallback() {
                                    @Override public void onComplete() { 
                                        if (reporter != null) reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "eyeshadow" + File.separator + styleBean.config.eyeShadowId, "eyeshadow", "Internal_Makeup_Eye", styleBean.config.eyeShadowIntensity / 100.0f); 
                                    }
                                });
                            } else if (reporter != null) {
                                reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "eyeshadow" + File.separator + styleBean.config.eyeShadowId, "eyeshadow", "Internal_Makeup_Eye", styleBean.config.eyeShadowIntensity / 100.0f);
                            }
                        }
                    } else {
                        eyeshadowIndex = 0;
                        eyeshadowPending = -1;
                    }
                    break;
                case "pupil":
                    if (!TextUtils.isEmpty(styleBean.config.pupilId)) {
                        pupilIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "pupil" + File.separator + styleBean.config.pupilId, titleItem.getItems());
                        if (pupilIndex != 0) {
                            MakeUpDataItem selectedItem = titleItem.getItems().get(pupilIndex);
                            selectedItem.setProgress(this.progressEnabled, styleBean.config.pupilIntensity);
                            selectedItem.defaultProgress = styleBean.config.pupilIntensity;
                            if (!StyleResourceManager.isNonEmptyDir(ResourceManager.getComposeMakeupPath() + "pupil" + File.separator + styleBean.config.pupilId)) {
                                // Same formula: i + pupilIndex + 1.
                                pupilPending = i + pupilIndex + 1;
                                downloadItem(titleItem, selectedItem, pupilIndex, pupilPending, new DownloadCallback() {
                                    @Override public void onComplete() { 
                                        if (reporter != null) reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "pupil" + File.separator + styleBean.config.pupilId, "pupil", "Internal_Makeup_Pupil", styleBean.config.pupilIntensity / 100.0f); 
                                    }
                                });
                            } else if (reporter != null) {
                                reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "pupil" + File.separator + styleBean.config.pupilId, "pupil", "Internal_Makeup_Pupil", styleBean.config.pupilIntensity / 100.0f);
                            }
                        }
                    } else {
                        pupilIndex = 0;
                        pupilPending = -1;
                    }
                    break;
                case "hair":
                    if (!TextUtils.isEmpty(styleBean.config.hairId)) {
                        hairIndex = indexOfPath(ResourceManager.getComposeMakeupPath() + "hair" + File.separator + styleBean.config.hairId, titleItem.getItems());
                        // Hair sets no progress or default intensity; its report carries an empty
                        // event name and 0.
                        if (hairIndex != 0) {
                            MakeUpDataItem selectedItem = titleItem.getItems().get(hairIndex);
                            if (!StyleResourceManager.isNonEmptyDir(ResourceManager.getComposeMakeupPath() + "hair" + File.separator + styleBean.config.hairId)) {
                                hairPending = i + hairIndex + 1;
                                downloadItem(titleItem, selectedItem, hairIndex, hairPending, new DownloadCallback() {
                                    @Override public void onComplete() { 
                                        if (reporter != null) reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "hair" + File.separator + styleBean.config.hairId, "hair", "", 0f); 
                                    }
                                });
                            } else if (reporter != null) {
                                reporter.onMakeUpUsed(ResourceManager.getComposeMakeupPath(), "hair" + File.separator + styleBean.config.hairId, "hair", "", 0f);
                            }
                        }
                    } else {
                        hairIndex = 0;
                        hairPending = -1;
                    }
                    break;
            }
        }
    }

    /**
     * Completion hook for downloads started by applyStyleWithReport; it is called only on success.
     */
    private interface DownloadCallback {
        void onComplete();
    }

    /**
     * Requests the download without first setting the item to downloading. On success the item
     * becomes ready, the selection is checked again (storing flatPosition as pending), and the
     * version code is saved to preferences and the database. The callback runs only if the child
     * is non-zero and still selected. On failure the status becomes 3. Either way the row at
     * flatPosition is redrawn.
     */
    private void downloadItem(MakeUpTitleItem titleItem, MakeUpDataItem dataItem, int childIndex, int flatPosition, DownloadCallback callback) {
        MakeUpDataManager.downloadMakeUpItem(dataItem, new MakeUpDataManager.MakeUpDownloadCallback() {
            @Override public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    dataItem.status = 1;
                    boolean selected = markSelected(titleItem, childIndex, flatPosition);
                    AppPrefs.getDefault().putInt(dataItem.uid, dataItem.versioncode);
                    CleanerDbManager.getInstance().saveMakeUpDetail(new MakeUpNetDownloadDetail(dataItem.uid, dataItem.versioncode, "", ""));
                    if (childIndex != 0 && selected && callback != null) callback.onComplete();
                } else {
                    dataItem.status = 3;
                }
                notifyItemChanged(flatPosition);
            }
        });
    }

    /**
     * Moves the category's selection to childIndex, then redraws the previously selected row, if
     * known, and this row. Rebinding this row runs markSelected, which stores flatPosition as the
     * new pending position. When the old and new positions are equal, the same row is notified
     * twice.
     */
    public void refreshSelection(MakeUpTitleItem title, int childIndex, int flatPosition) {
        int oldPos = exchangeSelection(title, childIndex);
        if (oldPos != -1) notifyItemChanged(oldPos);
        notifyItemChanged(flatPosition);
    }

    /**
     * Returns hair to its default child and clears its pending row without requesting a redraw.
     */
    public void clearHairSelection() {
        hairIndex = 0;
        hairPending = -1;
    }

    /**
     * Sets the category's index to childIndex and returns the pending flat position recorded
     * before the change. The result is -1 when none is known or the type is unknown. The pending
     * field is not updated here; the next bind of the new row does that.
     */
    public int exchangeSelection(MakeUpTitleItem item, int childIndex) {
        int oldPos = -1;
        switch (item.type) {
            case "blush":
                oldPos = blushPending;
                blushIndex = childIndex;
                break;
            case "lip":
                oldPos = lipPending;
                lipIndex = childIndex;
                break;
            case "facial":
                oldPos = facialPending;
                facialIndex = childIndex;
                break;
            case "eyebrow":
                oldPos = eyebrowPending;
                eyebrowIndex = childIndex;
                break;
            case "pupil":
                oldPos = pupilPending;
                pupilIndex = childIndex;
                break;
            case "hair":
                oldPos = hairPending;
                hairIndex = childIndex;
                break;
            case "eyeshadow":
                oldPos = eyeshadowPending;
                eyeshadowIndex = childIndex;
                break;
        }
        return oldPos;
    }
}
