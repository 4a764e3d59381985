/*
 * Google profile holder that adds an id, a sex code and an empty flag; the flag starts true and
 * changes only through setEmpty.
 */
package com.ralrilor.authorize.core.result;

public class GoogleUser extends BaseUser {
    private String id;
    private int sex;
    private boolean empty = true;

    public void setId(String id) {
        this.id = id;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
