/*
 * Carries one image request's URL and target size from DynamicImageManager into its loader task
 * and back out in the completion event.
 */
package com.xyz.masalabox.fragments.dailymenu.dynamicimage;

public class UrlImageObjectVO {
    public String imageUrl;
    public String id_product;
    public float width;
    public float height;
    
    public UrlImageObjectVO(String url, float width, float height) {
        this.imageUrl = url;
        this.height = height;
        this.width = width;
    }
}
