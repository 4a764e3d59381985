/*
 * Names one effect parameter by its node path and key, with a float value. Because hashCode and
 * equals both use only the key, a hash set keeps one node per key.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

public class ComposerNode {
    // node 路径
    private String node;
    private String key;
    private float value = 0f;

    /**
     * Each shorter constructor delegates to the three-argument one, so any missing part becomes
     * null and value becomes 0.
     */
    public ComposerNode() {
        this(null, null, 0);
    }

    public ComposerNode(String node) {
        this(node, null, 0);
    }

    public ComposerNode(String node, String key) {
        this(node, key, 0);
    }

    public ComposerNode(String node, String key, float value) {
        this.node = node;
        this.key = key;
        this.value = value;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    /**
     * Equality looks only at key, compared by its text. node and value are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ComposerNode)) {
            return false;
        }
        String otherKey = ((ComposerNode) obj).key;
        return this.key == null ? otherKey == null : this.key.equals(otherKey);
    }

    @Override
    public int hashCode() {
        // Hashes the key alone, which keeps it consistent with equals.
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "ComposerNode{" +
                "node='" + node + '\'' +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
