/*
 * Serializable holder for a model name, an enabled flag and a list of file names, filled through
 * the nested Builder. Only the file list can be set, and the Builder keeps one instance, so later
 * setFile or setFiles calls also change any config already obtained from getConfig.
 */
package com.ralrilor.app.common.av.base;

import java.io.Serializable;

public class ResourceConfig implements Serializable {

    private String modelName;
    private boolean enabled;
    private String[] files = null;

    public String getModelName() {
        return modelName;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String[] getFiles(){
        return files;
    }

    public static class Builder{

        private ResourceConfig config = new ResourceConfig();

        public ResourceConfig getConfig() {
            return config;
        }

        public ResourceConfig.Builder setFile(String file){
            config.files = new String[]{file};
            return this;
        }

        public ResourceConfig.Builder setFiles(String[] files){
            config.files = files;
            return this;
        }
    }
}
