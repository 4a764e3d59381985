/*
 * Facebook profile holder whose nested classes mirror the Graph API reply, so the avatar is
 * reached as getPicture().getData().getUrl(). The nested classes have no setters, so nothing shown
 * here fills their fields.
 */
package com.ralrilor.authorize.core.result;

public class FaceBookUser extends BaseUser {
    private ShadowBean shadowBean;

    public void setShadowBean(ShadowBean shadowBean) {
        this.shadowBean = shadowBean;
    }

    /**
     * The Graph API's answer: {id, name, picture: {data: {url}}}.
     */
    public static class ShadowBean {
        private String id;
        private String name;
        private Picture picture;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Picture getPicture() {
            return picture;
        }
    }

    /**
     * The middle level; data stays null unless it is filled, so callers check it before reading
     * the URL.
     */
    public static class Picture {
        private PictureData data;

        public PictureData getData() {
            return data;
        }
    }

    public static class PictureData {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
