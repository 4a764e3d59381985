/*
 * Converts between beauty shape ids, their current values and 0–100 slider progress, and pushes
 * values to the effect engine through the owning BeautyBottomPanel. Reads go through
 * panel.getBeautyValue and writes through panel.applyEffect; with no panel, reads return 0.0 and
 * writes do nothing. setValue picks the effect node from the id's group, while setProgress uses
 * the node path carried by the item. Ids outside the listed set read as 0 and are ignored on
 * write.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import androidx.annotation.IntRange;

import com.quavolin.selfie.camera.beauty.common.bean.BeautyShapeDataItem;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;

/**
 * Beauty data helper to handle all shapeid.
 */
public class BeautyDataHelper {

	/**
	 * Owning panel; every value read and write passes through it.
	 */
	private BeautyBottomPanel panel;

	public BeautyDataHelper(BeautyBottomPanel panel) {
		this.panel = panel;
	}

	/**
	 * Progress of the current value within the item's min and max values.
	 *
	 * @return progress [0, 100]
	 */
	@IntRange(from = 0, to = 100)
	public int getProgressOf(BeautyShapeDataItem item) {
		// Normalises the current value into the item's range: min 0, max 1 and value 0.35 give 35.
		// Any id not listed returns 0.
		switch (item.beautyShapeId) {
			case "smooth":
			case "whiten":
			case "sharp":
			case "Internal_Deform_Overall":
			case "Internal_Deform_Eye":
			case "Internal_Deform_Forehead":
			case "Internal_Deform_Chin":
			case "Internal_Deform_Nose":

			case "BEF_BEAUTY_REMOVE_POUCH":
			case "BEF_BEAUTY_WHITEN_TEETH":
			case "BEF_BEAUTY_SMILES_FOLDS":

			case "BEF_BEAUTY_BODY_THIN":
			case "BEF_BEAUTY_BODY_LONG_LEG":
			case "BEF_BEAUTY_BODY_ENLARGR_BREAST":
				double value = getValue(item);

				return (int) Math.round((value - item.minValue) / (item.maxValue - item.minValue) * 100);

			default:
				return 0;
		}
	}

	/**
	 * @return progress [0, 100], rounded to tens
	 */
	@IntRange(from = 0, to = 100)
	public int toPercent(BeautyShapeDataItem item, double value) {
		switch (item.beautyShapeId) {
			case "smooth":
			case "whiten":
			case "sharp":
			case "Internal_Deform_Overall":
			case "Internal_Deform_Eye":
			case "Internal_Deform_Forehead":
			case "Internal_Deform_Chin":
			case "Internal_Deform_Nose":

			case "BEF_BEAUTY_REMOVE_POUCH":
			case "BEF_BEAUTY_WHITEN_TEETH":
			case "BEF_BEAUTY_SMILES_FOLDS":

			case "BEF_BEAUTY_BODY_THIN":
			case "BEF_BEAUTY_BODY_LONG_LEG":
			case "BEF_BEAUTY_BODY_ENLARGR_BREAST":
				// Rounds the fraction to tenths before scaling, so the result is a multiple of 10:
				// 0.47 gives round(4.7) = 5, then 0.5, so 50; 0.44 gives 40.
				return (int) (Math.round((value - item.minValue) / (item.maxValue - item.minValue) * 10) / 10.0f * 100);
			default:
				return 0;
		}
	}

	/**
	 * @param progress 0 ~ 100
	 * @return converted progress
	 */
	public int toProgress(BeautyShapeDataItem item, int progress) {
		// Maps 0–100 linearly onto minProgress..maxProgress, with integer division truncating; the
		// cast covers only the difference. Example: min -50, max 50, progress 25 gives 100*25/100
		// - 50 = -25.
		return (int) (item.maxProgress - item.minProgress) * progress / 100 + item.minProgress;
	}

	/**
	 * Returns the value for this beauty shape.
	 */
	public double getValue(BeautyShapeDataItem item) {
		return getValueById(item.beautyShapeId);
	}

	/**
	 * Returns the value for this beauty shape id.
	 */
	public double getValueById(String shapeId) {
		switch (shapeId) {
			case "smooth":
			case "whiten":
			case "sharp":
			case "Internal_Deform_Overall":
			case "Internal_Deform_Eye":
			case "Internal_Deform_Forehead":
			case "Internal_Deform_Chin":
			case "Internal_Deform_Nose":

			case "BEF_BEAUTY_REMOVE_POUCH":
			case "BEF_BEAUTY_WHITEN_TEETH":
			case "BEF_BEAUTY_SMILES_FOLDS":

			case "BEF_BEAUTY_BODY_THIN":
			case "BEF_BEAUTY_BODY_LONG_LEG":
			case "BEF_BEAUTY_BODY_ENLARGR_BREAST":
				// The panel holds the values; with none attached every listed id reads 0.0.
				return this.panel == null ? 0.0 : panel.getBeautyValue(shapeId);
			default:
				return 0.0;
		}
	}

