/*
 * Holds state for one SDK scope: Android contexts, app and user entities, a database helper and a
 * geo string, linked to an optional parent. When a parent exists, the current user and the
 * database helper are read through it. Setting the user also pushes it up the chain, so child
 * contexts follow their root.
 */
package com.talvirio.sdk.common.context;

import android.content.Context;

import com.talvirio.sdk.common.listener.TaskListener;
import com.talvirio.sdk.common.listener.TaskResult;
import com.talvirio.sdk.common.db.DatabaseHelper;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.entity.KSUserEntity;

public class BaseContext {

    protected BaseContext parentContext;

    protected Context context;

    protected KSUserEntity currentUser;

    protected Context applicationContext;

    protected KSAppEntity appInfo;

    protected DatabaseHelper dbHelper;

    private String geo = "KR";

    private boolean stopSetContext = false;

    public BaseContext(BaseContext parentContext, Context context) {
        // The parent must be non-null because its app info is copied here. The parent's getAppInfo
        // creates an empty entity if it had none, so the child never receives null.
        this(parentContext, context, parentContext.getAppInfo());
    }

    public BaseContext(BaseContext parentContext, Context context, KSAppEntity appInfo) {
        this(parentContext, context, appInfo, null);
    }

    public BaseContext(BaseContext parentContext, Context context, KSAppEntity appInfo,
                       KSUserEntity currentUser) {
        super();

        this.parentContext = parentContext;
        this.context = context;
        this.appInfo = appInfo;
        this.currentUser = currentUser;
    }

    public KSAppEntity getAppInfo() {
        if (this.appInfo == null) {
            this.appInfo = new KSAppEntity();
        }
        return this.appInfo;
    }

    public Context getApplicationContext() {
        return this.applicationContext;
    }

    public Context getContext() {
        return this.context;
    }

    public KSUserEntity getCurrentUser() {
        if (parentContext != null) {
            // With a parent, each read replaces the local user with the parent's, so the field
            // acts only as a cache of the root's value.
            currentUser = parentContext.getCurrentUser();
        }
        // A missing user yields a fresh empty entity that is not stored, so each read creates
        // another one.
        return currentUser == null ? new KSUserEntity() : currentUser;
    }

    public DatabaseHelper getDatabaseHelper() {
        if (parentContext != null) {
            // The helper is copied down from the parent on each read, in the same way as the user.
            // It stays null if nothing in the chain has set one.
            dbHelper = parentContext.getDatabaseHelper();
        }
        return dbHelper;
    }

    public String getGeo() {
        return geo;
    }

    protected <T> void notifyListener(TaskListener<T> listener, TaskResult<T> result) {
        if (listener != null) {
            listener.finish(result);
        }
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Context context) {
        // After stopSetContext has been called, the context is frozen and later calls do nothing.
        if (!stopSetContext) {
            this.context = context;
        }
    }

    public void setCurrentUser(KSUserEntity currentUser) {
        this.currentUser = currentUser;
        if (parentContext != null) {
            // The call recurses up the chain, so every ancestor ends up holding the same user.
            this.parentContext.setCurrentUser(currentUser);
        }
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public void stopSetContext() {
        stopSetContext = true;
    }
}
