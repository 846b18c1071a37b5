/*
 * Serializable holder for one image entry. MainApi fills the seven string fields from name through
 * is_paid out of the payload. The subcat, pos and catname fields are not set there, so they stay
 * null until some other code sets them.
 */
package com.example.colorbook.api.model;

import java.io.Serializable;

public class Images implements Serializable {
    private String name;
    private String top_index;
    private String image;
    private String thumb;
    private String shadow;
    private String shadowthumb;
    /**
     * Holds a UsageType name as MainApi decides it: "r" while still locked, "n" when free or when
     * unlocked through the user's list, or otherwise the payload's own value.
     */
    private String is_paid;
    private String subcat;
    /**
     * Boxed, so it is null until set, and unboxing it before then throws a NullPointerException.
     */
    private Integer pos;
    private String catname;

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getSubcat() {
        return subcat;
    }

    public void setSubcat(String subcat) {
        this.subcat = subcat;
    }

    public Integer getPos() {
        return pos;
    }

    public void setPos(Integer pos) {
        this.pos = pos;
    }

    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }
    public void setTop_index(String top_index){
        this.top_index = top_index;
    }
    public String getTop_index(){
        return this.top_index;
    }
    public void setImage(String image){
        this.image = image;
    }
    public String getImage(){
        return this.image;
    }
    public void setThumb(String thumb){
        this.thumb = thumb;
    }
    public String getThumb(){
        return this.thumb;
    }
    public void setShadow(String shadow){
        this.shadow = shadow;
    }
    public String getShadow(){
        return this.shadow;
    }
    public void setShadowthumb(String shadowthumb){
        this.shadowthumb = shadowthumb;
    }
    public String getShadowthumb(){
        return this.shadowthumb;
    }
    public void setIs_paid(String is_paid){
        this.is_paid = is_paid;
    }
    public String getIs_paid(){
        return this.is_paid;
    }
}
