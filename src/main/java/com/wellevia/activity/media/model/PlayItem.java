package com.wellevia.activity.media.model;

/**
 * One source of a video: its url (address) and resolution (title). type is the list it is chosen in: 0 the
 * resolutions, 1 the addresses.
 */
public class PlayItem {
    public int id;
    public String address;
    public String title;
    public float speed = 1f;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class Builder {
        private final PlayItem item = new PlayItem();

        public Builder(int id) {
            item.id = id;
        }

        public Builder setUrl(String url) {
            item.address = url;
            return this;
        }

        public Builder setResolution(String resolution) {
            item.title = resolution;
            return this;
        }

        public Builder setSpeed(float speed) {
            item.speed = speed;
            return this;
        }

        public PlayItem build() {
            return item;
        }
    }
}
