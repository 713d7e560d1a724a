/*
 * Holds one recipe row's id, name and image name as strings, filled from query columns 0 to 2 and
 * read by the recipe list and its tap handler.
 */
package com.tortafen.fast.food.data;

public class DataRecipe {
    private String recipe_id, recipe_name, recipe_image;

    public String getRecipe_id() {
        return recipe_id;
    }

    public void setRecipe_id(String recipe_id) {
        this.recipe_id = recipe_id;
    }

    public String getRecipe_name() {
        return recipe_name;
    }

    public void setRecipe_name(String recipe_name) {
        this.recipe_name = recipe_name;
    }

    public String getRecipe_image() {
        return recipe_image;
    }

    public void setRecipe_image(String recipe_image) {
        this.recipe_image = recipe_image;
    }
}