	/**
	 * apply beauty defaults
	 */
	public void applyDefaults() {
		// Sets the eleven face ids, not the three body ids, then resets BeautyManager's default
		// instance after these per-node values are applied.
		setValue("smooth", BeautyConfig.SmoothDefault.value);
		setValue("whiten", BeautyConfig.WhitenDefault.value);
		setValue("sharp", BeautyConfig.SharpDefault.value);
		setValue("Internal_Deform_Overall", BeautyConfig.DeformOverallDefault.value);
		setValue("Internal_Deform_Eye", BeautyConfig.DeformEyeDefault.value);
		setValue("Internal_Deform_Forehead", BeautyConfig.DeformForeheadDefault.value);
		setValue("Internal_Deform_Chin", BeautyConfig.DeformChinDefault.value);
		setValue("Internal_Deform_Nose", BeautyConfig.DeformNoseDefault.value);

		// pouch and teeth
		setValue("BEF_BEAUTY_REMOVE_POUCH", BeautyConfig.RemovePouchDefault.value);
		setValue("BEF_BEAUTY_WHITEN_TEETH", BeautyConfig.WhitenTeethDefault.value);
		// smile
		setValue("BEF_BEAUTY_SMILES_FOLDS", BeautyConfig.SmileFoldsDefault.value);

		BeautyManager.getDefaultInstance().resetBeautyDefaults();
	}


	public void setAll(double smooth, double whiten, double sharpen,
					   double deformOverall, double deformEye,
					   double deformForeHead, double deformChin, double deformNose,
					   double removePouch, double whitenTeeth, double smileFolds) {

		// Same eleven ids as applyDefaults but without the BeautyManager reset; body ids are not
		// touched by this call.
		setValue("smooth", smooth);
		setValue("whiten", whiten);
		setValue("sharp", sharpen);

		setValue("Internal_Deform_Overall", deformOverall);
		setValue("Internal_Deform_Eye", deformEye);
		setValue("Internal_Deform_Forehead", deformForeHead);
		setValue("Internal_Deform_Chin", deformChin);
		setValue("Internal_Deform_Nose", deformNose);

		setValue("BEF_BEAUTY_REMOVE_POUCH", removePouch);
		setValue("BEF_BEAUTY_WHITEN_TEETH", whitenTeeth);
		setValue("BEF_BEAUTY_SMILES_FOLDS", smileFolds);
	}

	/**
	 * Applies the value for the given progress to the item's node
	 */
	public void setProgress(BeautyShapeDataItem item, @IntRange(from = 0, to = 100) int progress) {
		switch (item.beautyShapeId) {
			case "smooth":
			case "whiten":
			case "sharp":
			case "Internal_Deform_Overall":
			case "Internal_Deform_Eye":
			case "Internal_Deform_Forehead":
			case "Internal_Deform_Chin":
			case "Internal_Deform_Nose":

			case "BEF_BEAUTY_REMOVE_POUCH":
			case "BEF_BEAUTY_WHITEN_TEETH":
			case "BEF_BEAUTY_SMILES_FOLDS":

			case "BEF_BEAUTY_BODY_THIN":
			case "BEF_BEAUTY_BODY_LONG_LEG":
			case "BEF_BEAUTY_BODY_ENLARGR_BREAST":

				// Linear interpolation from progress: min 0, max 0.8 and progress 50 give 0.4. Ids
				// not listed fall through the switch and nothing is applied.
				float value = item.minValue + (item.maxValue - item.minValue) * progress / 100.0F;
				if (this.panel != null) {
					this.panel.applyEffect(item.nodePath, item.beautyShapeId, (float) value);
				}
		}
	}

	/**
	 * Applies a value for a beauty shape to its effect node
	 *
	 * @param id    beauty shape to adjust
	 * @param value goal value
	 */
	public void setValue(String id, double value) {
		// Each group goes to a fixed effect node and the double is narrowed to float; ids matching
		// no case are ignored.
		switch (id) {
			case "smooth":
			case "whiten":
			case "sharp":
				if (this.panel != null) {
					this.panel.applyEffect("beauty_Android", id, (float) value);
				}
				break;
			case "Internal_Deform_Overall":
			case "Internal_Deform_Eye":
			case "Internal_Deform_Forehead":
			case "Internal_Deform_Chin":
			case "Internal_Deform_Nose":
				if (this.panel != null) {
					this.panel.applyEffect("reshape", id, (float) value);
				}
				break;
			case "BEF_BEAUTY_REMOVE_POUCH":
			case "BEF_BEAUTY_WHITEN_TEETH":
			case "BEF_BEAUTY_SMILES_FOLDS":
				if (this.panel != null) {
					this.panel.applyEffect("beauty_4Items", id, (float) value);
				}
				break;
			case "BEF_BEAUTY_BODY_ENLARGR_BREAST":
			case "BEF_BEAUTY_BODY_THIN":
			case "BEF_BEAUTY_BODY_LONG_LEG":
				if (this.panel != null) {
					this.panel.applyEffect("body/allslim", id, (float) value);
				}
				break;
		}
	}
}
