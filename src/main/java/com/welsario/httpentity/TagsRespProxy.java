package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * The service tags.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TagsRespProxy extends HttpRespList<TagsRespProxy.Tag> {
    /**
     * A service tag; selected is set on the device when the user picks it.
     */
    public static class Tag {
        private int tag_id;
        private String tag_name;
        private boolean selected;

        public int getTag_id() {
            return tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
