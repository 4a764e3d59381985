/*
 * A frame layout used as the central play/pause control. After inflation it looks up its error
 * image, centre play image and loading progress bar by id, and registers itself as its own click
 * listener. Callers set a numeric state with setState and a PlayerButtonListener with setListener;
 * onClick maps state 201 to a play request, state 202 to a pause request while showPlayBtn is
 * true, and ignores every other state. The selected flag of the centre image is read and written
 * only after inflation has found it.
 */
package com.ralrilor.common.videoplayer.weidget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrilor.videoplayerlib.R;

/**
 * 播放器中间 play btn
 */
public class PlayerStateBtn extends FrameLayout implements View.OnClickListener {

    private ImageView centerPlayImage;
    private ImageView errorImage;
    private ProgressBar loadingBar;
    /**
     * May be null; clicks are then consumed without any callback.
     */
    private PlayerButtonListener listener;
    /**
     * Starts at -1, which matches no case in onClick, so clicks are ignored until setState makes it
     * 201 or 202.
     */
    private int currentState = -1;
    /**
     * When false, clicks in state 202 are dropped before reaching the listener; clicks in state
     * 201 are unaffected.
     */
    private boolean showPlayBtn = true;

    public PlayerStateBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerStateBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isShowPlayBtn() {
        return showPlayBtn;
    }

    public void setShowPlayBtn(boolean showPlayBtn) {
        this.showPlayBtn = showPlayBtn;
    }

    public int getCurrentState() {
        return currentState;
    }

    public boolean getPlayBtnSelect() {
        // Before onFinishInflate has run the image is still null, so this reports false.
        if (centerPlayImage != null) {
            return centerPlayImage.isSelected();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // For example, setState(201) then a click calls onPlayClicked; setState(202) with
        // setShowPlayBtn(false) then a click calls nothing.
        switch (currentState) {
            case 201: {
                if (listener != null) {
                    listener.onPlayClicked();
                }
                break;
            }
            case 202: {
                if (!isShowPlayBtn()) return;
                if (listener != null) {
                    listener.onPauseClicked();
                }
                break;
            }
            default:
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        errorImage = findViewById(R.id.noxplayer_iv_video_play_error);
        centerPlayImage = findViewById(R.id.noxplayer_iv_video_play_center);
        // These three ids must exist among the inflated children, since the fields are only filled
        // here.
        loadingBar = findViewById(R.id.nox_play_loading);
        // The loading animation is only attached on API 21 and above; on older versions the bar
        // keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading);
            loadingBar.setAnimation(animation);
        }
        // Registering on the layout itself makes a tap anywhere inside it reach onClick.
        setOnClickListener(this);
    }

    public void setState(int state) {
        this.currentState = state;
    }

    public void setListener(PlayerButtonListener listener) {
        this.listener = listener;
    }

    public void setPlayBtnSelect(boolean isSelect) {
        // Does nothing until inflation has found the centre image.
        if (centerPlayImage != null) {
            centerPlayImage.setSelected(isSelect);
        }
    }

    /**
     * Both callbacks come from onClick, so they run on the UI thread.
     */
    public interface PlayerButtonListener {
        void onPlayClicked();
        void onPauseClicked();
    }

}
