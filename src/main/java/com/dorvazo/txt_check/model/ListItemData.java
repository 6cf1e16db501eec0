/*
 * Wraps a single list of ImageSender objects; the getter returns that same list, which stays null
 * until it is set.
 */
package com.dorvazo.txt_check.model;

import java.util.List;

public class ListItemData {
    private List<ImageSender> imageSenderList;

    public List<ImageSender> getImageSenderList() {
        return imageSenderList;
    }

    public void setImageSenderList(List<ImageSender> imageSenderList) {
        this.imageSenderList = imageSenderList;
    }
}
