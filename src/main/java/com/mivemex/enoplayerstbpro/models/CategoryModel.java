package com.mivemex.enoplayerstbpro.models;

/**
 * A live, movie or series category. Stored in SharedPreferences as Gson JSON.
 */
public class CategoryModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
