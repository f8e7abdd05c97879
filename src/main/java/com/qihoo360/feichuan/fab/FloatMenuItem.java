package com.qihoo360.feichuan.fab;

/**
 * The information about a FloatMenu item.
 * <p/>
 * Use getMenuItem() to get a FloatMenuItem. Parameters that are left out
 * default to 0.
 * <p/>
 * Notice that only a parameter greater than 0 is applied.
 * <p/>
 * 1)"id" stands for the menu item's id.
 * 2)"menuText" stands for the text below the item image resource.
 * 3)"imageRes" stands for the menu item's image resource id.
 * 4)"imageBg" stands for the menu item's background image resource id.
 */
public class FloatMenuItem {

    private int id;
    private int menuText;
    private int imageRes;
    private int imageBg;

    /**
     * The shorter overloads pass 0 for the parameters they leave out, which leaves those fields
     * unset.
     */
    public static FloatMenuItem getMenuItem(int id) {
        return getMenuItem(id, 0);
    }

    public static FloatMenuItem getMenuItem(int id, int menuText) {
        return getMenuItem(id, menuText, 0);
    }

    public static FloatMenuItem getMenuItem(int id, int menuText, int imageRes) {
        return getMenuItem(id, menuText, imageRes, 0);
    }

    /**
     * Only values greater than 0 are stored. Zero or negative arguments leave the field at its
     * default of 0, so getMenuItem(5, -1) yields id 5 and menuText 0.
     */
    public static FloatMenuItem getMenuItem(int id, int menuText, int imageRes, int imageBg) {
        FloatMenuItem item = new FloatMenuItem();
        if (id > 0) {
            item.setId(id);
        }
        if (menuText > 0) {
            item.setMenuText(menuText);
        }
        if (imageRes > 0) {
            item.setImageRes(imageRes);
        }
        if (imageBg > 0) {
            item.setImageBg(imageBg);
        }
        return item;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMenuText() {
        return menuText;
    }

    public void setMenuText(int menuText) {
        this.menuText = menuText;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageBg() {
        return imageBg;
    }

    public void setImageBg(int imageBg) {
        this.imageBg = imageBg;
    }
}
