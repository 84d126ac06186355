package com.mivemex.enoplayerstbpro.models;

/**
 * An entry of the home menu: its label, icon and the key of the screen it opens.
 */
public class SideMenu {
    private String name;
    private int image_resource;
    private String key;

    public SideMenu(String name, int image_resource, String key) {
        this.name = name;
        this.image_resource = image_resource;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public int getImage_resource() {
        return image_resource;
    }
}
