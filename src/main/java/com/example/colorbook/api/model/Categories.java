/*
 * Serializable holder for one category as MainApi parses it: a name, organisation, description,
 * id, an sf string and the list of its images. The setters only assign, so the images list is
 * stored as given and is shared with whoever built it.
 */
package com.example.colorbook.api.model;

import java.io.Serializable;
import java.util.List;

public class Categories implements Serializable {
    private String category_name;
    private String category_organisation;
    private String category_description;
    private String category_id;
    private String sf;
    /**
     * Set by MainApi to the images that passed its filter, so it can be empty when isFreeIcon
     * removed every image.
     */
    private List<Images> images;


    public void setCategory_name(String category_name){
        this.category_name = category_name;
    }
    public String getCategory_name(){
        return this.category_name;
    }
    public void setCategory_organisation(String category_organisation){
        this.category_organisation = category_organisation;
    }
    public String getCategory_organisation(){
        return this.category_organisation;
    }
    public void setCategory_description(String category_description){
        this.category_description = category_description;
    }
    public String getCategory_description(){
        return this.category_description;
    }
    public void setCategory_id(String category_id){
        this.category_id = category_id;
    }
    public String getCategory_id(){
        return this.category_id;
    }
    public void setSf(String sf){
        this.sf = sf;
    }
    public String getSf(){
        return this.sf;
    }
    public void setImages(List<Images> images){
        this.images = images;
    }
    public List<Images> getImages(){
        return this.images;
    }
}
