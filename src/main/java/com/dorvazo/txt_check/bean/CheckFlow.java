/*
 * Holds one row of the check_flow table, filled by DBUtils.query, plus two flags that live only in
 * memory and are never written to the database.
 */
package com.dorvazo.txt_check.bean;

/**
 * 检查记录：一行 records 表，加上列表编辑时的显示与选中状态
 */
public class CheckFlow {
    /**
     * Primary key of the row; DBUtils.update finds the row by it.
     */
    private String id;
    private String type;
    /**
     * Kept as text, just as the created_at column stores it.
     */
    private String createdAt;
    private String title;
    private String content;
    /**
     * 编辑模式下显示选择框
     */
    private boolean show;
    /**
     * Selection flag for the list; like show, it is never stored.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
