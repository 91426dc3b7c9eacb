/*
 * Holds the details of one recommended ad for the dialog: local icon and picture files, game name,
 * title text, download URL, ad ID and product ID. Every setter returns this, so AdvRequest builds
 * it in one chained expression, and MoreGameDialog reads it through the getters. Nothing is
 * validated, so unset fields stay null or 0.
 */
package cn.brarivel.libs;

import java.io.File;

public class InfoConfig {
    private File IconPath;
    private File picPath;
    private String gameName;
    private String title;
    private int advId;
    private int productId;

    public String getUrl() {
        return url;
    }

    public InfoConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    private String url;

    public int getAdvId() {
        return advId;
    }

    public int getProductId() {
        return productId;
    }

    public InfoConfig setProductId(int productId) {
        this.productId = productId;
        return this;
    }

    public InfoConfig setAdvId(int advId) {
        this.advId = advId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public InfoConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getGameName() {
        return gameName;
    }

    public InfoConfig setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public File getIconPath() {
        return IconPath;
    }

    public InfoConfig setIconPath(File iconPath) {
        this.IconPath = iconPath;
        return this;
    }

    public File getPicPath() {
        return picPath;
    }

    public InfoConfig setPicPath(File picPath) {
        this.picPath = picPath;
        return this;
    }
}
