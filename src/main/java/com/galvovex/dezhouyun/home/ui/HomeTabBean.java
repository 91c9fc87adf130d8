/*
 * Holds one user-centre menu entry: its name, its icon as a resource id and as a name, whether it
 * is shown, its sort order and whether it is selected. All of these are filled through setters.
 */
package com.galvovex.dezhouyun.home.ui;

/**
 * One entry of the user centre's menu, read from the config's "name,iconKey,show,order".
 */
public class HomeTabBean {
    private String name;
    /**
     * iconRes and iconName are stored separately, and nothing here keeps the two in agreement.
     */
    private int iconRes;
    private String iconName;
    /**
     * isShow and isSelected are false until a setter runs, and order is 0.
     */
    private boolean isShow;
    private int order;
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
