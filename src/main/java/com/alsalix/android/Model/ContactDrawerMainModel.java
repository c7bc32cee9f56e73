/*
 * Holds one entry of a contact drawer list, where each constructor fills a different kind of
 * entry: a button row, a heading, or a group row with name, count and another number. Fields the
 * chosen constructor does not set stay null or false until a setter is called.
 */
package com.alsalix.android.Model;

public class ContactDrawerMainModel {


    private String groupName;
    /**
     * Kept as a string and stored without any numeric check.
     */
    private String groupCount;
    private boolean isButtonLayout;
    private String headingText;
    private String otherNumber;
    private boolean isGroupSelected;

    private String imgGroupSelection;

    public ContactDrawerMainModel(boolean isButtonLayout) {
        this.isButtonLayout = isButtonLayout;
    }

    public ContactDrawerMainModel(String headingText) {
        this.headingText = headingText;
    }

    public ContactDrawerMainModel(String groupName, String groupCount, String otherNumber) {
        this.groupName = groupName;
        this.groupCount = groupCount;
        this.otherNumber = otherNumber;
    }

    public String getImgGroupSelection() {
        return imgGroupSelection;
    }

    public void setImgGroupSelection(String imgGroupSelection) {
        this.imgGroupSelection = imgGroupSelection;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(String groupCount) {
        this.groupCount = groupCount;
    }

    public boolean isButtonLayout() {
        return isButtonLayout;
    }

    public void setButtonLayout(boolean buttonLayout) {
        isButtonLayout = buttonLayout;
    }

    public String getHeadingText() {
        return headingText;
    }

    public void setHeadingText(String headingText) {
        this.headingText = headingText;
    }

    public String getOtherNumber() {
        return otherNumber;
    }

    public void setOtherNumber(String otherNumber) {
        this.otherNumber = otherNumber;
    }

    public boolean isGroupSelected() {
        return isGroupSelected;
    }

    /**
     * Sets isGroupSelected despite the parameter name; it leaves imgGroupSelection untouched,
     * which changes only through its own setter.
     */
    public void setGroupSelected(boolean imgSelected) {
        isGroupSelected = imgSelected;
    }
}
