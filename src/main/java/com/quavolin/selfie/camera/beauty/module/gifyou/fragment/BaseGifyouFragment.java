/*
 * Holds the state that gif page fragments share: the host activity captured on attach, a user id,
 * and a gif list whose instance never changes, so adapters built on that list see later
 * replacements.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.common.bean.Gifyou;

import java.util.ArrayList;

public abstract class BaseGifyouFragment extends Fragment {

	protected Activity activity;
	protected long userId;
	protected ArrayList<Gifyou> gifs = new ArrayList<>();

	public abstract void refresh();

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void replaceGifs(ArrayList<Gifyou> newGifs) {
		gifs.clear();
		gifs.addAll(newGifs);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		activity = (Activity) context;
	}
}
