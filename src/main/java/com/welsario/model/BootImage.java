/*
 * Keeps one boot image record, made of an add date, an image link and a list of wizard images,
 * read through SerializeObject.readObject and cached in a static field. After the first load,
 * getInstance hands every caller the same object, so setter changes are seen by all holders of it.
 */
package com.welsario.model;

import com.welsario.base.ExcludeField;
import com.welsario.base.SerializeObject;

import java.util.List;

public class BootImage extends SerializeObject {
    private long boot_img_add_date = 0;
    private String boot_img_url;
    /**
     * Starts null, not empty, so callers have to check it before iterating.
     */
    private List<WizardImage> wizard_img = null;

    @ExcludeField
    private static BootImage sBootImage = null;

    /**
     * Loads lazily: the first call reads through readObject and casts the result to BootImage. If
     * that read returns null, the cache stays null and the next call reads again.
     */
    public static BootImage getInstance() {
        if (sBootImage == null) {
            sBootImage = (BootImage) readObject(BootImage.class);
        }
        return sBootImage;
    }

    public long getBoot_img_add_date() {
        return boot_img_add_date;
    }

    public void setBoot_img_add_date(long boot_img_add_date) {
        this.boot_img_add_date = boot_img_add_date;
    }

    public String getBoot_img_url() {
        return boot_img_url;
    }

    public void setBoot_img_url(String boot_img_url) {
        this.boot_img_url = boot_img_url;
    }

    public List<WizardImage> getWizard_img() {
        return wizard_img;
    }

    public void setWizard_img(List<WizardImage> wizard_img) {
        this.wizard_img = wizard_img;
    }

    /**
     * Static nested, so it can be created without an enclosing BootImage. Its order field defaults
     * to 0, and nothing here sorts the list by it.
     */
    public static class WizardImage {
        private long add_date = 0;
        private int order = 0;
        private String img_url;
        private String action;

        public long getAdd_date() {
            return add_date;
        }

        public void setAdd_date(long add_date) {
            this.add_date = add_date;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
