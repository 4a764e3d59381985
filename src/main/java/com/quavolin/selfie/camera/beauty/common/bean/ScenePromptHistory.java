package com.quavolin.selfie.camera.beauty.common.bean;

/**
 * A scene whose sample prompt has been shown, by scene uuid (table SCENE_PROMPT_HISTORY).
 */
public class ScenePromptHistory {

    public Long id;

    public String uuid;
}
