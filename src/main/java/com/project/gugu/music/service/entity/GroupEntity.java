package com.project.gugu.music.service.entity;

/**
 * Header of one group in the collect list screen: its playlist type, title, item count and
 * whether its "more" button shows.
 */
public class GroupEntity {
    private String groupType;
    private String title;
    private boolean showMore;
    private int itemCount;

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
