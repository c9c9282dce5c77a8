package com.prineza.geograpp;

import java.util.ArrayList;

/**
 * One row of the profile list. A header row (isParent) holds a category, its own parentId and the
 * positions of its children in the full list; a score row holds a category, a result and whether
 * that result is the top score.
 */
class ProfileItem {
    private String category;
    private long result;
    private boolean maxScore;
    private boolean isParent;
    /**
     * 0 and 1 for the two headers, -1 for score rows.
     */
    private int parentId;
    /**
     * Positions of the header's score rows in the full list. Stays null for score rows.
     */
    private ArrayList<Integer> children;
    private boolean isOpen;

    ProfileItem() {
    }

    /**
     * Builds a score row; it is not a header, has no children and is closed.
     */
    ProfileItem(String category, long result, boolean maxScore, int parentId) {
        this.category = category;
        this.result = result;
        this.maxScore = maxScore;
        this.parentId = parentId;
    }

    String getCategory() {
        return category;
    }

    void setCategory(String category) {
        this.category = category;
    }

    long getResult() {
        return result;
    }

    void setResult(long result) {
        this.result = result;
    }

    boolean isMaxScore() {
        return maxScore;
    }

    void setMaxScore(boolean maxScore) {
        this.maxScore = maxScore;
    }

    boolean isParent() {
        return isParent;
    }

    void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    int getParentId() {
        return parentId;
    }

    void setParentId(int parentId) {
        this.parentId = parentId;
    }

    ArrayList<Integer> getChildren() {
        return children;
    }

    void setChildren(ArrayList<Integer> children) {
        this.children = children;
    }

    boolean isOpen() {
        return isOpen;
    }

    void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
