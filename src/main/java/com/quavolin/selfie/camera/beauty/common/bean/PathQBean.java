/*
 * Holds one media item as either a content Uri or a file path, and the Uri wins whenever both are
 * set. The existence checks, getObject and deletion all test isEmpty first, then branch on the Uri
 * before falling back to the path. Equality and hashing use only path and uri, so two beans with
 * different fileFd, cached existence or uriFileName values still compare equal.
 */
package com.quavolin.selfie.camera.beauty.common.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;

import java.io.File;
import java.util.Objects;

public class PathQBean {

    private String path;
    private Uri uri;
    /**
     * Starts at -1 and is only stored and returned here; this class never opens or closes a
     * descriptor.
     */
    private int fileFd = -1;
    /**
     * Caches the last checkFileExists result or setter value, and is not refreshed when path or
     * uri change.
     */
    private boolean isFileExist;

    public String getUriFileName() {
        return uriFileName;
    }

    public void setUriFileName(String uriFileName) {
        this.uriFileName = uriFileName;
    }

    private String uriFileName;

    public PathQBean() {
    }

    /**
     * Recomputes and stores the flag on each call. For a path, a file of 0 bytes counts as
     * missing, so an empty file returns false just like an absent one.
     */
    public boolean checkFileExists() {
        if (isEmpty()) {
            isFileExist = false;
        } else if (null != uri) {
            isFileExist = MediaFileUtils.hasContent(uri);
        } else {
            File file = new File(path);
            isFileExist = file.exists() && file.length() > 0;
        }
        return isFileExist;
    }

    /**
     * Static form that takes the value returned by getObject. Null and any type other than Uri or
     * String give false, and nothing is cached.
     */
    public static boolean checkExists(Object item) {
        if (item == null) {
            return false;
        } else if (item instanceof Uri) {
            Uri itemUri = (Uri) item;
            return MediaFileUtils.hasContent(itemUri);
        } else if (item instanceof String) {
            File file = new File((String) item);
            return file.exists() && file.length() > 0;
        }

        return false;
    }


    public void setPath(String path) {
        this.path = path;
    }

    public int getFileFd() {
        return fileFd;
    }

    public void setFileFd(int fileFd) {
        this.fileFd = fileFd;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFileExist(boolean fileExist) {
        isFileExist = fileExist;
    }

    public boolean isFileExist() {
        return isFileExist;
    }

    public String getPath() {
        return path;
    }

    /**
     * uri 有值则返回 uri，否则返回 path；两者都为空时返回 null
     */
    public Object getObject() {
        if (isEmpty()) {
            return null;
        }

        if (null != uri) {
            return uri;
        } else {
            return path;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain PathQBean.
        if (obj == null || PathQBean.class != obj.getClass()) {
            return false;
        }

        PathQBean that = (PathQBean) obj;
        return Objects.equals(path, that.path) && Objects.equals(uri, that.uri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, uri);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. A bean with a path of " " therefore
     * counts as non-empty.
     */
    public boolean isEmpty(){
        return ((TextUtils.isEmpty(path) && uri == null));
    }

    /**
     * A Uri is deleted through the resolver, and its exceptions are printed and swallowed. A path
     * is deleted only if it exists. The fields stay set afterwards, so isFileExist stays stale
     * until checkFileExists runs again.
     */
    public void toDeleteFile(Context context) {
        if (isEmpty()){
            return;
        }

        if (null != uri) {
            try {
                MediaFileUtils.deleteFromResolver(context, uri);
            } catch (Exception throwables) {
                throwables.printStackTrace();
            }
        } else {
            File file = new File(path);
            if (file.exists()) {
                FileUtils2.deletePath(path);
            }
        }

    }
}
