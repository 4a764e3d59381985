/*
 * Lets the user pick stored sticker effects in a five-column grid and delete them, then puts
 * held-back entries back into the list before leaving. onCreate takes the list from EffectCache
 * and holds back its first entry. init then holds back the entry whose uid came in the launch
 * intent, so neither entry can be deleted. StickerManagerAdapter owns the selection and reports
 * changes through onSelectionChanged, which keeps the select-all label and delete button in step.
 * After confirmation, onConfirm removes files and database records on an IO thread, and
 * onBackPressed restores the held-back entries to their original places.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.core.db.CleanerDbManager;
import com.quavolin.selfie.camera.beauty.core.db.CollectSceneManager;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager;
import com.quavolin.selfie.camera.beauty.module.other.adapter.StickerManagerAdapter;
import com.quavolin.selfie.camera.beauty.module.utils.EffectCache;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StickManagerActivity extends AppCompatActivity implements View.OnClickListener,
        ConfirmDialog.ConfirmListener, StickerManagerAdapter.SelectionListener {

    /**
     * Effect list taken from EffectCache in onCreate. It is changed in place both here and by the
     * adapter, which holds the same list object.
     */
    private List<BaseEffect> effects;
    private StickerManagerAdapter adapter;
    /**
     * First entry of the list, kept out of the grid from onCreate until onBackPressed puts it back
     * at position 0.
     */
    private BaseEffect pendingEffect;
    /**
     * Position of removedEffect in the list after pendingEffect was taken out, or -1 when nothing
     * is held back. onConfirm lowers it as earlier items are deleted.
     */
    private int selectedIndex = -1;
    private BaseEffect removedEffect;
    /**
     * Mirrors whether the adapter has every shown item selected, and decides which way the
     * select-all toggle goes.
     */
    private boolean allSelected;
    /**
     * Set only through updateDeleteState. The delete button opens the confirmation only while this
     * is true.
     */
    private boolean deleteEnabled;
    private TextView selectAllText;
    private View deleteButton;
    private View deleteIcon;
    private TextView deleteText;

    /**
     * Uids deleted during this screen's life, handed to EffectCache.setNames when the delete task
     * ends. It is static and replaced with an empty list on every onCreate.
     */
    private static List<String> deletedUids;

    /**
     * Switches the delete button between its active look (selected drawables, white text) and its
     * greyed look, and records the state that onClick checks.
     */
    private void updateDeleteState(boolean enable) {
        if (enable) {
            deleteButton.setBackgroundResource(R.drawable.selected_collect_bg);
            deleteIcon.setBackgroundResource(R.drawable.sticker_manager_delete_selected_icon);
            deleteText.setTextColor(0xFFFFFFFF);
        } else {
            deleteButton.setBackgroundColor(0xFFF4F4F4);
            deleteIcon.setBackgroundResource(R.drawable.sticker_manager_delete_icon);
            deleteText.setTextColor(0xFF666666);
        }
        deleteEnabled = enable;
    }

    private void init() {
        Intent intent = getIntent();
        // The entry in use when this screen opened is taken out of the list, so the grid never
        // shows it and it cannot be deleted; its index is kept so it can be put back. Example:
        // after pendingEffect is gone the list is [A, B, C] and the extra names B, so
        // selectedIndex becomes 1 and the grid shows [A, C].
        if (intent.hasExtra("current_select_uid")) {
            String currentId = intent.getStringExtra("current_select_uid");
            if (!TextUtils.isEmpty(currentId)) {
                int position = 0;
                for (; position < effects.size(); ++position) {
                    BaseEffect effect = effects.get(position);
                    // Only the first entry with a matching uid is held back. With no match,
                    // selectedIndex stays -1 and nothing is removed.
                    if (currentId.equals(effect.uid)) {
                        selectedIndex = position;
                        removedEffect = effects.remove(position);
                        break;
                    }
                }
            }
        }
        findViewById(R.id.back_iv).setOnClickListener(this);
        selectAllText = findViewById(R.id.select_all_tv);
        selectAllText.setOnClickListener(this);
        deleteButton = findViewById(R.id.delete_layout);
        deleteIcon = findViewById(R.id.delete_iv);
        deleteText = findViewById(R.id.delete_tv);
        deleteButton.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets this same list object, so removals it makes are seen here too.
        adapter = new StickerManagerAdapter(StickManagerActivity.this, effects, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            // Toggles between selecting every shown item and clearing the selection, and updates
            // the label and delete button to match.
            case R.id.select_all_tv:
                if (allSelected) {
                    allSelected = false;
                    selectAllText.setText(getString(R.string.select_all));
                    adapter.clearSelection();
                    updateDeleteState(false);
                } else {
                    allSelected = true;
                    selectAllText.setText(getString(R.string.unselect_all));
                    adapter.selectAll();
                    updateDeleteState(true);
                }
                break;
            case R.id.delete_layout:
                // This activity is passed as the dialog's ConfirmListener, so the delete work
                // lives in its onConfirm.
                if (deleteEnabled) {
                    ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.tip_delete),
                            getString(R.string.sure_to_delete),
                            getString(R.string.dialog_no), getString(R.string.dialog_yes), this);
                    dialog.show();
                }
                break;
            default:
        }
    }

    @Override
    public void onSelectionChanged(boolean hasSelection) {
        // hasSelection is true while at least one uid is selected. The label switches to
        // unselect-all only when every shown item is selected.
        if (hasSelection) {
            updateDeleteState(true);
            if (adapter.isAllSelected()) {
                allSelected = true;
                selectAllText.setText(getString(R.string.unselect_all));
            } else {
                allSelected = false;
                selectAllText.setText(getString(R.string.select_all));
            }
        } else {
            updateDeleteState(false);
            allSelected = false;
            selectAllText.setText(getString(R.string.select_all));
        }
    }

    @Override
    public void onConfirm() {
        final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, true);
        EventTracker.getInstance().logEvent("sticker_manager_delete");
        // The adapter removal, file deletion and database updates all run in doInBackground on an
        // IO thread.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {

            @Override
            public Object doInBackground() throws Throwable {
                // Keys are each removed effect's position in the list before any removal, so they
                // can be compared with selectedIndex directly.
                HashMap<Integer, BaseEffect> map = adapter.removeSelected();
                int oldIndex = selectedIndex;
                Iterator<Map.Entry<Integer, BaseEffect>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, BaseEffect> next = it.next();
                    BaseEffect effect = next.getValue();
                    // The scene directory's contents are cleared only when getSceneDir finds one.
                    // A null result skips the files, but the records below are still removed.
                    File dir = SceneManager.getSceneDir(effect.sceneDetail);
                    if (dir != null) {
                        FileUtils.deleteAllInDir(dir);
                    }
                    // Every deleted item before the held-back one moves its restore position up
                    if (oldIndex != -1 && next.getKey() < oldIndex) {
                        // The order in which the map yields entries does not matter, since only
                        // the number of keys below oldIndex counts. Example: held index 3 and
                        // deleted keys 0 and 5 give selectedIndex 2.
                        selectedIndex -= 1;
                    }
                    // Collected here for EffectCache.setNames, which both callbacks call.
                    deletedUids.add(effect.uid);
                    effect.setStatus(0);
                    // Only effects found in SceneManager.effectTimestamps also have a
                    // CollectSceneManager record removed.
                    if (SceneManager.effectTimestamps.containsKey(effect.uid)) {
                        SceneManager.effectTimestamps.remove(effect.uid);
                        CollectSceneManager.getInstance().deleteScene(effect.uid);
                    }
                    CleanerDbManager.getInstance().deleteSceneDetail(effect.sceneDetail);
                }
                return null;
            }

            @Override
            public void onFail(Throwable t) {
                // Deletions done before the error are still passed to EffectCache, and the same
                // result code 146 is set as on success.
                EffectCache.setNames(deletedUids);
                setResult(146);
                // Views are touched only while the activity is alive, because the task can finish
                // after it has been destroyed.
                if (!MiscUtils.isActivityDestroyed(StickManagerActivity.this)) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object result) {
                EffectCache.setNames(deletedUids);
                setResult(146);
                if (!MiscUtils.isActivityDestroyed(StickManagerActivity.this)) {
                    selectAllText.setText(getString(R.string.select_all));
                    updateDeleteState(false);
                    progressDialog.dismiss();
                    ConfirmDialog.showToastAtY(StickManagerActivity.this, getString(R.string.delete_this_sticker), SizeUtils.dp2px(310.0F));

                    // When nothing is left to manage, the screen closes. Otherwise the grid is
                    // redrawn without the removed items.
                    if (!adapter.hasItems()) {
                        onBackPressed();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onBackPressed() {
        // Put back the effects that were held out of the list while managing
        if (!(selectedIndex == -1 || removedEffect == null)) {
            // The bound check keeps add from throwing if the list is shorter than the saved index.
            if (selectedIndex <= effects.size()) {
                effects.add(selectedIndex, removedEffect);
            }
            // Clearing both fields means a second back call does not insert the entry again.
            removedEffect = null;
            selectedIndex = -1;
        }

        // removedEffect goes back first because its index was taken with pendingEffect already
        // out. pendingEffect then goes to 0, which restores the original order. Example: [A, C]
        // becomes [A, B, C], then [P, A, B, C].
        if (pendingEffect != null) {
            effects.add(0, pendingEffect);
            pendingEffect = null;
        }

        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_to_center, R.anim.slide_center_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_manager);

        // The list is taken over and EffectCache's reference to it is cleared.
        effects = EffectCache.getEffects();
        EffectCache.setEffects(null);

        deletedUids = new ArrayList<>();

        // The first entry is always held back, so a list with fewer than two entries leaves
        // nothing to manage and the screen closes at once. When effects is null, onBackPressed
        // finds nothing to restore.
        if (effects != null && effects.size() > 1) {
            pendingEffect = effects.remove(0);
            init();
        } else {
            onBackPressed();
        }
    }
}
