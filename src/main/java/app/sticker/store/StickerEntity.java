/*
 * Holds one sticker pack record from the config: fromJson fills the five stored fields, and the
 * loading code sets iconPath and the material file names afterwards.
 */
package app.sticker.store;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerEntity {

    /*  name: 贴纸的名字
        icon: 贴纸的图标(md5加密)
        path：贴纸实际存放的目录
        zip：压缩包的文件名称
        material: material文件夹的名称，文件夹里面才是具体的贴纸
        */
    private String name;
    /**
     * Icon, zip and material are names relative to path; callers join them by plain concatenation,
     * so path is stored with its trailing separator.
     */
    private String icon;
    /**
     * Image location copied from the sticker group with the same name, not read from this record's
     * JSON.
     */
    private String iconPath;
    private String path;
    private String zip;
    private String material;
    /**
     * Null until the loader lists the material folder; stays null if that folder is missing.
     */
    private String[] stickers;

    /**
     * Throws JSONException if any of the five keys is missing, and never returns null.
     */
    public static StickerEntity fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        StickerEntity entity = new StickerEntity();
        entity.setIcon(jsonObject.getString("icon"));
        entity.setName(jsonObject.getString("name"));
        entity.setMaterial(jsonObject.getString("material"));
        entity.setPath(jsonObject.getString("path"));
        entity.setZip(jsonObject.getString("zip"));
        return entity;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getMaterial() {
        return material;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getStickers() {
        return stickers;
    }

    public String getZip() {
        return zip;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStickers(String[] stickers) {
        this.stickers = stickers;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public String toString() {
        // Leaves out iconPath.
        return "StickerStoreEntity{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", path='" + path + '\'' +
                ", zip='" + zip + '\'' +
                ", material='" + material + '\'' +
                ", stickers=" + Arrays.toString(stickers) +
                '}';
    }
}
